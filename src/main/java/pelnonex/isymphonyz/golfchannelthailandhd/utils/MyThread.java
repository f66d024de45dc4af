/*
 * Runnable that loops with one-second sleeps, so it has to run on its own thread and not on the UI
 * thread. On each tick it posts work to the activity that shows the progress bar while the video
 * is stopped and, when the display width changes, lays out the video for landscape or portrait.
 * The loop ends only when the thread is interrupted. Only the three-argument constructor sets the
 * preferences and display metrics, and the top menu and video layouts must be passed through their
 * setters before run starts, because doWork reads all of them.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import pelnonex.isymphonyz.golfchannelthailandhd.R;

public class MyThread implements Runnable {

    /**
     * When true, the progress bar stays hidden even while the video is not playing.
     */
    boolean forceGone = false;
    /**
     * width starts at 0, so the first tick applies a layout as long as the display reports a
     * nonzero width.
     */
    int width = 0;
    int height = 0;
    Activity activity;
    VideoView videoView;
    ProgressBar progressBar;
    RelativeLayout topMenuLayout;
    RelativeLayout layoutVideo;
    AppPreference appPreference;
    /**
     * Read on every tick to get the current pixel size of the display.
     */
    DisplayMetrics metrics;

    public MyThread(Activity activity) {
        this.activity = activity;
    }

    public MyThread(Activity activity, VideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }

    public MyThread(Activity activity, VideoView videoView, ProgressBar progressBar) {
        this.activity = activity;
        this.videoView = videoView;
        this.progressBar = progressBar;
        // Supplies the portrait box size that setScreenWidth and setScreenHeight stored earlier.
        appPreference = new AppPreference(activity);
        metrics = activity.getResources().getDisplayMetrics();
    }

    public void setTopMenuLayout(RelativeLayout topMenuLayout) {
        this.topMenuLayout = topMenuLayout;
    }

    public void setLayoutVideo(RelativeLayout layoutVideo) {
        this.layoutVideo = layoutVideo;
    }

    public void setForceProgressBarGone(boolean forceGone) {
        this.forceGone = forceGone;
    }

    /**
     * Sleeping after each doWork gives a one-second cadence. An interrupt that arrives during the
     * sleep ends up in the catch block below.
     */
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                doWork();
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Throwing InterruptedException clears the interrupt flag, so it has to be set
                // again here; without this the while condition stays true and the loop never
                // stops.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Only posts work to the UI thread, so all view changes and the reads and writes of width and
     * height happen there.
     */
    public void doWork() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (videoView.isPlaying() || forceGone) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // Re-layout only when the screen width changes (orientation switch)
                if (width != metrics.widthPixels) {
                    width = metrics.widthPixels;
                    height = metrics.heightPixels;
                    // A wider-than-tall display, for example 1920x1080, hides the top menu and
                    // fills the parent with the video. A square display goes to the portrait
                    // branch.
                    if (width > height) {
                        topMenuLayout.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams paramsVideo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        videoView.setLayoutParams(paramsVideo);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // With all four parent-edge rules set, the container is pinned to every
                        // side of the parent.
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutVideo.setLayoutParams(params);
                    } else {
                        topMenuLayout.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams paramsVideo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        videoView.setLayoutParams(paramsVideo);
                        // The portrait box uses the stored screen size and falls back to 480x320
                        // if it was never saved; the BELOW rule places it under the top menu.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(appPreference.getScreenWidth(), appPreference.getScreenHeight());
                        params.addRule(RelativeLayout.BELOW, R.id.topMenuLayout);
                        layoutVideo.setLayoutParams(params);
                    }
                }
            }
        });
    }


}
