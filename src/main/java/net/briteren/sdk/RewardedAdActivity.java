/*
 * Shows a full-screen rewarded ad inside a host Activity. On create it builds a FrameLayout, takes
 * the shared RewardedAdView and moves the next unexpired queued AdWebView into that layout. It
 * then starts a countdown widget; when the countdown finishes, the widget becomes a close control
 * and the reward is reported. While the countdown runs, pressing back pauses the timer and the
 * video and opens a dialog to resume or leave. destroy detaches the web view, restores its earlier
 * base context and cancels the auto-dismiss handler, the countdown timer and the confirmed-view
 * handler.
 */
package net.briteren.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.briteren.sdk.utils.Clog;
import net.briteren.sdk.utils.CountdownTimer;
import net.briteren.sdk.utils.ViewUtil;

public class RewardedAdActivity implements AdActivity.AdActivityImplementation {
    private Activity adActivity;
    private RewardedAdView adView;
    private AdWebView webView;

    private FrameLayout layout;
    private Handler autoDismissHandler;
    private Context previousBaseContext;
    /**
     * Moment the ad was requested to show, read from the "TIME" intent extra, with the current
     * time as fallback; queued entries are aged against it.
     */
    private long now;
    private CountdownTimer countdownTimer;
    private CircularProgressBar countdownWidget;
    private final int COUNTDOWN_INTERVAL = 1;
    private Handler confViewHandler = null;
    /**
     * Milliseconds to wait after create before firing the confirmed-view trackers.
     */
    private final int confViewTimeout = 1000;

    public RewardedAdActivity(Activity activity) {
        super();
        adActivity = activity;
    }

    /**
     * Does nothing without a host activity. Otherwise it reports the collapse and cancels the
     * auto-dismiss callbacks and the countdown so neither fires after finish().
     */
    private void dismissRewarded() {
        if (adActivity != null) {
            if ((adView != null) && (adView.getAdDispatcher() != null)) {
                adView.getAdDispatcher().onAdCollapsed();
            }

            if (autoDismissHandler != null) {
                autoDismissHandler.removeCallbacksAndMessages(null);
            }

            if (countdownTimer != null) {
                countdownTimer.cancelTimer();
            }

            adActivity.finish();
        }
    }

    private void displayCountdownWidget(int delay, int displayCloseButtonDelay){
        // A non-positive or too-long delay falls back to the close-button delay. With no
        // AUTODISMISS_DELAY extra, create passes -1 * 1000 = -1000, giving 10_000 by default; an
        // auto-dismiss of 5 s gives 5000; one of 20 s is capped at 10_000.
        if(delay <= 0 || delay > displayCloseButtonDelay){
            delay = displayCloseButtonDelay;
        }
        Clog.e("displayCountdownWidget", String.valueOf(delay));

        countdownWidget = ViewUtil.createCircularProgressBar(adActivity);
        layout.addView(countdownWidget);
        // Max and progress are both the delay in milliseconds, so the bar starts full and onTick
        // shrinks it to the remaining time.
        countdownWidget.setMax(delay);
        countdownWidget.setProgress(delay);
        countdownWidget.setVisibility(View.VISIBLE);
        countdownWidget.bringToFront();

        startCountdownTimer(delay);
    }

    /**
     * Requires layout to exist already, which create ensures before calling this. A missing or
     * cleared reference leaves adView null, and every later use checks for that.
     */
    private void setRewardedAdView(WeakReference<RewardedAdView> REWARDED_AD_VIEW_TO_USE) {
        if ((REWARDED_AD_VIEW_TO_USE == null) || (REWARDED_AD_VIEW_TO_USE.get() == null)) {
            adView = null;
            return;
        }

        adView = REWARDED_AD_VIEW_TO_USE.get();
        adView.setAdImplementation(this);

        int bgColor = adView.getBackgroundColor();
        layout.setBackgroundColor(bgColor);

        // Make sure the ad view is removed from its parent view.
        layout.removeAllViews();
        // Clears every child of the ad view's current parent, not only the ad view, so it can be
        // reused here.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeAllViews();
        }

