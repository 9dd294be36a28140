// Stand-in for Yandex Mobile Ads (not served here), an ad service that is not rebuilt: loads an
// interstitial on the main thread, as the SDK does. Only the SDK's demo interstitial id
// "demo-interstitial-yandex" is known; any other id fails to load. The ad is a full-screen dialog:
// showing it reports the show and the impression, and closing it (Back) the dismissal.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public class InterstitialAdLoader {

    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if ("demo-interstitial-yandex".equals(configuration.getAdUnitId())) {
                listener.onAdLoaded(new DialogAd());
            } else {
                listener.onAdFailedToLoad(new AdRequestError("Unknown ad unit id: " + configuration.getAdUnitId()));
            }
        });
    }

    private static class DialogAd implements InterstitialAd {
        private InterstitialAdEventListener events;

        @Override
        public void setAdEventListener(InterstitialAdEventListener listener) {
            events = listener;
        }

        @Override
        public void show(Activity activity) {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setOnShowListener(d -> {
                if (events == null) return;
                events.onAdShown();
                events.onAdImpression(null);
            });
            dialog.setOnDismissListener(d -> {
                if (events != null) events.onAdDismissed();
            });
            dialog.show();
        }
    }
}
