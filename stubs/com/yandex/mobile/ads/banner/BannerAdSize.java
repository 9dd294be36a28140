// Stand-in for Yandex Mobile Ads (not served here): a banner's size in dp. A sticky banner is the
// SDK's smallest, 50dp high; an inline one takes the greatest height it is allowed.
package com.yandex.mobile.ads.banner;

import android.content.Context;

public class BannerAdSize {

    final int widthDp;
    final int heightDp;

    private BannerAdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static BannerAdSize stickySize(Context context, int widthDp) {
        return new BannerAdSize(widthDp, 50);
    }

    public static BannerAdSize inlineSize(Context context, int widthDp, int maxHeightDp) {
        return new BannerAdSize(widthDp, maxHeightDp);
    }
}
