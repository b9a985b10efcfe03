/*
 * Robolectric tests that log in as zhangwei, open the 设置 menu item and drive its rows through
 * AppRobot and OrderSteps; the notification checkbox is judged by both the push SDK's state and
 * the saved is_notification_open preference, and the second test checks that both stay off after
 * logging in again.
 */
package com.obmerex.officialCar;

import static com.obmerex.officialCar.AppRobot.click;
import static com.obmerex.officialCar.AppRobot.next;
import static com.obmerex.officialCar.OrderSteps.login;
import static com.obmerex.officialCar.OrderSteps.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.baidu.android.pushservice.PushManager;
import com.obmerex.officialCar.contraller.AboutActivity;
import com.obmerex.officialCar.contraller.MainActivity;
import com.obmerex.officialCar.contraller.MenuSetupActivity;
import com.obmerex.officialCar.contraller.UserEditPwdActivity;
import com.obmerex.officialCar.server.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 设置: notifications off and on, 修改密码, 关于, 检查更新 and 退出. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
	@Before
	public void setUp() {
		// Restarting resets the backend to its seed, so accounts and orders changed by one test
		// don't reach the next.
		BackendStub.start();
	}

	@Test
	public void notificationsPagesVersionAndQuit() {
		MainActivity main = login("zhangwei");
		MenuSetupActivity setup = menu(main, "设置", MenuSetupActivity.class);
		click(setup, R.id.notification_checkbox);
		// Fails if either push or the preference is still on; the default true makes a missing
		// preference fail too.
		assertFalse(PushManager.isPushEnabled(setup) || setup.prefs.getBoolean("is_notification_open", true));
		click(setup, R.id.notification_checkbox);
		// The default false means the preference must have been written back as true.
		assertTrue(PushManager.isPushEnabled(setup) && setup.prefs.getBoolean("is_notification_open", false));

		click(setup, R.id.pwd_layout);
		Activity pwd = next(UserEditPwdActivity.class);
		click(setup, R.id.about_layout);
		Activity about = next(AboutActivity.class);
		assertEquals("公车管理 V1.0", AppRobot.text(about, R.id.version));
		click(setup, R.id.version_layout);
		AppRobot.waitForToast("已经是最新版本了");

		click(setup, R.id.quit_layout);
		// Quit must finish every activity the test opened, main included; the class name labels a
		// failure.
		for (Activity open : new Activity[] {main, setup, pwd, about})
			assertTrue(open.getClass().getSimpleName(), open.isFinishing());
	}

	@Test
	public void notificationsStayOffAtTheNextLogin() {
		click(menu(login("zhangwei"), "设置", MenuSetupActivity.class), R.id.notification_checkbox);
		MainActivity main = login("zhangwei");
		assertFalse(PushManager.isPushEnabled(main));
		CheckBox box = menu(main, "设置", MenuSetupActivity.class).findViewById(R.id.notification_checkbox);
		assertFalse(box.isChecked());
	}
}
