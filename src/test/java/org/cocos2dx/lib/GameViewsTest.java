/*
 * Robolectric tests for three game views: CCXWebView placing, loading and removing a WebView in
 * the content frame of a running TestsDemo, CGPlayer playing the video URI of its launching intent
 * and reporting its end to native code, and WebViewDialog showing a page below a close button.
 * Views are reached by child index, so the assertions depend on the order in which the code adds
 * them; native calls are seen only as lines printed to System.out.
 */
package org.cocos2dx.lib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.function.Consumer;

import org.cocos2dx.tests.TestsDemo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class GameViewsTest {
    private TestsDemo game;

    @Before
    public void startGame() {
        // setup() runs create, start and resume, so the content views exist before each test.
        game = Robolectric.buildActivity(TestsDemo.class).setup().get();
    }

    @Test
    public void webViewShowsAtItsPlaceLoadsUrlAndGoes() {
        CCXWebView web = new CCXWebView();
        web.displayWebView(10, 20, 300, 200);
        // Child 1 of the content frame is the layout that displayWebView added; child 0 holds the
        // GL view.
        LinearLayout layout = (LinearLayout) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1);
        WebView view = (WebView) layout.getChildAt(0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The four arguments become left margin, top margin, width and height, in that order.
        assertEquals(List.of(10, 20, 300, 200), List.of(params.leftMargin, params.topMargin, params.width, params.height));

        web.updateURL("http://127.0.0.1/notice.html");
        assertEquals("http://127.0.0.1/notice.html", shadowOf(view).getLastLoadedUrl());
        web.removeWebView();
        assertEquals(0, layout.getChildCount());
        assertTrue(shadowOf(view).wasDestroyCalled());
    }

    /**
     * The VideoView is the first child of the player's content frame; its shadow exposes the
     * listeners CGPlayer set.
     */
    private static ShadowVideoView video(CGPlayer player) {
        return shadowOf((VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void playerPlaysIntentVideoAndEachEndTellsNativeOnce() {
        Uri movie = Uri.parse("file:///sdcard/cg/opening.mp4");
        List<Consumer<CGPlayer>> ends = List.of(
                p -> p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)),
                p -> p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)),
                p -> video(p).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0),
                p -> video(p).getOnCompletionListener().onCompletion(null),
                p -> {
                    // A one-element array carries the seek listener out of the anonymous
                    // MediaPlayer; the prepared callback must register it, or the call to seek[0]
                    // below throws.
                    MediaPlayer.OnSeekCompleteListener[] seek = new MediaPlayer.OnSeekCompleteListener[1];
                    video(p).getOnPreparedListener().onPrepared(new MediaPlayer() {
                        @Override
                        public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
                            seek[0] = listener;
                        }
                    });
                    seek[0].onSeekComplete(null);
                });
        PrintStream console = System.out;
        try {
            for (Consumer<CGPlayer> end : ends) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // A fresh autoflushed buffer per case keeps each count to that player's output.
                System.setOut(new PrintStream(out, true, UTF_8));
                CGPlayer player = Robolectric.buildActivity(CGPlayer.class, new Intent(Intent.ACTION_VIEW, movie)).setup().get();
                assertEquals(movie.toString(), video(player).getVideoURIString());
                assertEquals(ShadowVideoView.START, video(player).getCurrentVideoState());
                assertFalse(out.toString(UTF_8).contains("nativePlayEndCB"));

                end.accept(player);
                // A second completion after each end checks that the end is reported once, not
                // once per event.
                video(player).getOnCompletionListener().onCompletion(null);
                assertTrue(player.isFinishing());
                // Split with limit -1 keeps trailing empty pieces, so pieces minus one counts
                // occurrences: output ending in one native nativePlayEndCB() gives two pieces, so
                // 1.
                assertEquals(1, out.toString(UTF_8).split("native nativePlayEndCB\\(\\)", -1).length - 1);
            }
        } finally {
            System.setOut(console);
        }
    }

    @Test
    public void dialogShowsUrlBelowCloseButtonWhichClosesIt() {
        WebViewDialog dialog = new WebViewDialog(game, "http://127.0.0.1/news.html", null);
        dialog.show();
        RelativeLayout page = (RelativeLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) page.getChildAt(1);
        assertEquals("http://127.0.0.1/news.html", shadowOf(web).getLastLoadedUrl());
        // The top margin is 33 dp in pixels, which keeps the WebView below the close button at
        // child 2.
        assertEquals(WebViewDialog.dip2px(game, 33), ((RelativeLayout.LayoutParams) web.getLayoutParams()).topMargin);

        ((Button) page.getChildAt(2)).performClick();
        assertFalse(dialog.isShowing());
    }
}
