/*
 * Plays the file path or URL from the "video_path" extra full screen, in a centred VideoView on
 * black with a MediaController. onCreate starts playback at once, onPause pauses it, and onDestroy
 * stops it and releases the player.
 */
package com.zenvirix.hhsoftlibrarykit.picture;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 视频播放：播放extra "video_path"中的本地或网络视频
 */
public class HHSoftPictureVideoPlayActivity extends Activity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before setContentView, which needs them in place
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        // WRAP_CONTENT with centre gravity lets the VideoView size itself to the video's
        // proportions, with black around it.
        rootLayout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(rootLayout);
        MediaController mediaController = new MediaController(this);
        // Anchoring places the controller's bar over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // setVideoPath takes a local path as well as an http url.
        videoView.setVideoPath(getIntent().getStringExtra("video_path"));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }
}
