/*
 * A full-screen Activity that plays the video at the launching Intent's data URI and tells native
 * code when playback ends through nativePlayEndCB. Completion, a playback error, any key press,
 * any touch and any finished seek all go through goback, which notifies native code, finishes the
 * activity and clears the static instance. onPause saves the position and pauses; onResume seeks
 * back to it and restarts playback.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.VideoView;

public class CGPlayer extends Activity implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener {
    static CGPlayer instance;
    public static Intent intent;
    private int stopPosition;
    private VideoView videoView;

    // notifies native code once and closes the player
    private void goback() {
        // instance is null after the first call, so a second trigger, such as a touch followed by
        // completion, neither calls native code again nor finishes twice.
        if (instance != null) {
            nativePlayEndCB();
            instance.finish();
            instance = null;
        }
    }

    private static native void nativePlayEndCB();

    @Override
    public void onCompletion(MediaPlayer player) {
        System.out.println("CGPlayer onCompletion\n");
        goback();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        videoView = new VideoView(this);
        videoView.setVideoURI(getIntent().getData());
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        // The seek listener can be attached only here, because VideoView hands out its MediaPlayer
        // in the prepared callback.
        videoView.setOnPreparedListener(player -> player.setOnSeekCompleteListener(this));
        setContentView(videoView);
        videoView.start();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        goback();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            videoView.pause();
            goback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every key is treated the same way, and the event is reported as not consumed even though
        // the player has already closed.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            // The position is in milliseconds and is what onResume seeks back to.
            stopPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.seekTo(stopPosition);
            videoView.start();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        // Any completed seek closes the player, whichever call started it.
        goback();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            videoView.pause();
            goback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any touch action, including the first down event, ends playback.
        return false;
    }
}
