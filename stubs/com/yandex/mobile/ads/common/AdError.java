// Stand-in for Yandex Mobile Ads (not served here): why a loaded ad could not be shown.
package com.yandex.mobile.ads.common;

public class AdError {
}
