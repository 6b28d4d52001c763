/*
 * Drives the game shell under Robolectric. Each call goes through GameHost.call with a return kind
 * ("int", "bool", "str" or "void"), a module ("common" or "channel"), a method name and one string
 * argument. The tests then check the string answers, toasts, started intents, pay SDK state and
 * the calls recorded toward native code. Each test begins with a freshly started game activity,
 * and the shared CCPaySdk object is reset to answer login success and payment status 201 while
 * signed out. Work that lands on the main looper is run explicitly before anything it produces is
 * asserted.
 */
package com.talrotec.chainknights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garnorio.ccpay.bean.PlayUserInfo;
import com.garnorio.ccpay.sdk.CCPaySdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
	/**
	 * Role fields joined by "#:;" are role id, money, level, name, vip, creation time and level-up
	 * time. Tests prefix a data-type digit, so "4" + ROLE splits into the eight fields
	 * submitExtendData needs, while the five-field string in channelRoleDataIsParsed is ignored.
	 */
	private static final String ROLE = "#:;r7#:;250#:;12#:;Knight#:;3#:;1700000000#:;1700000500";
	private Activity game;
	/**
	 * Size of the recorded native-call list right after setup; received() reads from this index,
	 * so calls made while the activity started are not counted.
	 */
	private int mark;

	@Before
	public void startGame() throws Exception {
		// getInstance always returns the same object, so answers that an earlier test changed
		// would otherwise carry over.
		CCPaySdk.getInstance().setLoginAnswer(CCPaySdk.LOGIN_SUCCESS);
		// 201 makes payments fail, which channelPayment relies on until it switches to 200.
		CCPaySdk.getInstance().setPayAnswer(201);
		// onTerminate clears the user, so isLogin is false and a payment first asks the player to
		// log in.
		CCPaySdk.getInstance().onTerminate(); // signed out, as at a fresh start
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1)); // past ToastUtils' 2 s window of an earlier test
		game = GameHost.start(null);
		// Taken after start so that startup calls fall before the mark.
		mark = GameHost.nativeCalls(0).size();
	}

	/**
	 * Calls recorded since setup, in order, so index 0 is the first call the test itself caused.
	 */
	private List<String> received() throws Exception {
		return GameHost.nativeCalls(mark);
	}

	/**
	 * The outcome follows whatever answer setLoginAnswer last set.
	 */
	private void login() {
		GameHost.call("bool", "channel", "ccplayLogin", "");
	}

	@Test
	public void appStartShowsSplashThenGameWithSdkWired() {
		// Portrait orientation is 1 in Android's Configuration, which is why the SDK log must hold
		// "onConfigurationChanged 1".
		game.getApplication().onConfigurationChanged(game.getResources().getConfiguration());
		// containsAll ignores order and extra entries, so only these startup steps are required.
		assertTrue(sdkLog().containsAll(Arrays.asList("attachBaseContext", "onCreate(application)", "init nativerpg", "onCreate nativerpg",
				"onConfigurationChanged 1")));
		assertTrue(game instanceof nativerpg);
		assertEquals(game, GameCommJNI.context);
		assertEquals(game, SDKInterface.context);
		CCPaySdk.getInstance().logout(game); // the logout listener set in onCreate answers
		// logout posts the listener to the main looper; running one task delivers it, and the game
		// answers with its account-logged-out toast.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("账号注销了~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commonQueries() {
		assertEquals("1", GameHost.call("int", "common", "getVersionCode", ""));
		assertEquals("1000", GameHost.call("int", "common", "getAvailableSpare", "true"));
		assertTrue(Integer.parseInt(GameHost.call("int", "common", "getTotalMemory", "")) > 0);
		// Unknown names fall back to a default per kind: "-1" for int, "false" for bool and "" for
		// str.
		assertEquals("-1", GameHost.call("int", "common", "noSuchMethod", ""));
		assertEquals("true", GameHost.call("bool", "common", "isConnect", ""));
		assertEquals("false", GameHost.call("bool", "common", "noSuchMethod", ""));
		assertEquals("1.0.0", GameHost.call("str", "common", "getVersionName", ""));
		assertEquals("ck_app", GameHost.call("str", "common", "getManifestInfo", "MLW_APP_ID"));
		// A key missing from the manifest metadata gives an empty string.
		assertEquals("", GameHost.call("str", "common", "getManifestInfo", "NO_SUCH_KEY"));
		// Only the hh:mm:ss shape is checked, not the value.
		assertTrue(GameHost.call("str", "common", "getTime", "").matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("", GameHost.call("str", "common", "noSuchMethod", ""));
	}

	@Test
	public void commonActions() throws Exception {
		// Opening a URL starts a browsable ACTION_VIEW activity, read back from the activity's
		// shadow.
		GameHost.call("void", "common", "connectUrl", "http://127.0.0.1/news");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
		// The vibrator shadow records 300 ms, the first field of the argument.
		GameHost.call("void", "common", "Vibrate", "300,2");
		assertEquals(300, ((ShadowVibrator) shadowOf(game.getSystemService(android.os.Vibrator.class))).getMilliseconds());
		GameHost.call("void", "common", "cancelVibrate", "");
		assertTrue(((ShadowVibrator) shadowOf(game.getSystemService(android.os.Vibrator.class))).isCancelled());
		GameHost.call("void", "common", "toUpdateRes", "12MB");
		assertEquals("12MB", GameCommJNI.updateSize);
		// These dialog and exit methods must not reach native code, as the empty list below
		// checks.
		for (String quiet : new String[] {"toUpdateDialog", "toResNoDialog", "toExitDialog", "exitMessage"}) {
			GameHost.call("void", "common", quiet, "");
		}
		assertEquals(Arrays.asList(), received());
		// Each UI state becomes one native call in this order; both UI_STATE_LOGIN and
		// UI_STATE_RESTARTLAND map to nativeLoginGame.
		for (int state : new int[] {GameCommJNI.UI_STATE_LOGIN, GameCommJNI.UI_STATE_BACKGAME, GameCommJNI.UI_STATE_RESTARTLAND,
				GameCommJNI.UI_STATE_EXITGAME, GameCommJNI.UI_STATE_BEGINUPDATE}) {
			GameCommJNI.toMessageUI(state);
		}
		// idle runs every queued main-looper task before the recorded calls are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("nativeCommInterface nativeLoginGame null_str", "nativeCommInterface nativeBackGame null_str",
				"nativeCommInterface nativeLoginGame null_str", "nativeCommInterface nativeGameEnd null_str",
				"nativeCommInterface nativeBeginUpdate null_str"), received());
	}

	@Test
	public void channelLoginSucceedsFailsOrIsCancelled() throws Exception {
		// Role data of type 1 is stored first; the assertion below expects the login to have
		// resubmitted it with type 3.
		GameHost.call("void", "channel", "submitExtendData", "1" + ROLE);
		login();
		assertEquals("登录成功~", ShadowToast.getTextOfLatestToast());
		assertTrue(CCPaySdk.getInstance().isFloatingShown());
		assertEquals(3, CCPaySdk.getInstance().getLastExtraData().dataType);
		// The payload is uid:token; with CCPaySdk the uid is decimal digits and the token a UUID
		// with its dashes removed, so it matches \d+:\w+.
		assertTrue(received().get(0).matches("nativeCommInterface loginCCPlaySuccess \\d+:\\w+"));
		CCPaySdk.getInstance().setLoginAnswer(CCPaySdk.LOGIN_FAIL);
		login();
		// Each login adds one native call, so the three outcomes sit at indexes 0, 1 and 2.
		assertTrue(received().get(1).startsWith("nativeCommInterface loginCCPlayFailed login CCPlay error ("));
		CCPaySdk.getInstance().setLoginAnswer(CCPaySdk.LOGIN_CANCEL);
		login();
		assertEquals("nativeCommInterface loginCCPlayCancel login CCPlay cancel", received().get(2));
	}

	@Test
	public void channelSignOutTellsTheGameAndLogsInAgain() throws Exception {
		login();
		GameHost.call("void", "channel", "ccplaySignOut", "");
		List<String> calls = received();
		// Index 0 is the first login; sign-out adds signoutSuccess and then a fresh login success,
		// leaving the SDK signed in.
		assertEquals("nativeCommInterface signoutSuccess null", calls.get(1));
		assertTrue(calls.get(2).startsWith("nativeCommInterface loginCCPlaySuccess "));
		assertTrue(CCPaySdk.getInstance().isLogin());
	}

	@Test
	public void channelPayment() throws Exception {
		// This is called straight on GameCommJNI, so the toast appears only after one looper task
		// runs. Because the player is signed out, it asks them to log in first.
		GameCommJNI.commMethodVoidAndStr3("channel", "paymentInfo", "p1:Gem:60 gems");
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("请登录后操作~", ShadowToast.getTextOfLatestToast());
		// Running the rest of the queue lets the login started by the payment request complete.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(CCPaySdk.getInstance().isLogin()); // the login that followed
		// Cleared so the count below sees only the next call.
		ShadowToast.reset();
		// A request with only two colon-separated fields shows nothing, unlike the three-field
		// request after it.
		GameHost.call("void", "channel", "paymentInfo", "p1:Gem");
		assertEquals(0, ShadowToast.shownToastCount());
		GameHost.call("void", "channel", "paymentInfo", "p1:Gem:60 gems");
		// With status 201 the game shows its payment-failed toast.
		assertEquals("支付失败\n", ShadowToast.getTextOfLatestToast());
		// Status 200 reports success, which reaches native code as paysuccess followed by digits.
		CCPaySdk.getInstance().setPayAnswer(200);
		GameHost.call("void", "channel", "paymentInfo", "p1:Gem:60 gems");
		List<String> calls = received();
		assertTrue(calls.get(calls.size() - 1).matches("nativeCommInterface paysuccess \\d+"));
	}

	@Test
	public void channelRoleDataIsParsed() {
		// Kept by reference so that the identity comparison proves no new data was submitted.
		PlayUserInfo before = CCPaySdk.getInstance().getLastExtraData();
		GameHost.call("void", "channel", "submitExtendData", "4#:;r7#:;250#:;12#:;Knight");
		assertTrue("fewer than 8 fields send nothing", before == CCPaySdk.getInstance().getLastExtraData());
		GameHost.call("void", "channel", "submitExtendData", "4" + ROLE);
		PlayUserInfo info = CCPaySdk.getInstance().getLastExtraData();
		assertEquals(4, info.dataType);
		assertEquals("r7", info.roleID);
		assertEquals(250, info.moneyNum);
		assertEquals(12, info.roleLevel);
		assertEquals("Knight", info.roleName);
		assertEquals("3", info.vip);
		assertEquals(1700000000L, info.roleCreateTime);
		assertEquals(1700000500L, info.roleLevelUpTime);
	}

	@Test
	public void channelExitReportsRoleKillsAndTellsTheGame() throws Exception {
		// Role data of type 3 is stored before exit; exit submits it again as type 5, finishes the
		// activity and tells native code.
		GameHost.call("void", "channel", "submitExtendData", "3" + ROLE);
		GameHost.call("void", "channel", "toSdkExit", "");
		assertEquals(5, CCPaySdk.getInstance().getLastExtraData().dataType);
		assertTrue(game.isFinishing());
		assertEquals(Arrays.asList("nativeCommInterface gameAppExit null"), received());
	}

	@Test
	public void otherChannelCalls() throws Exception {
		// Each of these calls, including an unknown name, must leave no trace in the native calls.
		for (String quiet : new String[] {"channelSdkInit", "paymentCheck", "OnTransactionDone", "noSuchMethod"}) {
			GameHost.call("void", "channel", quiet, "x");
		}
		// Any int call on the channel module yields "-1".
		assertEquals("-1", GameHost.call("int", "channel", "anything", ""));
		assertEquals("false", GameHost.call("bool", "channel", "noSuchMethod", ""));
		assertEquals("", GameHost.call("str", "channel", "noSuchMethod", ""));
		assertEquals(Arrays.asList(), received());
	}

	@Test
	public void lifecycleReachesThePaySdkAndBackDoesNothing() {
		// Startup logging is cleared so that only the calls below are compared, in order.
		ShadowLog.clear();
		// Back is swallowed, and the activity keeps running.
		game.onBackPressed();
		assertFalse(game.isFinishing());
		// Android's lifecycle follows restart with onStart, which is why four steps log five
		// entries.
		GameHost.controller.pause().stop().restart().resume();
		assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume"), sdkLog());
	}

	/**
	 * Messages logged under the pay SDK's tag, oldest first, because the lifecycle check compares
	 * them in order.
	 */
	private static List<String> sdkLog() {
		List<String> messages = new java.util.ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CCPaySdk.TAG)) messages.add(item.msg);
		return messages;
	}
}
