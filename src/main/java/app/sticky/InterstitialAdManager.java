/*
 * Loads and shows one full-screen interstitial at a time, reporting each stage as an
 * interstitialAdvEvent through the plugin's sendEvent. load reuses a lazily created loader and
 * replaces its load listener on each call. A successful load stores the ad, which show then
 * presents with a fresh event listener. Dismissal calls destroy, which drops both the ad and the
 * loader, so showing again needs another load. Failures are reported as events, never thrown.
 */
package app.sticky;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.JSObject;
import com.shkulev.yandexads.ShkulevTechYandexAdsPlugin;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

public class InterstitialAdManager {

    /**
     * Set by the load callback and cleared by destroy. show works only while it is non-null.
     */
    private InterstitialAd loadedAd;
    /**
     * Created with the context from the first load after construction or destroy.
     */
    private InterstitialAdLoader loader;
    private String adUnitId;

    /**
     * An empty or blank id is reported as onError and nothing loads. A failed load leaves any
     * earlier loaded ad in place, and a successful one replaces it.
     */
    public void load(Context context, String adUnitId) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            JSObject error = new JSObject();
            error.put("event", "onError");
            error.put("error", "Invalid ad unit ID: cannot be null or empty");
            Log.e("YandexAdsPlugin", "InterstitialAd error: Invalid ad unit ID");
            ShkulevTechYandexAdsPlugin.sendEvent("interstitialAdvEvent", error);
            return;
        }

        this.adUnitId = adUnitId;

        if (loader == null) {
            loader = new InterstitialAdLoader(context);
        }

        // Set on every call, so only the newest handlers receive results.
        loader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                loadedAd = ad;
                JSObject data = new JSObject();
                data.put("event", "onAdLoaded");
                Log.i("YandexAdsPlugin", "InterstitialAd loaded");
                ShkulevTechYandexAdsPlugin.sendEvent("interstitialAdvEvent", data);
            }

            @Override
            public void onAdFailedToLoad(AdRequestError error) {
                JSObject data = new JSObject();
                data.put("event", "onAdFailedToLoad");
                data.put("error", error.getDescription());
                Log.i("YandexAdsPlugin", "InterstitialAd failed to load: " + error.getDescription());
                ShkulevTechYandexAdsPlugin.sendEvent("interstitialAdvEvent", data);
            }
        });

        AdRequestConfiguration configuration = new AdRequestConfiguration.Builder(this.adUnitId).build();
        loader.loadAd(configuration);
    }

    /**
     * Without a loaded ad this sends onError instead of showing. Any exception during setup or
     * show is caught and reported the same way.
     */
    public void show(AppCompatActivity activity) {
        try {
            if (loadedAd == null) {
                JSObject error = new JSObject();
                error.put("event", "onError");
                error.put("error", "Interstitial ad is not loaded");
                Log.i("YandexAdsPlugin", "InterstitialAd not loaded");
                ShkulevTechYandexAdsPlugin.sendEvent("interstitialAdvEvent", error);
                return;
            }

            loadedAd.setAdEventListener(new InterstitialAdEventListener() {
                @Override
                public void onAdShown() {
                    JSObject data = new JSObject();
                    data.put("event", "onAdShown");
                    Log.i("YandexAdsPlugin", "InterstitialAd shown");
                    ShkulevTechYandexAdsPlugin.sendEvent("interstitialAdvEvent", data);
                }

                @Override
                public void onAdFailedToShow(AdError error) {
                    JSObject data = new JSObject();
                    data.put("event", "onAdFailedToShow");
                    data.put("error", error.getDescription());
                    Log.i("YandexAdsPlugin", "InterstitialAd failed to show: " + error.getDescription());
                    ShkulevTechYandexAdsPlugin.sendEvent("interstitialAdvEvent", data);
                }

                @Override
                public void onAdImpression(ImpressionData impressionData) {
                    JSObject data = new JSObject();
                    data.put("event", "onImpression");
                    Log.i("YandexAdsPlugin", "InterstitialAd impression");
                    ShkulevTechYandexAdsPlugin.sendEvent("interstitialAdvEvent", data);
                }

                @Override
                public void onAdClicked() {
                    JSObject data = new JSObject();
                    data.put("event", "onAdClicked");
                    Log.i("YandexAdsPlugin", "InterstitialAd clicked");
                    ShkulevTechYandexAdsPlugin.sendEvent("interstitialAdvEvent", data);
                }

                @Override
                public void onAdDismissed() {
                    JSObject data = new JSObject();
                    data.put("event", "onAdDismissed");
                    Log.i("YandexAdsPlugin", "InterstitialAd dismissed");
                    ShkulevTechYandexAdsPlugin.sendEvent("interstitialAdvEvent", data);
                    // Clears the ad after dismissal so that the same instance is not shown twice.
                    destroy();
                }
            });

            loadedAd.show(activity);
        } catch (Exception e) {
            JSObject error = new JSObject();
            error.put("event", "onError");
            error.put("error", e.getMessage());
            Log.i("YandexAdsPlugin", "InterstitialAd error: " + e.getMessage());
            ShkulevTechYandexAdsPlugin.sendEvent("interstitialAdvEvent", error);
        }
    }

    /**
     * Clears both listeners and references. A later load builds a new loader, and a later show
     * reports not loaded until a new load succeeds.
     */
    public void destroy() {
        if (loadedAd != null) {
            loadedAd.setAdEventListener(null);
            loadedAd = null;
        }

        if (loader != null) {
            loader.setAdLoadListener(null);
            loader = null;
        }
    }
}
