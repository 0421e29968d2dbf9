/*
 * Contract for a mediated rewarded adapter: it requests an ad with targeting data through its
 * controller, reports readiness, shows the ad, and follows the pause, resume and destroy
 * lifecycle.
 */
package net.briteren.sdk;

import android.app.Activity;

import java.util.HashMap;

public interface MediatedRewardedAdView extends MediatedAdView {
    void requestAd(
            final MediatedRewardedAdViewController mediatedAdViewController,
            final Activity activity,
            final String parameter,
            final String uid,
            final TargetingParameters targetingParameters,
            final HashMap<String, Object> customTarget
    );

    boolean isReady();

    void show();

    @Override
    void destroy();

    @Override
    void onPause();

    @Override
    void onResume();

    @Override
    void onDestroy();

}
