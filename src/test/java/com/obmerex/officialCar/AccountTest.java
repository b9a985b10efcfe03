/*
 * Exercises staff and driver login, the forgotten-password flow and the password change from
 * settings, each test against a fresh BackendStub that setUp starts. The tests drive the screens
 * through the AppRobot helpers and check toasts, started activities, stored preferences and widget
 * text. SmsInbox lets the forgotten-password screen read the code that the backend texted to
 * PHONE. It reads the static stub field because Robolectric builds the provider from its class
 * alone, so setUp must run before any query.
 */
package com.obmerex.officialCar;

import static com.obmerex.officialCar.AppRobot.app;
import static com.obmerex.officialCar.AppRobot.click;
import static com.obmerex.officialCar.AppRobot.next;
import static com.obmerex.officialCar.AppRobot.text;
import static com.obmerex.officialCar.AppRobot.type;
import static com.obmerex.officialCar.AppRobot.waitFor;
import static com.obmerex.officialCar.AppRobot.waitForToast;
import static com.obmerex.officialCar.OrderSteps.driverLogin;
import static com.obmerex.officialCar.OrderSteps.login;
import static com.obmerex.officialCar.OrderSteps.loginScreen;
import static com.obmerex.officialCar.OrderSteps.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obmerex.officialCar.contraller.MainActivity;
import com.obmerex.officialCar.contraller.MenuSetupActivity;
import com.obmerex.officialCar.contraller.UserEditPwdActivity;
import com.obmerex.officialCar.contraller.UserForgetPwdActivity;
import com.obmerex.officialCar.contraller.UserLoginActivity;
import com.obmerex.officialCar.server.BackendStub;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Staff and driver login, forgotten and changed password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private static final String PHONE = "13800000001"; // zhangwei
	/**
	 * Replaced in each setUp, so SmsInbox always reads the backend of the running test.
	 */
	private static BackendStub stub;

	/** The phone's SMS store: content://sms/inbox holds the last text the backend sent to PHONE. */
	public static class SmsInbox extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has a single "body" column and one row when the stub holds an SMS for
			// PHONE. Otherwise it has no rows, so a query before any text finds no message.
			MatrixCursor cursor = new MatrixCursor(new String[] {"body"});
			if (stub.getLastSms(PHONE) != null)
				cursor.addRow(new Object[] {stub.getLastSms(PHONE)});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The screen only queries the inbox. Insert, delete and update change nothing and report
		 * no rows changed.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		stub = BackendStub.start();
	}

	@Test
	public void staffLoginStoresProfileAndRemembers() {
		UserLoginActivity screen = loginScreen();
		// Ticking auto_login before the login is what makes a later login screen come up prefilled
		// with the same name and password.
		click(screen, R.id.auto_login);
		login(screen, "wangqiang", "123456");
		next(MainActivity.class);
		// The profile lands in the default shared preferences as strings, with the two role flags
		// stored as "1".
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
		assertEquals("U003", prefs.getString("staff_id", null));
		assertEquals("王强", prefs.getString("staff_name", null));
		assertEquals("D03", prefs.getString("dept_id", null));
		assertEquals("1", prefs.getString("is_carsender", null));
		assertEquals("1", prefs.getString("is_audit", null));
		// A newly built login screen reads back the remembered credentials.
		UserLoginActivity again = loginScreen();
		assertEquals("wangqiang", text(again, R.id.user_staffname));
		assertEquals("123456", text(again, R.id.user_staffpwd));
	}

	@Test
	public void staffLoginRefusals() {
		UserLoginActivity screen = loginScreen();
		// The three refusals are checked in order: empty name, empty password, then a wrong
		// password. The null check at the end holds only if none of the three logins started an
		// activity.
		login(screen, "", "123456");
		waitForToast("请输入您的工号");
		login(screen, "lina", "");
		waitForToast("请输入您的密码");
		login(screen, "lina", "654321");
		waitForToast("用户名或密码错误");
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void driverLoginOpensTheDriversList() {
		// driverLogin returns the driver list screen, whose title joins a label with the driver's
		// name.
		assertEquals("司机:刘洋", text(driverLogin("liuyang"), R.id.top_title));
	}

	@Test
	public void forgottenPasswordBySmsCode() {
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		UserLoginActivity screen = loginScreen();
		click(screen, R.id.forget_pwd);
		UserForgetPwdActivity forget = next(UserForgetPwdActivity.class);
		type(forget, R.id.phone, PHONE);
		click(forget, R.id.authBtn);
		waitForToast("请注意查收短信");
		// After one second the button shows the seconds left as "<n>秒". For example, if left reads
		// 59, ten more seconds must show "49秒", which proves the countdown follows looper time
		// while the button stays disabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int left = Integer.parseInt(text(forget, R.id.authBtn).replace("秒", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals((left - 10) + "秒", text(forget, R.id.authBtn));
		assertFalse(forget.findViewById(R.id.authBtn).isEnabled());
		// Signalling an inbox change makes the screen query SmsInbox and fill authCode with the
		// sent code. The button label then resets, although only 11 seconds have passed.
		app().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		waitFor("code filled in", () -> text(forget, R.id.authCode).equals(stub.getLastCode(PHONE)));
		assertEquals("获取动态密码", text(forget, R.id.authBtn));
		type(forget, R.id.new_pwd, "abc123");
		click(forget, R.id.summit);
		waitForToast("密码提交成功");
		// A successful submit closes the screen. Logging in with the new password on the earlier
		// login screen proves the backend stored it.
		assertTrue(forget.isFinishing());
		login(screen, "zhangwei", "abc123");
		next(MainActivity.class);
	}

	@Test
	public void forgottenPasswordRefusals() {
		// The screen is built directly because this test checks no navigation.
		UserForgetPwdActivity forget = Robolectric.buildActivity(UserForgetPwdActivity.class).setup().get();
		type(forget, R.id.phone, "13000000000");
		click(forget, R.id.authBtn);
		// For an unregistered number the button stays enabled, so no countdown started.
		waitForToast("该手机号未注册");
		assertTrue(forget.findViewById(R.id.authBtn).isEnabled());
		type(forget, R.id.phone, PHONE);
		click(forget, R.id.authBtn);
		waitForToast("请注意查收短信");
		// This picks a code that surely differs from the one sent: "000000", unless that is the
		// sent code, in which case "111111".
		type(forget, R.id.authCode, "000000".equals(stub.getLastCode(PHONE)) ? "111111" : "000000");
		type(forget, R.id.new_pwd, "abc123");
		click(forget, R.id.summit);
		waitForToast("验证码错误");
		// 61 seconds of looper time must bring back the enabled button with its original label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(forget.findViewById(R.id.authBtn).isEnabled());
		assertEquals("获取动态密码", text(forget, R.id.authBtn));
	}

	@Test
	public void changePasswordFromSettings() {
		// Logs in, opens the 设置 menu entry and taps its password row.
		click(menu(login("zhangwei"), "设置", MenuSetupActivity.class), R.id.pwd_layout);
		UserEditPwdActivity edit = next(UserEditPwdActivity.class);
		type(edit, R.id.staffName, "zhangwei");
		type(edit, R.id.oldPwd, "123456");
		type(edit, R.id.newPwd, "abc123");
		// The same screen is reused after each refusal: first mismatched new passwords, then a
		// wrong old password, before the valid submit.
		type(edit, R.id.newPwdA, "abc124");
		click(edit, R.id.summit);
		waitForToast("两次输入的新密码不同，请重新输入");
		type(edit, R.id.oldPwd, "654321");
		type(edit, R.id.newPwdA, "abc123");
		click(edit, R.id.summit);
		waitForToast("原密码错误");
		type(edit, R.id.oldPwd, "123456");
		click(edit, R.id.summit);
		waitForToast("密码修改成功");
		assertTrue(edit.isFinishing());
		// The changed password must work for a fresh login.
		login(loginScreen(), "zhangwei", "abc123");
		next(MainActivity.class);
	}
}
