// Stand-in for Yandex Mobile Ads (not served here): why a loaded ad could not be shown.
package com.yandex.mobile.ads.common;

public class AdError {

    private final String description;

    public AdError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
