// Stand-in for Yandex Mobile Ads (not served here): told when the SDK is ready.
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
