// Stand-in for Yandex Mobile Ads (not served here): what the SDK tells of an impression.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
