/*
 * Places banner ads as native views behind a transparent WebView at positions the page supplies in
 * page units, keeps them aligned and clipped as the layout changes or the WebView scrolls, and
 * reports ad and tap events back through the plugin's sendEvent. showInlineAd adds each slot's
 * container to the WebView's parent, just above an optional backdrop, and then brings the WebView
 * to the front. All slots share the inset, pixel-ratio and scroll state. enableBackdrop should
 * come before showInlineAd so that containers are inserted above the backdrop. onTouchEvent
 * reports taps only while the backdrop is enabled.
 */
package app.sticky;

import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.JSObject;
import com.shkulev.yandexads.ShkulevTechYandexAdsPlugin;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InlineAdManager {

    /**
     * Slots keyed by slotId. showInlineAd first removes any slot with the same id, so each id maps
     * to at most one container.
     */
    private final Map<String, InlineSlot> slots = new HashMap<>();

    /**
     * The WebView last passed to enableBackdrop or showInlineAd. Every position helper falls back
     * to 0 while this is null.
     */
    private WebView webView;
    /**
     * Full-width view at index 0 of the WebView's parent, sized to the area between the system
     * bars. It stays null until a valid color is parsed.
     */
    private View backdropView;
    private View.OnLayoutChangeListener backdropLayoutListener;
    /**
     * Gates onTouchEvent and disableBackdrop. It is set even when the color fails to parse.
     */
    private boolean backdropEnabled = false;

    /**
     * Scaled touch slop in pixels, read only in enableBackdrop. It is the tap threshold in
     * onTouchEvent.
     */
    private int touchSlop = 0;
    /**
     * System bar heights in pixels, refreshed by updateInsets. updateInsets keeps the old values
     * when no insets are available.
     */
    private int insetTop = 0;
    private int insetBottom = 0;
    /**
     * Zero means use DisplayMetrics.density as the page-to-pixel ratio.
     */
    private float pixelRatioOverride = 0;
    private float touchDownX;
    private float touchDownY;
    private long touchDownTime;
    /**
     * The WebView scroll listener is installed at most once per manager.
     */
    private boolean nativeScrollEnabled = false;
    /**
     * Uptime in milliseconds of the last native scroll. updateSlotY compares against it with a 100
     * ms window.
     */
    private long lastScrollTime = 0;
    /**
     * Remembered so that disableBackdrop can give the WebView its background back.
     * backdropColorSet tells a parsed color apart from this default.
     */
    private int backdropColor = Color.TRANSPARENT;
    private boolean backdropColorSet = false;

    /**
     * Called for WebView layout changes, so the backdrop follows resizes and moves.
     */
    private void onBackdropLayoutChanged(
        View v,
        int left,
        int top,
        int right,
        int bottom,
        int oldLeft,
        int oldTop,
        int oldRight,
        int oldBottom
    ) {
        updateBackdropLayout();
    }

    /**
     * Null, zero and negative values are ignored, so once an override is set it cannot be cleared
     * back to density. For example, an override of 3 on a 2.75-density screen makes 100 page units
     * equal 300 px.
     */
    public void setPixelRatio(
        @Nullable Float pixelRatio
    ) {
        if (pixelRatio != null && pixelRatio > 0) {
            pixelRatioOverride = pixelRatio;
        }
    }

    /**
     * Runs from onAdLoaded. The layout listener is attached only if the slot has none, so repeated
     * loads do not stack listeners. The size is measured right away because layout may already
     * have happened.
     */
    private void bindSlot(
        InlineSlot slot,
        BannerAdView adView,
        DisplayMetrics metrics
    ) {
        if (slot.layoutListener == null) {
            slot.layoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                onSlotLayoutChanged(slot, adView, metrics, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            adView.addOnLayoutChangeListener(slot.layoutListener);
        }
        updateSlotSize(slot, adView, metrics);
    }

    private void onSlotLayoutChanged(
        InlineSlot slot,
        BannerAdView adView,
        DisplayMetrics metrics,
        View v,
        int left,
        int top,
        int right,
        int bottom,
        int oldLeft,
        int oldTop,
        int oldRight,
        int oldBottom
    ) {
        updateSlotSize(slot, adView, metrics);
    }

    /**
     * Sends onAdLoaded to the page only when the banner's height becomes a new positive value. A
     * zero-height first layout and repeated layouts at the same height are therefore silent. Sizes
     * are reported in page units: 660 px at ratio 2.75 gives 240. The bounds' bottom is extended
     * to the real banner height, so clipping and hit tests cover the whole rendered ad.
     */
    private void updateSlotSize(
        InlineSlot slot,
        BannerAdView adView,
        DisplayMetrics metrics
    ) {
        int width = adView.getWidth();
        int height = adView.getHeight();

        if (height <= 0 || height == slot.height) {
            return;
        }

        slot.height = height;
        slot.bounds.bottom = slot.bounds.top + height;
        updateSlotClip(slot);

        JSObject event = new JSObject();
        event.put("slotId", slot.slotId);
        event.put("event", "onAdLoaded");
        event.put("width", width / getPixelRatio(metrics));
        event.put("height", height / getPixelRatio(metrics));
        Log.i("YandexAdsPlugin", "InlineAd loaded size: " + width + "x" + height);
        ShkulevTechYandexAdsPlugin.sendEvent("inlineAdvEvent", event);
    }

    /**
     * A null or empty color changes nothing. An unparsable color is logged and also leaves
     * backdropView null. The first valid color creates the view at index 0, behind all siblings,
     * with height 0, and then updateBackdropLayout sizes it. The parent cast relies on
     * enableBackdrop's ViewGroup check.
     */
    private void setBackdrop(
        WebView webView,
        @Nullable String backgroundColor
    ) {
        if (backgroundColor == null || backgroundColor.isEmpty()) {
            return;
        }

        int color;
        try {
            color = Color.parseColor(backgroundColor);
        } catch (IllegalArgumentException e) {
            Log.e("YandexAdsPlugin", "Invalid inline ad background color: " + backgroundColor);
            return;
        }

        backdropColor = color;
        backdropColorSet = true;

        if (backdropView == null) {
            backdropView = new View(webView.getContext());
            ViewGroup container = (ViewGroup) webView.getParent();
            container.addView(backdropView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            backdropLayoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                onBackdropLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            webView.addOnLayoutChangeListener(backdropLayoutListener);
        }
        backdropView.setBackgroundColor(color);
        updateBackdropLayout();
    }

    /**
     * Spans the visible band in parent coordinates by setting height and translationY rather than
     * margins. For example, WebView top 0, bottom 2400, insets 80 and 48 give height 2272 at
     * translationY 80. Math.max keeps the height from going negative when the insets overlap.
     */
    private void updateBackdropLayout() {
        if (backdropView == null) {
            return;
        }

        updateInsets();
        int top = getVisibleTop();
        int bottom = getVisibleBottom();

        ViewGroup.LayoutParams params = backdropView.getLayoutParams();
        int height = Math.max(0, bottom - top);
        if (params.height != height) {
            params.height = height;
            backdropView.setLayoutParams(params);
        }
        backdropView.setTranslationY(top);
    }

    /**
     * A null WebView, or one without a ViewGroup parent, is ignored.
     */
    public void enableBackdrop(WebView webView, @Nullable String backgroundColor) {
        if (webView == null || !(webView.getParent() instanceof ViewGroup)) {
            return;
        }

        this.webView = webView;
        touchSlop = ViewConfiguration.get(webView.getContext()).getScaledTouchSlop();
        // The WebView is made transparent before the color is checked, so views behind it show
        // through even when no backdrop is created.
        webView.setBackgroundColor(Color.TRANSPARENT);
        updateInsets();
        setBackdrop(webView, backgroundColor);
        backdropEnabled = true;
        Log.i("YandexAdsPlugin", "InlineAd backdrop enabled, background: " + backgroundColor);
    }

    /**
     * x, y, width and height are page units relative to the WebView. Invalid input and any thrown
     * exception are sent as onError events rather than propagated.
     */
    public void showInlineAd(
        AppCompatActivity activity,
        WebView webView,
        @NonNull String slotId,
        @NonNull String adUnitId,
        float x,
        float y,
        float width,
        float height,
        @Nullable Float calculatedHeight,
        @Nullable Float containerY
    ) {
        try {
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                JSObject error = new JSObject();
                error.put("slotId", slotId);
                error.put("event", "onError");
                error.put("error", "Invalid ad unit ID: cannot be null or empty");
                ShkulevTechYandexAdsPlugin.sendEvent("inlineAdvEvent", error);
                return;
            }

            if (webView == null || !(webView.getParent() instanceof ViewGroup)) {
                JSObject error = new JSObject();
                error.put("slotId", slotId);
                error.put("event", "onError");
                error.put("error", "WebView is not available");
                ShkulevTechYandexAdsPlugin.sendEvent("inlineAdvEvent", error);
                return;
            }

            // Replacing an existing slot destroys its banner and container first.
            removeInlineAd(slotId);

            this.webView = webView;
            updateInsets();
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            ViewGroup parent = (ViewGroup) webView.getParent();
            FrameLayout container = new FrameLayout(activity);
            // Width is fixed in pixels. Height wraps the banner, whose real size arrives later in
            // updateSlotSize.
            container.setLayoutParams(new FrameLayout.LayoutParams(toPx(width, metrics), ViewGroup.LayoutParams.WRAP_CONTENT));
            // The container goes directly above the backdrop if there is one, otherwise at the
            // bottom of the parent.
            int insertIndex = backdropView == null ? 0 : parent.indexOfChild(backdropView) + 1;
            parent.addView(container, insertIndex);
            // The WebView stays on top so that it receives touches. The banner is seen only
            // through the WebView's transparent areas.
            webView.bringToFront();

            InlineSlot slot = new InlineSlot(slotId, container);
            slots.put(slotId, slot);

            // Only whether containerY is given matters here: it makes this slot follow the
            // WebView's own scroll.
            if (containerY != null) {
                enableNativeScroll(webView);
                slot.nativeScroll = true;
            }
            setSlotBounds(slot, x, y, width, height, metrics, containerY);

            // toDp multiplies by the ratio and divides by density. Without an override this leaves
            // the width unchanged. With override 3 and density 2.75, 360 becomes 392.7, which
            // rounds to 393 dp.
            int adWidth = Math.round(toDp(width, metrics));
            // A positive calculatedHeight wins. Otherwise the request uses the page height, but
            // never less than 320.
            float requestedHeight = calculatedHeight != null && calculatedHeight > 0
                ? calculatedHeight
                : Math.max(height, 320);
            int adHeight = Math.round(toDp(requestedHeight, metrics));

            BannerAdView adView = new BannerAdView(activity);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(BannerAdSize.inlineSize(activity, adWidth, adHeight));
            // The listener captures this exact adView so that a load finishing after a replacement
            // can be detected.
            adView.setBannerAdEventListener(createEventListener(slot, adView, metrics));
            slot.adView = adView;

            container.addView(adView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ));
            // Loading is asynchronous. Sizing and the onAdLoaded event happen later through
            // bindSlot.
            adView.loadAd(new AdRequest.Builder().build());
            Log.i("YandexAdsPlugin", "InlineAd created: " + slotId + " (" + adWidth + "x" + adHeight + "dp)");
        } catch (Exception e) {
            Log.e("YandexAdsPlugin", "InlineAd show error: " + e.getMessage());
            JSObject error = new JSObject();
            error.put("slotId", slotId);
            error.put("event", "onError");
            error.put("error", e.getMessage());
            ShkulevTechYandexAdsPlugin.sendEvent("inlineAdvEvent", error);
        }
    }

    /**
     * An unknown slot is ignored. Visibility is applied even when the bounds are incomplete.
     * Bounds change only when all four values are given, and a slot's native-scroll mode is not
     * turned on here.
     */
    public void updateInlineAd(
        AppCompatActivity activity,
        @NonNull String slotId,
        @Nullable Float newX,
        @Nullable Float newY,
        @Nullable Float newWidth,
        @Nullable Float newHeight,
        @Nullable Boolean visible,
        @Nullable Float containerY
    ) {
        InlineSlot slot = slots.get(slotId);
        if (slot == null) {
            return;
        }

        if (visible != null) {
            slot.visible = visible;
            slot.container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (newX == null || newY == null || newWidth == null || newHeight == null) {
            return;
        }

        setSlotBounds(
            slot,
            newX,
            newY,
            newWidth,
            newHeight,
            activity.getResources().getDisplayMetrics(),
            containerY
        );
    }

    /**
     * Converts page units to pixels and stores the bounds relative to the WebView. The container's
     * translation adds the WebView's own offset because the container lives in the WebView's
     * parent. For example, at ratio 2 with the WebView left at 0, x 10 gives translationX 20. The
     * width parameter is reset only when it changes, avoiding needless relayouts.
     */
    private void setSlotBounds(
        InlineSlot slot,
        float newX,
        float newY,
        float newWidth,
        float newHeight,
        DisplayMetrics metrics,
        @Nullable Float containerY
    ) {
        int x = toPx(newX, metrics);
        int y = toPx(newY, metrics);
        int width = toPx(newWidth, metrics);
        int height = toPx(newHeight, metrics);
        slot.bounds.set(x, y, x + width, y + height);

        slot.container.setTranslationX(x + getWebViewLeft());

        if (slot.nativeScroll) {
            updateSlotY(slot, y);
        } else {
            slot.container.setTranslationY(y + getWebViewTop());
        }

        ViewGroup.LayoutParams params = slot.container.getLayoutParams();
        if (params.width != width) {
            params.width = width;
            slot.container.setLayoutParams(params);
        }

        updateSlotClip(slot);
    }

    /**
     * documentY is the slot's position in the WebView's scrolled content. For example, y 300 at
     * scrollY 1000 stores 1300, and a later scroll to 1200 places the slot at 100 plus the WebView
     * top. After the first update, page updates within 100 ms of a native scroll are dropped.
     */
    private void updateSlotY(InlineSlot slot, float y) {
        // While the WebView is scrolling natively, the stored document position wins over page updates
        boolean duringScroll = SystemClock.uptimeMillis() - lastScrollTime < 100;
        if (!slot.documentYSet || !duringScroll) {
            slot.documentY = y + getWebViewScrollY();
            slot.documentYSet = true;
            slot.container.setTranslationY(y + getWebViewTop());
            updateSlotClip(slot);
        }
    }

    /**
     * An unknown id is a no-op.
     */
    public void removeInlineAd(String slotId) {
        InlineSlot slot = slots.remove(slotId);
        if (slot != null) {
            destroySlot(slot);
        }
    }

    /**
     * Destroys every slot from a snapshot, then empties the map and removes the backdrop.
     */
    public void clearSlots() {
        for (InlineSlot slot : new ArrayList<>(slots.values())) {
            destroySlot(slot);
        }
        slots.clear();
        disableBackdrop();
    }

    /**
     * Restores the WebView background only when a color was parsed; otherwise the WebView stays
     * transparent. The webView reference itself is kept.
     */
    public void disableBackdrop() {
        if (!backdropEnabled) {
            return;
        }

        if (webView != null) {
            if (backdropColorSet) {
                webView.setBackgroundColor(backdropColor);
            }
            if (backdropLayoutListener != null) {
                webView.removeOnLayoutChangeListener(backdropLayoutListener);
            }
        }
        if (backdropView != null && backdropView.getParent() instanceof ViewGroup) {
            ((ViewGroup) backdropView.getParent()).removeView(backdropView);
        }
        backdropView = null;
        backdropLayoutListener = null;
        backdropEnabled = false;
        Log.i("YandexAdsPlugin", "InlineAd backdrop disabled");
    }

    /**
     * Unknown or hidden slots are ignored. Builds a down and an up event at the same point, 1 ms
     * apart, and dispatches them to the container so that the banner receives a tap. Both events
     * are recycled after dispatch.
     */
    public void tapAt(
        AppCompatActivity activity,
        @NonNull String slotId,
        float x,
        float y
    ) {
        InlineSlot slot = slots.get(slotId);
        if (slot == null || !slot.visible) {
            return;
        }

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Convert page coordinates into the slot container's local coordinates
        float slotX = toPx(x, metrics) + getWebViewLeft() - slot.container.getTranslationX();
        float slotY = toPx(y, metrics) + getWebViewTop() - slot.container.getTranslationY();
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, slotX, slotY, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 1, MotionEvent.ACTION_UP, slotX, slotY, 0);

        slot.container.dispatchTouchEvent(down);
        slot.container.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        Log.i("YandexAdsPlugin", "InlineAd tap dispatched to slot " + slotId);
    }

    /**
     * Reports slot state in page units. x and y come from the container's current translation, so
     * they include moves made by native scrolling. visible requires both the slot flag and the
     * container's actual visibility.
     */
    public JSObject getSlotInfo(
        @NonNull String slotId,
        DisplayMetrics metrics
    ) {
        JSObject info = new JSObject();
        InlineSlot slot = slots.get(slotId);
        if (slot == null) {
            info.put("exists", false);
            return info;
        }

        float pixelRatio = getPixelRatio(metrics);
        info.put("exists", true);
        info.put("visible", slot.visible && slot.container.getVisibility() == View.VISIBLE);
        info.put("x", (slot.container.getTranslationX() - getWebViewLeft()) / pixelRatio);
        info.put("y", (slot.container.getTranslationY() - getWebViewTop()) / pixelRatio);
        info.put("width", getSlotWidth(slot) / pixelRatio);
        info.put("height", getSlotHeight(slot) / pixelRatio);
        info.put("devicePixelRatio", pixelRatio);
        info.put("usesNativeScroll", slot.nativeScroll);
        info.put("hasDocumentY", slot.documentYSet);
        if (slot.documentYSet) {
            info.put("documentY", slot.documentY / pixelRatio);
        }
        info.put("webViewScrollY", getWebViewScrollY() / pixelRatio);
        info.put("clipTop", slot.clipRect.top / pixelRatio);
        info.put("clipRight", slot.clipRect.right / pixelRatio);
        info.put("clipBottom", slot.clipRect.bottom / pixelRatio);
        info.put("clipLeft", slot.clipRect.left / pixelRatio);
        return info;
    }

    /**
     * Expects touches in WebView coordinates. A tap is an up within 500 ms of the down, with
     * movement no larger than touchSlop on either axis. For example, with slop 24, a move of 10 by
     * 30 gives distance 30 and is not a tap. Other actions are ignored.
     */
    public void onTouchEvent(MotionEvent event) {
        if (!backdropEnabled || slots.isEmpty()) {
            return;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchDownTime = event.getEventTime();
                return;
            case MotionEvent.ACTION_UP:
                long duration = event.getEventTime() - touchDownTime;
                float distance = Math.max(
                    Math.abs(event.getX() - touchDownX),
                    Math.abs(event.getY() - touchDownY)
                );
                if (duration <= 500 && distance <= touchSlop) {
                    handleTap(event);
                }
                return;
        }
    }

    /**
     * Reports the tap point in page units relative to the WebView, not to the slot. It does not
     * itself dispatch anything to the banner.
     */
    private void handleTap(MotionEvent event) {
        InlineSlot slot = findSlotAt(event.getX(), event.getY());
        if (slot == null || webView == null) {
            return;
        }

        DisplayMetrics metrics = webView.getResources().getDisplayMetrics();
        JSObject tap = new JSObject();
        tap.put("slotId", slot.slotId);
        tap.put("x", event.getX() / getPixelRatio(metrics));
        tap.put("y", event.getY() / getPixelRatio(metrics));
        ShkulevTechYandexAdsPlugin.sendEvent("inlineAdvTap", tap);
    }

    /**
     * Converts to parent coordinates and tests against each visible slot's current translation,
     * with inclusive edges. The first match in HashMap order wins when slots overlap, and clipping
     * is not considered.
     */
    @Nullable
    private InlineSlot findSlotAt(float webViewX, float webViewY) {
        float x = webViewX + getWebViewLeft();
        float y = webViewY + getWebViewTop();

        for (InlineSlot slot : slots.values()) {
            if (!slot.visible) {
                continue;
            }

            float slotX = slot.container.getTranslationX();
            float slotY = slot.container.getTranslationY();
            float right = slotX + getSlotWidth(slot);
            float bottom = slotY + getSlotHeight(slot);

            if (x >= slotX && x <= right && y >= slotY && y <= bottom) {
                return slot;
            }
        }

        return null;
    }

    /**
     * Installs the scroll listener only on the first call, bound to that WebView. This uses the
     * WebView's single scroll-change listener slot.
     */
    private void enableNativeScroll(WebView webView) {
        if (nativeScrollEnabled) {
            return;
        }

        nativeScrollEnabled = true;
        webView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) ->
            onNativeScroll(v, scrollX, scrollY, oldScrollX, oldScrollY)
        );
        Log.i("YandexAdsPlugin", "InlineAd native scroll tracking enabled");
    }

    /**
     * Places each native-scroll slot at documentY minus scrollY plus the WebView top, then
     * re-clips it. The time stamp lets updateSlotY ignore lagging page positions.
     */
    private void onNativeScroll(
        View v,
        int scrollX,
        int scrollY,
        int oldScrollX,
        int oldScrollY
    ) {
        lastScrollTime = SystemClock.uptimeMillis();
        for (InlineSlot slot : slots.values()) {
            if (!slot.nativeScroll || !slot.visible || !slot.documentYSet) {
                continue;
            }
            slot.container.setTranslationY(slot.documentY - scrollY + getWebViewTop());
            updateSlotClip(slot);
        }
    }

    /**
     * Each callback carries this slot's id. A failure's description goes in the error field.
     */
    private BannerAdEventListener createEventListener(
        InlineSlot slot,
        BannerAdView adView,
        DisplayMetrics metrics
    ) {
        return new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                // A newer banner replaced this one in the slot
                if (slot.adView != adView) {
                    adView.setBannerAdEventListener(null);
                    adView.destroy();
                    return;
                }

                bindSlot(slot, adView, metrics);
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError error) {
                sendInlineEvent(slot.slotId, "onAdFailedToLoad", error.getDescription());
            }

            @Override
            public void onAdClicked() {
                sendInlineEvent(slot.slotId, "onAdClicked", null);
            }

            @Override
            public void onLeftApplication() {
                sendInlineEvent(slot.slotId, "onLeftApplication", null);
            }

            @Override
            public void onReturnedToApplication() {
                sendInlineEvent(slot.slotId, "onReturnedToApplication", null);
            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {
                sendInlineEvent(slot.slotId, "onImpression", null);
            }
        };
    }

    /**
     * The error key is added only when a message is given.
     */
    private static void sendInlineEvent(
        String slotId,
        String event,
        @Nullable String message
    ) {
        JSObject data = new JSObject();
        data.put("slotId", slotId);
        data.put("event", event);
        if (message != null) {
            data.put("error", message);
        }
        ShkulevTechYandexAdsPlugin.sendEvent("inlineAdvEvent", data);
    }

    private int getWebViewLeft() {
        return webView == null ? 0 : webView.getLeft();
    }

    private int getWebViewTop() {
        return webView == null ? 0 : webView.getTop();
    }

    private int getWebViewScrollY() {
        return webView == null ? 0 : webView.getScrollY();
    }

    /**
     * Before layout the container measures 0, so the page-supplied bounds stand in for its size.
     */
    private int getSlotHeight(InlineSlot slot) {
        return Math.max(slot.container.getHeight(), slot.bounds.height());
    }

    private int getSlotWidth(InlineSlot slot) {
        return Math.max(slot.container.getWidth(), slot.bounds.width());
    }

    /**
     * Clip bounds are in container-local coordinates. For example, visibleTop 80, translationY 20
     * and height 600 with visibleBottom 2352 clip to rows 60 through 600. A slot wholly outside
     * the band gets an empty rect. Nothing is done while the size is unknown.
     */
    private void updateSlotClip(InlineSlot slot) {
        int width = Math.max(slot.container.getWidth(), slot.bounds.width());
        int height = Math.max(slot.container.getHeight(), slot.bounds.height());
        if (width <= 0 || height <= 0) {
            return;
        }

        // Clip the slot to the part of the WebView between the system bars
        int top = Math.round(slot.container.getTranslationY());
        int visibleTop = Math.max(0, getVisibleTop() - top);
        int visibleBottom = Math.min(height, getVisibleBottom() - top);
        if (visibleBottom <= visibleTop) {
            slot.clipRect.setEmpty();
        } else {
            slot.clipRect.set(0, visibleTop, width, visibleBottom);
        }
        slot.container.setClipBounds(slot.clipRect);
    }

    private int getVisibleBottom() {
        return (webView == null ? 0 : webView.getBottom()) - insetBottom;
    }

    private int getVisibleTop() {
        return getWebViewTop() + insetTop;
    }

    /**
     * On API 30 and above the system bar insets are read by type; older versions use the system
     * window insets.
     */
    private void updateInsets() {
        if (webView == null) {
            return;
        }

        WindowInsets insets = webView.getRootWindowInsets();
        if (insets == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets systemBars = insets.getInsets(WindowInsets.Type.systemBars());
            insetTop = systemBars.top;
            insetBottom = systemBars.bottom;
        } else {
            insetTop = insets.getSystemWindowInsetTop();
            insetBottom = insets.getSystemWindowInsetBottom();
        }
    }

    /**
     * Rounds to the nearest pixel.
     */
    private int toPx(float dp, DisplayMetrics metrics) {
        return Math.round(dp * getPixelRatio(metrics));
    }

    private float toDp(float px, DisplayMetrics metrics) {
        return px * getPixelRatio(metrics) / metrics.density;
    }

    private float getPixelRatio(DisplayMetrics metrics) {
        return pixelRatioOverride > 0 ? pixelRatioOverride : metrics.density;
    }

    /**
     * The layout and event listeners are removed before destroy so that the banner sends no more
     * callbacks. The map is not touched; callers remove or clear the entry.
     */
    private void destroySlot(InlineSlot slot) {
        if (slot.adView != null) {
            if (slot.layoutListener != null) {
                slot.adView.removeOnLayoutChangeListener(slot.layoutListener);
                slot.layoutListener = null;
            }
            slot.adView.setBannerAdEventListener(null);
            slot.adView.destroy();
            slot.adView = null;
        }
        slot.container.removeAllViews();
        if (slot.container.getParent() instanceof ViewGroup) {
            ((ViewGroup) slot.container.getParent()).removeView(slot.container);
        }
    }

    /**
     * bounds and clipRect are in pixels relative to the WebView and to the container. height is
     * the last reported banner height. documentY is meaningful only when documentYSet is true.
     */
    private static class InlineSlot {
        final String slotId;
        final FrameLayout container;
        final Rect bounds = new Rect();
        final Rect clipRect = new Rect();
        BannerAdView adView;
        View.OnLayoutChangeListener layoutListener;
        int height;
        boolean visible = true;
        boolean nativeScroll;
        float documentY;
        boolean documentYSet;

        InlineSlot(String slotId, FrameLayout container) {
            this.slotId = slotId;
            this.container = container;
        }
    }
}
