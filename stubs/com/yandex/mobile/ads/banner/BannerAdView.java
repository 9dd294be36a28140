// Stand-in for Yandex Mobile Ads (not served here), an ad service that is not rebuilt: a banner
// that loads on the main thread, as the SDK's does. Only the SDK's demo banner id
// "demo-banner-yandex" is known; any other id fails to load. The ad shown is a plain view of the
// banner's size, and a click on it is the ad's click.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class BannerAdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private BannerAdSize adSize;
    private BannerAdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            if (listener == null) return;
            if (!"demo-banner-yandex".equals(adUnitId)) {
                listener.onAdFailedToLoad(new AdRequestError("Unknown ad unit id: " + adUnitId));
                return;
            }
            View ad = new View(getContext());
            ad.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked();
            });
            float density = getResources().getDisplayMetrics().density;
            removeAllViews();
            addView(ad, new LayoutParams(Math.round(adSize.widthDp * density), Math.round(adSize.heightDp * density)));
            listener.onAdLoaded();
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
        removeAllViews();
    }
}
