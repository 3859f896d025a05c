/*
 * Robolectric tests that drive the account screens (register, login, find password, change phone,
 * change password, logout) against a StubServer that each test starts fresh. The helpers set view
 * text directly, click and then drain the main looper, wait for toasts, and read the SMS code that
 * the server recorded instead of one taken from the UI. Results are checked in three places: the
 * "info" SharedPreferences file (session, phone, name, online), the broadcast actions recorded by
 * the shadow application, and the server's own login call, which returns a non-empty value when it
 * accepts a pair.
 */
package wh.joseph.wlbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import stubserver.StubServer;
import wh.joseph.wlbs.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * A new server from TestSupport.startServer in each setUp, so users added by one test never
	 * reach another.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static SharedPreferences prefs() {
		// The tests read the "info" file for the account state that the screens write after login,
		// logout and phone changes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the work the click posted, so the first toast, countdown tick or finish call can be
		// seen right away.
		ShadowLooper.idleMainLooper();
	}

	private static boolean toast(String text) {
		return TestSupport.waitForToast(text);
	}

	/** Asks for the SMS code of the screen's edittext1 and returns it once the screen toasts. */
	private String smsCode(Activity a, String phone, String toast) {
		type(a, R.id.edittext1, phone);
		click(a, R.id.codeButton);
		// The toast must be seen before the server is asked for the code, so that the request has
		// been answered; for an unknown phone the same wait checks the failure toast instead.
		assertTrue(toast(toast));
		return server.lastSmsCode(phone);
	}

	private static List<String> broadcasts() {
		// Collects the action of every broadcast the application has sent so far, so containsAll
		// can check for them in any order.
		List<String> l = new ArrayList<>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			l.add(i.getAction());
		return l;
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// Passes a captured intent, such as one from nextStartedActivity, so its extras reach the
		// screen, then runs create, start, resume and the rest via setup.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	@Test
	public void agreementLinkShowsTheServiceAgreementAndLeftClosesIt() {
		Activity reg = Robolectric.setupActivity(RegisterActivity.class);
		click(reg, R.id.tv);
		Intent i = TestSupport.nextStartedActivity();
		assertEquals(XieyiActivity.class.getName(), i.getComponent().getClassName());
		Activity x = open(XieyiActivity.class, i);
		assertEquals("物流巴士服务协议", text(x, R.id.title));
		assertEquals(Utils.serviceAgreement, text(x, R.id.content));
		assertTrue(x.findViewById(R.id.content).getParent() instanceof ScrollView);
		click(x, R.id.left);
		assertTrue(x.isFinishing());
	}

	@Test
	public void registerFillsTheLoginNameAndTheAccountLogsIn() {
		// The login screen is opened first so that the test can later check that registration
		// wrote the new user name into it.
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		Activity reg = Robolectric.setupActivity(RegisterActivity.class);
		String code = smsCode(reg, "13800000001", "验证码已发送");
		type(reg, R.id.edittext2, code);
		type(reg, R.id.edittext3, "zhang01");
		type(reg, R.id.edittext4, "abc123");
		((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
		click(reg, R.id.button);
		assertTrue(toast("注册成功"));
		assertTrue(reg.isFinishing());
		assertEquals("zhang01", text(login, R.id.edittext1));
		// A non-empty login result shows that the phone and password registered above were stored.
		assertNotEquals("", server.login("13800000001", "abc123", ""));
	}

	@Test
	public void codeButtonCountsDownNinetySecondsAndNeedsElevenDigits() {
		Activity reg = Robolectric.setupActivity(RegisterActivity.class);
		Button b = reg.findViewById(R.id.codeButton);
		// Ten digits are refused before any request is made, so the button stays enabled and no
		// countdown starts.
		type(reg, R.id.edittext1, "1380000000");
		click(reg, R.id.codeButton);
		assertTrue(toast("请输入正确的手机号码"));
		assertTrue(b.isEnabled());
		type(reg, R.id.edittext1, "13800000002");
		click(reg, R.id.codeButton);
		// Trace: the button reads 90秒 at once, 89秒 after 1 s, is still disabled after 89 s in
		// total, and comes back enabled as 点击获取 at 90 s.
		assertEquals("90秒", b.getText().toString());
		assertFalse(b.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("89秒", b.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(88));
		assertFalse(b.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(b.isEnabled());
		assertEquals("点击获取", b.getText().toString());
	}

	@Test
	public void registerChecksFieldsInOrderAndShowsTheServersRefusal() {
		// The checks run in a fixed order: agreement, then empty phone, code, user name and
		// password, then phone format, all-digit user name and user name length. The server's code
		// check comes only after all of these pass.
		Activity reg = Robolectric.setupActivity(RegisterActivity.class);
		click(reg, R.id.button);
		assertTrue(toast("请先同意物流巴士服务协议"));
		((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
		click(reg, R.id.button);
		assertTrue(toast("请先输入手机号"));
		type(reg, R.id.edittext1, "1380000");
		click(reg, R.id.button);
		assertTrue(toast("请先输入验证码"));
		type(reg, R.id.edittext2, "000000");
		click(reg, R.id.button);
		assertTrue(toast("请先输入用户名"));
		type(reg, R.id.edittext3, "12345678");
		click(reg, R.id.button);
		assertTrue(toast("请先输入登录密码"));
		type(reg, R.id.edittext4, "abc123");
		click(reg, R.id.button);
		// The seven-digit phone passed the emptiness check but fails the format check, which runs
		// only once every field is filled.
		assertTrue(toast("手机号码填写不正确"));
		type(reg, R.id.edittext1, "13800000003");
		click(reg, R.id.button);
		assertTrue(toast("用户名填写不正确，不能是纯数字"));
		type(reg, R.id.edittext3, "ab");
		click(reg, R.id.button);
		assertTrue(toast("用户名填写不正确"));
		type(reg, R.id.edittext3, "lisi01");
		click(reg, R.id.button);
		// 000000 was never issued, so the server refuses it and the screen stays open.
		assertTrue(toast("验证码错误"));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void registerFieldsDropWhatTheyDoNotAllow() {
		Activity reg = Robolectric.setupActivity(RegisterActivity.class);
		((TextView) reg.findViewById(R.id.edittext1)).append("5");
		assertEquals("", text(reg, R.id.edittext1));
		EditText name = reg.findViewById(R.id.edittext3);
		name.setText("zhang");
		name.setSelection(5);
		// With the cursor at the end, the "!" is refused, so the user name stays unchanged.
		name.append("!");
		assertEquals("zhang", text(reg, R.id.edittext3));
		type(reg, R.id.edittext4, "ab_c1 2");
		// The underscore and the space are dropped, which leaves only letters and digits.
		assertEquals("abc12", text(reg, R.id.edittext4));
	}

	@Test
	public void registerDraftIsKeptOnBack() {
		Activity reg = Robolectric.setupActivity(RegisterActivity.class);
		type(reg, R.id.edittext1, "13800000004");
		type(reg, R.id.edittext3, "wang01");
		type(reg, R.id.edittext4, "abc123");
		type(reg, R.id.edittext6, "zhang01");
		// Sending the back key saves a draft and closes the screen; the password is never written
		// to the preferences.
		reg.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(reg.isFinishing());
		assertFalse(prefs().getAll().containsValue("abc123"));
		Activity again = Robolectric.setupActivity(RegisterActivity.class);
		assertEquals("13800000004", text(again, R.id.edittext1));
		assertEquals("wang01", text(again, R.id.edittext3));
		// On reopening, the phone, the user name and edittext6 are restored, but the password
		// field is empty.
		assertEquals("", text(again, R.id.edittext4));
		assertEquals("zhang01", text(again, R.id.edittext6));
	}

	@Test
	public void loginStoresTheAccountBroadcastsAndCloses() {
		server.addUser("zhang01", "13800000005", "abc123");
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.edittext1, "zhang01");
		type(login, R.id.edittext2, "abc123");
		((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
		click(login, R.id.button);
		// Login finishes after the server replies off the main thread, so the test polls instead
		// of asserting at once.
		assertTrue(TestSupport.waitFor(login::isFinishing));
		SharedPreferences p = prefs();
		assertEquals("13800000005", p.getString("phone", ""));
		assertEquals("zhang01", p.getString("name", ""));
		assertEquals(1, p.getInt("online", 0));
		assertNotEquals("", p.getString("session", ""));
		assertTrue(broadcasts().containsAll(List.of(Utils.loginTag, Utils.socketStop)));
		// With the checkbox ticked, the user name is shown again on the next login screen, but the
		// password is not.
		Activity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("zhang01", text(again, R.id.edittext1));
		assertEquals("", text(again, R.id.edittext2));
	}

	@Test
	public void loginRulesEmptyFieldsWrongPasswordPhoneAndLinks() {
		server.addUser("zhang01", "13800000006", "abc123");
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.right);
		assertEquals(RegisterActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
		click(login, R.id.tv);
		assertEquals(FindPasswordActivity.class.getName(),
				TestSupport.nextStartedActivity().getComponent().getClassName());
		click(login, R.id.button);
		assertTrue(toast("请先输入用户名/手机号"));
		// A phone number works in place of the user name.
		type(login, R.id.edittext1, "13800000006");
		click(login, R.id.button);
		assertTrue(toast("请先输入密码"));
		type(login, R.id.edittext2, "abc124");
		click(login, R.id.button);
		assertTrue(toast("密码错误"));
		// A refused password leaves no session stored.
		assertEquals("", prefs().getString("session", ""));
		type(login, R.id.edittext2, "abc123");
		((CheckBox) login.findViewById(R.id.checkbox)).setChecked(false);
		click(login, R.id.button);
		assertTrue(TestSupport.waitFor(login::isFinishing));
		assertEquals("zhang01", prefs().getString("name", ""));
		// With the checkbox cleared, login still stores the account name, but the next login
		// screen starts empty.
		assertEquals("", text(Robolectric.setupActivity(LoginActivity.class), R.id.edittext1));
	}

	@Test
	public void findPasswordResetsItAndFillsTheLoginNameWithThePhone() {
		server.addUser("zhang01", "13800000007", "abc123");
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		Activity find = Robolectric.setupActivity(FindPasswordActivity.class);
		String code = smsCode(find, "13800000007", "验证码已发入您手机，请查收");
		type(find, R.id.edittext2, code);
		type(find, R.id.edittext3, "new123");
		type(find, R.id.edittext4, "new123");
		click(find, R.id.button);
		assertTrue(toast("密码已重置，请重新登录"));
		assertTrue(find.isFinishing());
		// After a reset, the open login screen is filled with the phone number, not the user name.
		assertEquals("13800000007", text(login, R.id.edittext1));
		// The user name can log in with the new password, so the reset applies to the whole
		// account.
		assertNotEquals("", server.login("zhang01", "new123", ""));
	}

	@Test
	public void findPasswordNeedsMatchingPasswordsAndAKnownPhone() {
		Activity find = Robolectric.setupActivity(FindPasswordActivity.class);
		// The code request for an unregistered phone fails; its return value is ignored, and any
		// code typed later is only a placeholder.
		smsCode(find, "13800000008", "获取验证码失败");
		type(find, R.id.edittext2, "123456");
		type(find, R.id.edittext3, "new123");
		type(find, R.id.edittext4, "new124");
		click(find, R.id.button);
		// The password mismatch is caught on the device before the server is asked about the
		// phone.
		assertTrue(toast("两次密码输入不一致"));
		type(find, R.id.edittext4, "new123");
		click(find, R.id.button);
		assertTrue(toast("该手机号尚未注册"));
	}

	@Test
	public void changePhoneFromTheAccountPageStoresTheNewPhone() {
		TestSupport.loggedIn(server, "zhang01", "13800000009", "abc123");
		Activity five = Robolectric.setupActivity(FiveActivity.class);
		click(five, R.id.layout2);
		Activity pm = open(PhoneModifyActivity.class, TestSupport.nextStartedActivity());
		// The screen shows the current phone from the stored account before any change.
		assertEquals("13800000009", text(pm, R.id.tv));
		String code = smsCode(pm, "13900000009", "验证码已发入您手机，请查收");
		type(pm, R.id.edittext2, code);
		click(pm, R.id.button);
		assertTrue(toast("手机号修改成功"));
		assertTrue(pm.isFinishing());
		assertEquals("13900000009", prefs().getString("phone", ""));
		// The new phone now logs in with the unchanged password.
		assertNotEquals("", server.login("13900000009", "abc123", ""));
	}

	@Test
	public void changePhoneRefusesAWrongCode() {
		TestSupport.loggedIn(server, "zhang01", "13800000010", "abc123");
		Activity pm = Robolectric.setupActivity(PhoneModifyActivity.class);
		smsCode(pm, "13900000010", "验证码已发入您手机，请查收");
		type(pm, R.id.edittext2, "x");
		click(pm, R.id.button);
		assertTrue(toast("验证码错误"));
		// A refused code leaves the stored phone unchanged.
		assertEquals("13800000010", prefs().getString("phone", ""));
	}

	@Test
	public void changePasswordFromTheAccountPage() {
		TestSupport.loggedIn(server, "zhang01", "13800000011", "abc123");
		Activity five = Robolectric.setupActivity(FiveActivity.class);
		click(five, R.id.layout3);
		Activity pw = open(PasswordManagerActivity.class, TestSupport.nextStartedActivity());
		type(pw, R.id.edittext1, "abc123");
		type(pw, R.id.edittext2, "new123");
		type(pw, R.id.edittext3, "new123");
		click(pw, R.id.button);
		assertTrue(toast("密码修改成功"));
		assertTrue(pw.isFinishing());
		assertNotEquals("", server.login("zhang01", "new123", ""));
	}

	@Test
	public void changePasswordRefusesMismatchAndAWrongOldPassword() {
		TestSupport.loggedIn(server, "zhang01", "13800000012", "abc123");
		Activity pw = Robolectric.setupActivity(PasswordManagerActivity.class);
		type(pw, R.id.edittext1, "abc124");
		// The old password is wrong too, yet the mismatch message comes first, because that check
		// runs before the server is called.
		type(pw, R.id.edittext2, "new123");
		type(pw, R.id.edittext3, "new12");
		click(pw, R.id.button);
		assertTrue(toast("两次输入的密码不一致"));
		type(pw, R.id.edittext3, "new123");
		click(pw, R.id.button);
		assertTrue(toast("原密码错误"));
		assertFalse(pw.isFinishing());
		// The original password still works, so neither refusal changed the account.
		assertNotEquals("", server.login("zhang01", "abc123", ""));
	}

	@Test
	public void logoutClearsTheAccountAndTheAccountPageShowsLogin() {
		TestSupport.loggedIn(server, "zhang01", "13800000013", "abc123");
		Activity five = Robolectric.setupActivity(FiveActivity.class);
		// While logged in, the account page hides its login button.
		assertEquals(View.GONE, five.findViewById(R.id.button).getVisibility());
		click(five, R.id.layout7);
		Activity more = open(MoreActivity.class, TestSupport.nextStartedActivity());
		click(more, R.id.button);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定退出吗", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The default "x" proves that session and phone were written as empty strings, not
		// removed.
		assertEquals("", prefs().getString("session", "x"));
		assertEquals("", prefs().getString("phone", "x"));
		assertTrue(broadcasts().containsAll(List.of(Utils.loginTag, Utils.socketStop)));
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
		assertTrue(more.isFinishing());
		// The account page that was already open updates itself after logout: the login button
		// shows and the name hides.
		assertEquals(View.VISIBLE, five.findViewById(R.id.button).getVisibility());
		assertEquals(View.GONE, five.findViewById(R.id.name).getVisibility());
	}

	@Test
	public void expiredSessionOnTheAccountPageAsksToLogInAgain() {
		TestSupport.loggedIn(server, "zhang01", "13800000014", "abc123");
		// A second login of the same account on the server makes the session stored by loggedIn no
		// longer accepted, so the account page's request is refused.
		server.login("zhang01", "abc123", "other");
		Activity five = Robolectric.setupActivity(FiveActivity.class);
		assertTrue(toast("您的账户已超时，请重新登录"));
		assertEquals("", prefs().getString("session", "x"));
		assertEquals(View.VISIBLE, five.findViewById(R.id.button).getVisibility());
		assertEquals(View.GONE, five.findViewById(R.id.name).getVisibility());
	}
}
