/*
 * Shows a Yandex sticky banner in a frame pinned to the top or bottom edge of an activity, with a
 * close button above the banner, and reports each stage as a "stickyAdvEvent" event through the
 * plugin's sendEvent. show builds the wrapper, container and close button once and reuses them on
 * later calls, but replaces the banner view on every call. updatePosition and moveOffScreen only
 * shift the existing wrapper, so they need an earlier show. Bottom placement lifts the wrapper
 * with a negative translationY taken from getBottomInset; top placement uses a top margin instead.
 * destroy, which the close button also runs, tears all views down and nulls the fields so the next
 * show starts fresh.
 */
package app.sticky;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.JSObject;
import com.shkulev.yandexads.ShkulevTechYandexAdsPlugin;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public class StickyAd {

    /**
     * Full-width frame added to the activity content. Its gravity, top margin and translationY
     * decide where the ad sits, and null means nothing is shown.
     */
    private FrameLayout stickyWrapper;
    /**
     * Fixed-height child of the wrapper that holds only the current banner. It is emptied and
     * refilled on each show.
     */
    private FrameLayout bannerContainer;
    private ImageView closeButton;
    /**
     * Latest banner created by show. onAdLoaded compares its own view against this field to spot a
     * load that a newer show has replaced.
     */
    private BannerAdView bannerAdView;
    /**
     * Position animation started by updatePosition, or null. show, moveOffScreen and destroy
     * cancel it before they set the translation themselves.
     */
    private ValueAnimator animator;

    public void show(AppCompatActivity activity, boolean atBottom, float offset, String adUnitId) {
        try {
            // Blank ids are rejected before any view is built, so a bad call adds nothing to the
            // activity.
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                JSObject error = new JSObject();
                error.put("event", "onError");
                error.put("error", "Invalid ad unit ID: cannot be null or empty");
                Log.e("YandexAdsPlugin", "StickyAd error: Invalid ad unit ID");
                ShkulevTechYandexAdsPlugin.sendEvent("stickyAdvEvent", error);
                return;
            }

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();

            // Создаём обёртку для баннера, если её нет
            if (stickyWrapper == null) {
                stickyWrapper = new FrameLayout(activity);
                FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Gravity is set here and again on every later show call, with the margin and
                // translation, so a show at the other edge moves the wrapper there.
                wrapperParams.gravity = atBottom ? Gravity.BOTTOM : Gravity.TOP;
                stickyWrapper.setLayoutParams(wrapperParams);
                activity.addContentView(stickyWrapper, wrapperParams);
                Log.i("YandexAdsPlugin", "Sticky wrapper created and added to activity");
            }

            // offset is in dp. For example, 16 dp at density 2.75 gives 44 px, while zero or a
            // negative offset gives 0.
            int offsetPx = dpToPx(offset, dm);
            int insetPx = getBottomInset(activity, offsetPx);

            FrameLayout.LayoutParams wrapperParams = (FrameLayout.LayoutParams) stickyWrapper.getLayoutParams();
            wrapperParams.gravity = atBottom ? Gravity.BOTTOM : Gravity.TOP;
            // The top margin applies only at the top edge. At the bottom the margin stays 0 and
            // the lift comes from translationY below.
            wrapperParams.setMargins(0, atBottom ? 0 : offsetPx, 0, 0);
            stickyWrapper.setLayoutParams(wrapperParams);
            // A position animation still running would overwrite the translation set below.
            cancelAnimation();

            // Принудительно поднимаем обёртку на высоту отступа через translationY, если atBottom
            if (atBottom) {
                // Example: 16 dp at density 2.75 gives offsetPx 44, then 44 + 20 × 2.75 = 99, so
                // the wrapper rises 99 px. With offset 0 it rises only by the system bar inset.
                final int targetTranslationY = -insetPx;
                stickyWrapper.setTranslationY(targetTranslationY);
                Log.i("YandexAdsPlugin", "Applied translationY: " + targetTranslationY + "px to lift stickyWrapper (offset: " + offsetPx + "px, density: " + dm.density + ")");
            } else {
                // Clears any lift or off-screen shift left over from earlier calls.
                stickyWrapper.setTranslationY(0);
                Log.i("YandexAdsPlugin", "Position at top, offset: " + offsetPx + "px");
            }

            // Создаём контейнер для баннера, если его нет
            int bannerHeightPx = (int) (dm.heightPixels * 0.1f);
            if (bannerContainer == null) {
                bannerContainer = new FrameLayout(activity);
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    bannerHeightPx
                );
                containerParams.gravity = Gravity.BOTTOM;
                int buttonHeightPx = (int) (24 * dm.density); // Высота крестика
                int buttonMargin = (int) (8 * dm.density); // Отступ
                // Reserves a row above the banner for the close button: 24 dp plus an 8 dp margin,
                // which is 66 + 22 = 88 px at density 2.75.
                containerParams.setMargins(0, buttonHeightPx + buttonMargin, 0, 0);
                bannerContainer.setLayoutParams(containerParams);
                bannerContainer.setBackgroundColor(0xFFF0F0F0);
                stickyWrapper.addView(bannerContainer);
                Log.i("YandexAdsPlugin", "Banner container added to sticky wrapper with height: " + bannerHeightPx);
            }

            // Создаём и подгружаем баннер
            if (bannerAdView != null) {
                // The old banner's listener is detached before it is destroyed, so a late callback
                // from it cannot send events for an ad that is no longer shown.
                bannerAdView.setBannerAdEventListener(null);
                bannerAdView.destroy();
            }

            BannerAdView adView = new BannerAdView(activity);
            // Assigned before loading so the load callback can tell whether this view is still
            // current.
            bannerAdView = adView;
            adView.setAdUnitId(adUnitId);
            // Uses the container width once it has been laid out, otherwise the screen width.
            adView.setAdSize(getAdSize(activity));

            // Создаём кнопку закрытия, если её нет
            if (closeButton == null) {
                closeButton = new ImageView(activity);
                closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                int buttonHeightPx = (int) (24 * dm.density);
                int buttonMargin = (int) (8 * dm.density);
                FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                    buttonHeightPx,
                    buttonHeightPx
                );
                buttonParams.gravity = Gravity.TOP | Gravity.END;
                buttonParams.setMargins(buttonMargin, buttonMargin, buttonMargin, 0);
                closeButton.setLayoutParams(buttonParams);
                closeButton.setBackgroundColor(0xCCFFFFFF);
                closeButton.setPadding(4, 4, 4, 4);
                closeButton.setColorFilter(0xFF000000);
                closeButton.setOnClickListener(v -> onCloseClicked(activity, v));
                // Added after the container, so it draws on top of the banner inside the wrapper.
                stickyWrapper.addView(closeButton);
                Log.i("YandexAdsPlugin", "Close button added to sticky wrapper");
            }

            adView.setBannerAdEventListener(new BannerAdEventListener() {
                @Override
                public void onAdLoaded() {
                    // The load can finish after the activity has gone, or after a newer show
                    // replaced this banner. In that case this view is destroyed and no onAdLoaded
                    // event is sent.
                    if (activity.isDestroyed() || activity.isFinishing() || bannerAdView != adView) {
                        adView.setBannerAdEventListener(null);
                        adView.destroy();
                        return;
                    }
                    JSObject ret = new JSObject();
                    ret.put("event", "onAdLoaded");
                    Log.i("YandexAdsPlugin", "StickyAd loaded");
                    Log.i("YandexAdsPlugin", "Banner height: " + adView.getHeight() + ", Container height: " + (bannerContainer != null ? bannerContainer.getHeight() : 0) + ", Close button height: " + (closeButton != null ? closeButton.getHeight() : 0));
                    // Обновляем позицию крестика после загрузки
                    if (closeButton != null) {
                        FrameLayout.LayoutParams btnParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
                        int buttonMargin = (int) (8 * activity.getResources().getDisplayMetrics().density);
                        btnParams.setMargins(buttonMargin, buttonMargin, buttonMargin, 0);
                        closeButton.setLayoutParams(btnParams);
                        // Margins are set again and the button is raised so it stays above the
                        // banner after the banner's own layout.
                        closeButton.bringToFront();
                        if (stickyWrapper != null) {
                            stickyWrapper.requestLayout();
                        }
                    }
                    ShkulevTechYandexAdsPlugin.sendEvent("stickyAdvEvent", ret);
                }

                @Override
                public void onAdFailedToLoad(AdRequestError error) {
                    JSObject ret = new JSObject();
                    ret.put("event", "onAdFailedToLoad");
                    ret.put("error", error.getDescription());
                    Log.i("YandexAdsPlugin", "StickyAd load failed");
                    ShkulevTechYandexAdsPlugin.sendEvent("stickyAdvEvent", ret);
                }

                @Override
                public void onAdClicked() {
                    JSObject ret = new JSObject();
                    ret.put("event", "onAdClicked");
                    Log.i("YandexAdsPlugin", "StickyAd onAdClicked");
                    ShkulevTechYandexAdsPlugin.sendEvent("stickyAdvEvent", ret);
                }

                @Override
                public void onLeftApplication() {
                    JSObject ret = new JSObject();
                    ret.put("event", "onLeftApplication");
                    Log.i("YandexAdsPlugin", "StickyAd onLeftApplication");
                    ShkulevTechYandexAdsPlugin.sendEvent("stickyAdvEvent", ret);
                }

                @Override
                public void onReturnedToApplication() {
                    JSObject ret = new JSObject();
                    ret.put("event", "onReturnedToApplication");
                    Log.i("YandexAdsPlugin", "StickyAd onReturnedToApplication");
                    ShkulevTechYandexAdsPlugin.sendEvent("stickyAdvEvent", ret);
                }

                @Override
                public void onImpression(ImpressionData impressionData) {
                    JSObject ret = new JSObject();
                    ret.put("event", "onImpression");
                    Log.i("YandexAdsPlugin", "StickyAd onImpression");
                    ShkulevTechYandexAdsPlugin.sendEvent("stickyAdvEvent", ret);
                }
            });

            // Drops the previous banner view, already destroyed above, so the container holds only
            // one banner.
            bannerContainer.removeAllViews();
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
            adParams.gravity = Gravity.CENTER;
            adView.setLayoutParams(adParams);
            bannerContainer.addView(adView);

            AdRequest request = new AdRequest.Builder().build();
            // Loading is asynchronous. Results arrive only through the listener set above.
            adView.loadAd(request);

        } catch (Exception e) {
            // Any exception is reported as onError with its message, which may be null.
            JSObject error = new JSObject();
            error.put("event", "onError");
            error.put("error", e.getMessage());
            Log.i("YandexAdsPlugin", "StickyAd onError: " + e.getMessage());
            ShkulevTechYandexAdsPlugin.sendEvent("stickyAdvEvent", error);
        }
    }

    /**
     * Nulls every field so the next show recreates all views and adds a new wrapper to the
     * activity. The animation is cancelled first so it cannot move a detached wrapper.
     */
    public void destroy(AppCompatActivity activity) {
        cancelAnimation();
        if (bannerAdView != null) {
            bannerAdView.setBannerAdEventListener(null);
            bannerAdView.destroy();
            bannerAdView = null;
        }
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
            bannerContainer = null;
        }
        if (stickyWrapper != null) {
            stickyWrapper.removeAllViews();
            // The parent is the content frame the wrapper was added to. The null check lets
            // destroy run after the wrapper has already been detached.
            ViewGroup parent = (ViewGroup) stickyWrapper.getParent();
            if (parent != null) {
                parent.removeView(stickyWrapper);
            }
            stickyWrapper = null;
        }
        if (closeButton != null) {
            closeButton = null;
        }
    }

    public void updatePosition(AppCompatActivity activity, boolean atBottom, float offset) {
        try {
            // Needs an earlier show. Without one it only sends an onError event.
            if (stickyWrapper == null) {
                Log.i("YandexAdsPlugin", "Cannot update position: stickyWrapper is null");
                JSObject error = new JSObject();
                error.put("event", "onError");
                error.put("error", "Sticky wrapper is not initialized");
                ShkulevTechYandexAdsPlugin.sendEvent("stickyAdvEvent", error);
                return;
            }

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int offsetPx = dpToPx(offset, dm);
            int insetPx = getBottomInset(activity, offsetPx);

            // Обновляем макет
            FrameLayout.LayoutParams wrapperParams = (FrameLayout.LayoutParams) stickyWrapper.getLayoutParams();
            wrapperParams.gravity = atBottom ? Gravity.BOTTOM : Gravity.TOP;
            wrapperParams.setMargins(0, atBottom ? 0 : offsetPx, 0, 0);
            stickyWrapper.setLayoutParams(wrapperParams);

            // Анимированное обновление translationY
            final FrameLayout wrapper = stickyWrapper;
            // Starts from the current translation. After moveOffScreen the wrapper slides back up
            // from below the screen, and a call made mid-animation continues from where the last
            // one stopped.
            float startTranslationY = wrapper.getTranslationY();
            float endTranslationY = atBottom ? -insetPx : 0;
            // Cancelled only after the start value is read, so the running animation's current
            // position is kept.
            cancelAnimation();
            ValueAnimator newAnimator = ValueAnimator.ofFloat(startTranslationY, endTranslationY);
            newAnimator.setDuration(300);
            newAnimator.addUpdateListener(animation -> {
                wrapper.setTranslationY((float) animation.getAnimatedValue());
            });
            newAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clears the field only if it still holds this animator, so an older animator
                    // ending cannot drop a newer one.
                    if (animator == newAnimator) {
                        animator = null;
                    }
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                    if (animator == newAnimator) {
                        animator = null;
                    }
                }
            });
            animator = newAnimator;
            newAnimator.start();

            Log.i("YandexAdsPlugin", "Updated position: atBottom=" + atBottom + ", translationY: " + (atBottom ? -insetPx : 0) + "px (offset: " + offsetPx + "px)");

            // Обновляем позицию крестика
            if (closeButton != null) {
                FrameLayout.LayoutParams btnParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
                int buttonMargin = (int) (8 * dm.density);
                btnParams.setMargins(buttonMargin, buttonMargin, buttonMargin, 0);
                closeButton.setLayoutParams(btnParams);
                closeButton.bringToFront();
                Log.i("YandexAdsPlugin", "Позиция крестика обновлена в setPosition");
            }

            JSObject ret = new JSObject();
            ret.put("event", "onPositionUpdated");
            ret.put("atBottom", atBottom);
            // Echoes the offset in dp, as it was passed in, not the pixel value.
            ret.put("offset", offset);
            ShkulevTechYandexAdsPlugin.sendEvent("stickyAdvEvent", ret);

        } catch (Exception e) {
            JSObject error = new JSObject();
            error.put("event", "onError");
            error.put("error", "Failed to update position: " + e.getMessage());
            Log.i("YandexAdsPlugin", "StickyAd updatePosition error: " + e.getMessage());
            ShkulevTechYandexAdsPlugin.sendEvent("stickyAdvEvent", error);
        }
    }

    public void moveOffScreen(AppCompatActivity activity) {
        try {
            // Cancelled before the null check, so a running animation cannot pull the wrapper back
            // after this call.
            cancelAnimation();
            if (stickyWrapper == null) {
                Log.i("YandexAdsPlugin", "Cannot move off screen: stickyWrapper is null");
                return;
            }
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Устанавливаем translationY на полную высоту экрана, чтобы вынести за пределы экрана
            final int offScreenTranslationY = dm.heightPixels;
            stickyWrapper.setTranslationY(offScreenTranslationY);
            Log.i("YandexAdsPlugin", "Sticky banner moved off screen (translationY: " + offScreenTranslationY + "px)");
        } catch (Exception e) {
            Log.e("YandexAdsPlugin", "Error moving sticky banner off screen: " + e.getMessage());
        }
    }

    /**
     * Example: 1080 px at density 2.75 is 392.7, which rounds to a 393 dp sticky size.
     */
    private BannerAdSize getAdSize(AppCompatActivity activity) {
        DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
        float density = outMetrics.density;
        int widthPixels = outMetrics.widthPixels;
        if (bannerContainer != null && bannerContainer.getWidth() > 0) {
            widthPixels = bannerContainer.getWidth();
        }
        int widthDp = Math.round(widthPixels / density);
        return BannerAdSize.stickySize(activity, widthDp);
    }

    /**
     * Returns how many pixels a bottom-placed wrapper should rise.
     */
    private int getBottomInset(AppCompatActivity activity, float offsetPx) {
        int navigationBarHeightPx = 0;
        int systemBarsBottomPx = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above, the insets are null until the decor view is attached. In that
            // case both values stay 0.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                navigationBarHeightPx = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
                systemBarsBottomPx = insets.getInsets(WindowInsets.Type.systemBars()).bottom;
                Log.i("YandexAdsPlugin", "WindowInsets: navigationBarHeightPx=" + navigationBarHeightPx + ", systemBarsBottomPx=" + systemBarsBottomPx);
            }
        } else {
            View decorView = activity.getWindow().getDecorView();
            Rect visibleRect = new Rect();
            decorView.getWindowVisibleDisplayFrame(visibleRect);
            // Before API 30, the inset is the gap between the decor view's bottom and the bottom
            // of the visible display frame.
            systemBarsBottomPx = decorView.getHeight() - visibleRect.bottom;
            Log.i("YandexAdsPlugin", "Legacy method: systemBarsBottomPx=" + systemBarsBottomPx);
        }

        int baseInsetPx = Math.max(navigationBarHeightPx, systemBarsBottomPx);
        int extraOffsetPx = (int) (20 * activity.getResources().getDisplayMetrics().density);
        // Заданный отступ заменяет системные отступы
        if (offsetPx > 0) {
            return (int) offsetPx + extraOffsetPx;
        }
        return baseInsetPx;
    }

    private int dpToPx(float dp, DisplayMetrics dm) {
        // Zero or a negative dp gives 0. The cast then truncates, so 10.5 dp at density 1.5
        // becomes 15 px.
        if (dp <= 0) return 0;
        return (int) (dp * dm.density);
    }

    private void onCloseClicked(AppCompatActivity activity, View v) {
        // The views are removed before onAdDismissed is sent, so by the time the event goes out
        // the ad is already gone.
        destroy(activity);
        JSObject ret = new JSObject();
        ret.put("event", "onAdDismissed");
        Log.i("YandexAdsPlugin", "StickyAd dismissed by user");
        ShkulevTechYandexAdsPlugin.sendEvent("stickyAdvEvent", ret);
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            // Nulled so that later calls skip cancelling again.
            animator = null;
        }
    }
}
