/*
 * Drives one mediated rewarded ad. The constructor checks the adapter, starts the timeout and
 * latency clock, then asks the adapter for an ad, turning anything it throws into an
 * INTERNAL_ERROR failure. The create factory returns the controller or null. Later calls pass
 * readiness, show and lifecycle events to the adapter, and rewarded events to the rewarded
 * dispatcher.
 */
package net.briteren.sdk;

import android.app.Activity;

import net.briteren.sdk.ut.UTAdRequester;
import net.briteren.sdk.ut.adresponse.CSMSDKAdResponse;
import net.briteren.sdk.utils.Clog;

public class MediatedRewardedAdViewController extends MediatedAdViewController {

    /**
     * May be null; both rewarded callbacks check it before forwarding.
     */
    private RewardedAdDispatcher rewardedListener;

    public MediatedRewardedAdViewController(
            Activity activity,
            UTAdRequester utAdRequester,
            CSMSDKAdResponse sdkAdResponse,
            AdDispatcher adListener,
            RewardedAdDispatcher rewardedListener
    ) {
        super(utAdRequester, sdkAdResponse, adListener, MediaType.REWARDED);
        this.rewardedListener = rewardedListener;

        // When isValid fails for MediatedRewardedAdView, construction stops here, so no timeout
        // starts and no request is made.
        if (!isValid(MediatedRewardedAdView.class)) {
            return;
        }
        startTimeout();
        markLatencyStart();

        // Stays null unless requestAd throws; the failure is reported after the try, so onAdFailed
        // is called at most once from here.
        ResultCode maybeResult = null;
        try {
            if (null != activity) {
                ((MediatedRewardedAdView) mAV).requestAd(
                        this,
                        activity,
                        sdkAdResponse.getParam(),
                        sdkAdResponse.getId(),
                        getTargetingParameters(),
                        sdkAdResponse.getCustomTargeting()

                );
            } else {
                // A null activity is only logged; maybeResult stays null, so no failure is
                // reported from this branch.
                Clog.e(Clog.mediationLogTag, Clog.getString(R.string.am_mediated_request_null_activity));
            }

        } catch (Exception e) {
            Clog.e(Clog.mediationLogTag, Clog.getString(R.string.am_mediated_request_exception), e);
            maybeResult = ResultCode.INTERNAL_ERROR;
        } catch (Error e) {
            // Error is caught as well, so a failure such as a missing adapter class also ends as
            // INTERNAL_ERROR instead of propagating.
            Clog.e(Clog.mediationLogTag, Clog.getString(R.string.am_mediated_request_error), e);
            maybeResult = ResultCode.INTERNAL_ERROR;
        }

        if (null != maybeResult) {
            onAdFailed(maybeResult);
        }
    }

    // create & validate inside factory method
    public static MediatedRewardedAdViewController create(
            Activity activity,
            UTAdRequester utAdRequester,
            CSMSDKAdResponse sdkAdResponse,
            AdDispatcher adListener,
            RewardedAdDispatcher rewardedListener
    ) {
        MediatedRewardedAdViewController mediatedAdViewController = new MediatedRewardedAdViewController(
                activity,
                utAdRequester,
                sdkAdResponse,
                adListener,
                rewardedListener
        );

        // A constructor cannot return null, so the factory checks hasFailed and hands callers null
        // for a failed request.
        if (mediatedAdViewController.hasFailed) {
            return null;
        } else {
            return mediatedAdViewController;
        }
    }

    @Override
    public boolean isReady() {
        return ((MediatedRewardedAdView) mAV).isReady();
    }

    @Override
    public void onDestroy() {
        // Set before the adapter is destroyed, so any later show call does nothing.
        destroyed = true;
        if (null != mAV) mAV.onDestroy();
    }

    @Override
    public void onPause() {
        if (null != mAV) mAV.onPause();
    }

    @Override
    public void onResume() {
        if (null != mAV) mAV.onResume();
    }

    public void onRewardedAdFailedToShow(RewardedErrorCode errorCode) {
        if (rewardedListener != null) {
            rewardedListener.onRewardedAdFailedToShown(errorCode);
        }
    }

    public void onUserEarnerReward(RewardItem rewardItem) {
        if (rewardedListener != null) {
            rewardedListener.onUserEarnedReward(rewardItem);
        }
    }

    @Override
    public void show() {
        if (null != mAV && !destroyed) ((MediatedRewardedAdView) mAV).show();
    }
}
