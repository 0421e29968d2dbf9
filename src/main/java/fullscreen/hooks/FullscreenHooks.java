/*
 * Five static methods each take an e_2 instance and return at once without reading it, so calling
 * any of them has no effect.
 */
package fullscreen.hooks;

import com.hyprmx.android.sdk.fullscreen.e_2;

// Callbacks that intentionally do nothing.
public final class FullscreenHooks {

    public static void onFullscreenPrepared(e_2 fullscreen) {
    }

    public static void onFullscreenShown(e_2 fullscreen) {
    }

    public static void onFullscreenClicked(e_2 fullscreen) {
    }

    public static void onFullscreenClosed(e_2 fullscreen) {
    }

    public static void onFullscreenError(e_2 fullscreen) {
    }

}
