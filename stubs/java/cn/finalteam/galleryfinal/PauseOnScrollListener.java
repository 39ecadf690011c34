// Part of the small GalleryFinal stand-in: the app's hook to pause image loading while the picker scrolls;
// getActivity() is the picker's activity while it is open.
package cn.finalteam.galleryfinal;

import android.app.Activity;

public abstract class PauseOnScrollListener {

    final boolean pauseOnScroll;
    final boolean pauseOnFling;
    Activity activity;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    public Activity getActivity() {
        return activity;
    }

    public abstract void resume();

    public abstract void pause();
}
