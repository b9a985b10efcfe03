/*
 * Robolectric tests of the main menu reached through login. The cells shown depend on the user's
 * roles: every user gets 用车申请, 派车管理, 派车查询 and 设置, with 审批 for an approver, 派单 for a dispatcher,
 * and both for a user with both roles. Each cell opens the screen titled after it. Back pressed
 * twice within two seconds exits and finishes every screen opened from the menu, while a slower
 * second press only shows the hint toast again.
 */
package com.obmerex.officialCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.obmerex.officialCar.contraller.MainActivity;
import com.obmerex.officialCar.contraller.MenuApplyActivty;
import com.obmerex.officialCar.contraller.MenuCheckActivity;
import com.obmerex.officialCar.contraller.MenuListActivity;
import com.obmerex.officialCar.contraller.MenuSendCarActivity;
import com.obmerex.officialCar.contraller.MenuSenderActivity;
import com.obmerex.officialCar.contraller.MenuSetupActivity;
import com.obmerex.officialCar.server.BackendStub;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main menu, its cells by role, and leaving it with back twice. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Before
	public void setUp() {
		BackendStub.start();
	}

	private static void back(Activity activity) {
		// A full press needs both the down and the up event; the idle lets the handlers' posted
		// work run.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void applicantOpensEveryCellThenBackTwiceClosesEveryScreen() {
		MainActivity main = OrderSteps.login("zhangwei");
		assertEquals("登录人员:张伟", AppRobot.text(main, R.id.top_title));
		assertEquals(Arrays.asList("用车申请", "派车管理", "派车查询", "设置"), OrderSteps.cells(main));
		// Screens are added in the same order as the cells, so index i of open pairs with cell i
		// in the title check below.
		List<Activity> open = new ArrayList<Activity>();
		open.add(OrderSteps.menu(main, "用车申请", MenuApplyActivty.class));
		open.add(OrderSteps.menu(main, "派车管理", MenuListActivity.class));
		open.add(OrderSteps.menu(main, "派车查询", MenuSendCarActivity.class));
		open.add(OrderSteps.menu(main, "设置", MenuSetupActivity.class));
		for (Activity screen : open) {
			assertEquals(OrderSteps.cells(main).get(open.indexOf(screen)), AppRobot.text(screen, R.id.top_title));
		}

		// The first back only shows the 再按一次退出程序 hint and keeps the menu open.
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second back finishes the menu and also each screen opened from it.
		back(main);
		assertTrue(main.isFinishing());
		for (Activity screen : open) {
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
		}
	}

	@Test
	public void approverAndDispatcherCellsFollowTheRolesAndBackOnlyExitsWithinTwoSeconds() {
		MainActivity main = OrderSteps.login("lina");
		// lina gets 审批 inserted after 派车管理, zhaomin gets 派单 there, and wangqiang gets both in the
		// order 审批, 派单.
		assertEquals(Arrays.asList("用车申请", "派车管理", "审批", "派车查询", "设置"), OrderSteps.cells(main));
		assertEquals("审批", AppRobot.text(OrderSteps.menu(main, "审批", MenuCheckActivity.class), R.id.top_title));
		main = OrderSteps.login("zhaomin");
		assertEquals(Arrays.asList("用车申请", "派车管理", "派单", "派车查询", "设置"), OrderSteps.cells(main));
		assertEquals("派单", AppRobot.text(OrderSteps.menu(main, "派单", MenuSenderActivity.class), R.id.top_title));
		main = OrderSteps.login("wangqiang");
		assertEquals(Arrays.asList("用车申请", "派车管理", "审批", "派单", "派车查询", "设置"), OrderSteps.cells(main));

		back(main);
		// 2100 ms passes the two-second window, so the next press counts as a first press again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// Clearing toasts ensures the hint checked below comes from the second press.
		ShadowToast.reset();
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