        // Take the next ad from the queue, skipping expired ones
        RewardedAdQueueEntry entry = adView.getAdQueue().poll();
        // Entries older than 270_000 ms, or stamped later than now, are discarded, and each one
        // reports AD_EXPIRED. For example, with now = 1_000_000 and an entry time of 700_000, the
        // age is 300_000, so that entry is skipped and the next one is polled.
        while ((entry != null) && ((now - entry.getTime() > 270_000) || (now - entry.getTime() < 0))) {
            Clog.w(Clog.baseLogTag, Clog.getString(R.string.am_too_old));
            adView.getRewardedAdDispatcher().onRewardedAdFailedToShown(RewardedErrorCode.AD_EXPIRED);
            entry = adView.getAdQueue().poll();
        }
        // If the queue runs dry or the view is not an AdWebView, webView stays null and the layout
        // only gets the countdown widget.
        if (entry != null && entry.getView() instanceof AdWebView) {
            webView = (AdWebView) entry.getView();

            // The web view's context is pointed at this activity while it is shown; the old base
            // context is kept so destroy can put it back.
            if (webView.getContext() instanceof MutableContextWrapper) {
                previousBaseContext = ((MutableContextWrapper) webView.getContext()).getBaseContext();
                ((MutableContextWrapper) webView.getContext()).setBaseContext(adActivity);
            }

            // Orientation is locked for every creative except a 1x1 one.
            if ((webView.getCreativeWidth() != 1) || (webView.getCreativeHeight() != 1)) {
                AdActivity.lockToConfigOrientation(adActivity, webView.getOrientation());
            }
            layout.addView(webView);

            adView.setActivityLaunching(false);
        }
    }

    /**
     * With MRAID custom close the widget turns transparent but stays clickable, so the creative's
     * own close control sits over a working tap area.
     */
    private void showCloseButton(){
        if(countdownWidget != null){
            if ((webView != null) && webView.isMRAIDUseCustomClose()) {
                countdownWidget.setTransparent();
            } else {
                countdownWidget.setProgress(0);
                countdownWidget.setTitle("X");
            }
            countdownWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissRewarded();
                }
            });
        }
    }

    private void startCountdownTimer(long millis){
        countdownTimer = new CountdownTimer(millis, COUNTDOWN_INTERVAL) {
            @Override
            public void onTick(long l) {
                if (countdownWidget != null){
                    countdownWidget.setProgress((int)l);
                    // l is the milliseconds left, and integer division plus one rounds up: 4500
                    // shows 5, 999 shows 1, and 0 also shows 1.
                    int remainingTime = (int)(l/1000) + 1;
                    countdownWidget.setTitle(String.valueOf(remainingTime));
                }
            }

            @Override
            public void onFinish() {
                // The reward is reported only from the countdown's finish, after the close control
                // appears.
                showCloseButton();
                if ((adView != null) && (adView.getRewardedAdDispatcher() != null)) {
                    adView.getRewardedAdDispatcher().onUserEarnedReward();
                }
            }
        };
        countdownTimer.startTimer();
    }

    // Interface Methods
    @Override
    public void create() {
        layout = new FrameLayout(adActivity);
        adActivity.setContentView(layout);

        now = adActivity.getIntent().getLongExtra("TIME", System.currentTimeMillis());
        setRewardedAdView(RewardedAdView.REWARDED_AD_VIEW_TO_USE);
        if ((adView != null) && (adView.getAdDispatcher() != null)) {
            adView.getAdDispatcher().onAdExpanded();
        }

        // AUTODISMISS_DELAY is in seconds and is multiplied by 1000 below, with -1 meaning none.
        // CLOSE_BUTTON_DELAY is already in milliseconds.
        int autoDismissDelay = adActivity.getIntent().getIntExtra("AUTODISMISS_DELAY", -1);
        int closeButtonDelay = adActivity.getIntent().getIntExtra("CLOSE_BUTTON_DELAY", 10_000);
        displayCountdownWidget(autoDismissDelay*1000, closeButtonDelay);

        // Auto-dismiss is scheduled only for a non-negative delay, so 0 dismisses on the next pass
        // of the looper.
        if ((adView != null) && (autoDismissDelay > -1)) {
            autoDismissHandler = new Handler();
            autoDismissHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissRewarded();
                }
            }, autoDismissDelay*1000);
        }

        // impression tracker
        if((adView != null && adView.impressionTrackers !=null && adView.impressionTrackers.size()>0)){
            adView.fireImpressionTracker();
        }

        // viewable impression tracker
        if((adView != null && adView.confViewTrackers !=null && adView.confViewTrackers.size() >0)){
            // Posting on the main looper keeps the delayed tracker call on the UI thread; destroy
            // removes it if the activity ends first.
            confViewHandler = new Handler(Looper.getMainLooper());
            confViewHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                // Checked again at run time because the trackers may have changed during the
                // delay.
                if(adView != null && adView.confViewTrackers !=null && adView.confViewTrackers.size() >0){
                    adView.fireConfirmedViewTracker();
                }
                }
            },confViewTimeout);
        }
    }

    @Override
    public void interacted() {

    }

    @Override
    public boolean backPressed() {
        // Returning true consumes the back press while the countdown runs. The positive button
        // resumes the timer and the video; the negative one leaves the ad.
        if ((countdownTimer != null) && !countdownTimer.isFinished()){ // countdown timer isn't expired
            countdownTimer.pauseTimer();
            if(webView != null){
                webView.videoAdPause();
            }
            RewardedDialog rewardedDialog = new RewardedDialog.Builder(adActivity)
                    .setPositiveButtonListener(new RewardedDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            countdownTimer.resumeTimer();
                            if(webView != null) webView.videoAdResume();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButtonListener(new RewardedDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dismissRewarded();
                            dialog.dismiss();
                        }
                    })
                    .build();
            rewardedDialog.show();
            return true;
        } else {
            // Once the countdown has finished, back reports the collapse and returns false so the
            // host activity handles it.
            if ((adView != null) && (adView.getAdDispatcher() != null)) {
                adView.getAdDispatcher().onAdCollapsed();
            }
            return false;
        }
    }

    @Override
    public void destroy() {
        // The web view is pulled out of the layout and destroyed before its context is restored;
        // the saved context is cleared afterwards either way.
        if (webView != null) {
            ViewUtil.removeChildFromParent(webView);
            webView.destroy();
            if (previousBaseContext != null) {
                if ((webView.getContext()) instanceof MutableContextWrapper) {
                    ((MutableContextWrapper) webView.getContext()).setBaseContext(previousBaseContext);
                }
                previousBaseContext = null;
            }
            webView = null;
        }

        if (adView != null) {
            adView.setAdImplementation(null);
        }

        if (autoDismissHandler != null) {
            autoDismissHandler.removeCallbacksAndMessages(null);
        }

        if (countdownTimer != null) {
            countdownTimer.cancelTimer();
        }

        if (confViewHandler != null) {
            confViewHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void browserLaunched() {
        // Leaves the ad after a click opens the browser, but only when the ad view asks to dismiss
        // on click.
        if ((adView != null) && adView.isShouldDismissOnClick()) {
            dismissRewarded();
        }
    }

    @Override
    public void clickUrlReturned() {
        if ((adView != null) && adView.isShouldDismissOnClick()) {
            dismissRewarded();
        }
    }

    @Override
    public WebView getWebView() {
        // Null when no queued AdWebView was shown or after destroy.
        return webView;
    }
    // Interface Methods - Ends
}
