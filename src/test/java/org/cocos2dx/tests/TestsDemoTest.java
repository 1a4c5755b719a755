/*
 * Robolectric tests of TestsDemo's static bridge between native code, the channel SDK and
 * TalkingDataAppCpa, watched through System.out: SDK calls print themselves, and calls into native
 * code print as lines starting with native. startGame redirects output before launch and empties
 * the buffer after it, and restore puts the console back. Results bound for native code are queued
 * and delivered when myGlThread runs, so tests call it where the next frame would. Work posted to
 * the main looper runs only when a test idles it.
 */
package org.cocos2dx.tests;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.os.Process;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestsDemoTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream console = System.out;
	private ActivityController<TestsDemo> controller;
	private TestsDemo game;

	@Before
	public void startGame() {
		System.setOut(new PrintStream(out, true, UTF_8));
		// g_uid is static; clearing it stops the uid set by the statistics test from carrying into
		// other tests.
		TestsDemo.g_uid = "";
		controller = Robolectric.buildActivity(TestsDemo.class).setup();
		game = controller.get();
		// Drops the launch output so each test sees only its own calls.
		out.reset();
	}

	@After
	public void restore() {
		System.setOut(console);
		// Without the property, sign-in uses the default account 10001 again.
		System.clearProperty("sfonline.user");
	}

	private String printed() {
		return out.toString(UTF_8);
	}

	private void login() {
		TestsDemo.openQudaoLoginWindow();
		// The sign-in result is posted to the main looper; idling runs it before the output is
		// read.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void startShowsGlViewAndPassesPauseResumeToIt() {
		assertSame(game, Cocos2dxActivity.instance);
		assertSame(game.mGLView, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		List<String> calls = new ArrayList<>();
		// Swapping mGLView after launch shows that pause and resume go to whatever view the field
		// holds at that time.
		game.mGLView = new GLSurfaceView(game) {
			@Override
			public void onPause() {
				calls.add("pause");
			}

			@Override
			public void onResume() {
				calls.add("resume");
			}
		};
		controller.pause().resume();
		assertEquals(List.of("pause", "resume"), calls);
	}

	@Test
	public void loginReachesNativeOnNextFrameAndFailureAsksRelogin() {
		login();
		assertTrue(printed().contains("SFOnlineHelper.login Login user=10001"));
		assertFalse(printed().contains("native qudaoSdkLoginSuccess"));
		game.myGlThread();
		assertTrue(printed().contains("native qudaoSdkLoginSuccess(token-10001, 10001, , stub)"));

		out.reset();
		// An empty user makes sign-in fail, which must raise the toast and a re-login request.
		System.setProperty("sfonline.user", "");
		login();
		assertEquals("账户登陆失败", ShadowToast.getTextOfLatestToast());
		assertTrue(printed().contains("native setQudaoLoginStateReLogin()"));
	}

	@Test
	public void accountSwitchRelogsInThenReportsStoredAccountWithoutSdk() {
		login();
		game.myGlThread();
		System.setProperty("sfonline.user", "10002");
		login();
		out.reset();
		game.myGlThread();
		// With 10001 signed in, signing in as 10002 leads to only a re-login request on the next
		// frame.
		assertEquals("native setQudaoLoginStateReLogin()", printed().trim());

		out.reset();
		login();
		// The third sign-in skips the SDK and reports the stored account 10002 on the next frame.
		assertFalse(printed().contains("SFOnlineHelper.login"));
		game.myGlThread();
		assertTrue(printed().contains("native qudaoSdkLoginSuccess(token-10002, 10002, , stub)"));
	}

	@Test
	public void logoutTellsNativeToLogInAgain() {
		TestsDemo.openQudaoLogout();
		shadowOf(getMainLooper()).idle();
		assertTrue(printed().contains("SFOnlineHelper.logout LoginOut\nnative setQudaoLoginStateReLogin()"));
	}

	@Test
	public void rechargePaysDiamondLabelAndHearsUnpaid() {
		TestsDemo.openQudaoChongzhi("order-7".getBytes(UTF_8), 6, "钻石".getBytes(UTF_8));
		shadowOf(getMainLooper()).idle();
		// Price 6 appears as 600 in the label 600钻石, followed by count 100, the order id and an
		// empty callback URL, and then the unpaid answer.
		assertTrue(printed().contains("SFOnlineHelper.pay 6 600钻石 100 order-7 \n================yijie chongzhi no ="));
	}

	@Test
	public void exitWithoutSdkExitPageEndsTheApp() {
		TestsDemo.exit91SDK();
		shadowOf(getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void roleStatisticsSendEventByFlagsAndNoneWhenAKeyIsMissing() throws Exception {
		TestsDemo.g_uid = "u9";
		// role lacks gold and viplv, which full adds; the isnew and islevelup pairs yes/yes,
		// no/yes and no/no yield createrole, levelup and enterServer, in that order.
		String role = "{\"name\":\"阿飞\",\"lv\":\"3\",\"zid\":\"7\",\"zname\":\"七区\",";
		String full = role + "\"gold\":\"50\",\"viplv\":\"1\",";
		TestsDemo.qudaoTongJi((full + "\"isnew\":\"yes\",\"islevelup\":\"yes\"}").getBytes(UTF_8), 0);
		TestsDemo.qudaoTongJi((full + "\"isnew\":\"no\",\"islevelup\":\"yes\"}").getBytes(UTF_8), 0);
		TestsDemo.qudaoTongJi((full + "\"isnew\":\"no\",\"islevelup\":\"no\"}").getBytes(UTF_8), 0);
		Map<String, JSONObject> events = new HashMap<>();
		List<String> order = new ArrayList<>();
		for (String line : printed().split("\n")) {
			if (line.startsWith("SFOnlineHelper.setData ")) {
				// Limit 3 keeps the JSON value whole even if it contains spaces.
				String[] part = line.split(" ", 3);
				order.add(part[1]);
				events.put(part[1], new JSONObject(part[2]));
			}
		}
		assertEquals(List.of("createrole", "levelup", "enterServer"), order);
		assertTrue(printed().contains("SFOnlineHelper.setRoleData u9 阿飞 3 7 七区"));
		assertEquals("50", events.get("enterServer").getString("balance"));
		assertNotEquals("0", events.get("createrole").getString("roleCTime"));
		assertNotEquals("0", events.get("levelup").getString("roleLevelMTime"));

		out.reset();
		// With gold and viplv missing, role data is still set but no event is sent.
		TestsDemo.qudaoTongJi((role + "\"isnew\":\"yes\"}").getBytes(UTF_8), 0);
		assertTrue(printed().contains("SFOnlineHelper.setRoleData u9"));
		assertFalse(printed().contains("SFOnlineHelper.setData"));
	}

	@Test
	public void talkingDataGetsDecodedPayAndRegister() {
		TestsDemo.talkingdataTongjiPay("u9".getBytes(UTF_8), "order-7".getBytes(UTF_8), 600, "CNY".getBytes(UTF_8));
		TestsDemo.talkingdataTongjiRegister("新玩家".getBytes(UTF_8));
		assertTrue(printed().contains("TalkingDataAppCpa.onPay u9 order-7 600 CNY"));
		assertTrue(printed().contains("TalkingDataAppCpa.onRegister 新玩家"));
	}

	@Test
	public void chargeResultRaisesFinishAndFailureReportsState2() {
		TestsDemo.openQudaoChongzhi("ex-1".getBytes(UTF_8), 6, "钻石".getBytes(UTF_8));
		// A result carrying signvalue does not finish the charge; the same result without it does,
		// on the next frame.
		game.onActivityResult(199, Activity.RESULT_OK, new Intent().putExtra("resultinfo", "ok").putExtra("signvalue", "s"));
		game.myGlThread();
		assertFalse(printed().contains("native qudaoSdkQudaoChongzhi"));

		game.onActivityResult(199, Activity.RESULT_OK, new Intent().putExtra("resultinfo", "ok"));
		game.myGlThread();
		assertTrue(printed().contains("native qudaoSdkQudaoChongzhiFinish()"));
		assertFalse(printed().contains("native qudaoSdkQudaoChongzhiState"));

		out.reset();
		// A cancelled result reports state 2 for order ex-1 at once; the finish follows on the
		// next frame.
		game.onActivityResult(199, Activity.RESULT_CANCELED, null);
		assertTrue(printed().contains("native qudaoSdkQudaoChongzhiState(ex-1, 计费失败, 2)"));
		game.myGlThread();
		assertTrue(printed().contains("native qudaoSdkQudaoChongzhiFinish()"));
	}

	@Test
	public void errorMessageOpensQuitWindowWhoseButtonEndsTheApp() {
		// A message with what -4 and a text object opens a dialog showing that text.
		TestsDemo.handler.sendMessage(Message.obtain(null, -4, "网络连接失败"));
		shadowOf(getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("网络连接失败", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
