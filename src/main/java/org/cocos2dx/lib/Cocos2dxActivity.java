/*
 * Sets up a game activity that owns a full-screen GLSurfaceView and a main-thread Handler, and
 * publishes itself through static fields so code without a reference can reach it. Subclasses hook
 * in by overriding myGlThread, which runs on every frame, myhandleMessage, which receives every
 * message sent to handler, and myDestroy, which runs after onDestroy. quitWindow shows a dialog
 * that cannot be dismissed, whose only button finishes the activity and then kills the process.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the game's activity: a GL view whose frames run myGlThread on the GL thread, and a
 * main-thread handler whose messages reach myhandleMessage.
 */
public class Cocos2dxActivity extends Activity {
    /**
     * instance and g_context both point to the most recently created activity and are set in
     * onCreate; they are null before that, and onDestroy here does not clear them.
     */
    public static Cocos2dxActivity instance;
    public static Cocos2dxActivity g_context;
    public static Handler handler;
    public GLSurfaceView mGLView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = g_context = this;
        // Returning true marks every message as handled; each one goes to myhandleMessage whatever
        // its what.
        handler = new Handler(Looper.getMainLooper(), msg -> {
            myhandleMessage(msg);
            return true;
        });
        mGLView = new GLSurfaceView(this);
        mGLView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // This runs on the GL thread, not the main thread, so any view work started from
                // here has to be posted through handler.
                myGlThread();
            }
        });
        setContentView(mGLView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myDestroy();
    }

    protected void myDestroy() {
    }

    public void myGlThread() {
    }

    protected void myhandleMessage(Message msg) {
    }

    // A message box whose only button quits the game.
    public void quitWindow(String title, String message) {
        // setCancelable(false) stops back and outside taps from closing the dialog, so the button
        // is the only way out.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> exitMyApp()).show();
    }

    public void exitMyApp() {
        finish();
        // finish alone leaves the process running. Killing the app's own pid right after ends it
        // at once, so onDestroy and myDestroy may never run.
        Process.killProcess(Process.myPid());
    }
}
