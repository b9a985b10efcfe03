/*
 * Robolectric tests of the 派车管理 list of the user's own orders, run on a 2000 dp tall screen so
 * every row is laid out as a child view. The tests create and decide orders through the DAO, then
 * check what the list shows. It lists orders newest first and refreshes on pull-down. Its search
 * screen defaults to the last 15 days and keeps its last choice. Each row offers 修改, 回收 or 删除
 * according to the order's status. Recall, edit and delete change that status or remove the row.
 * The server refuses a recall once approval has started, and the edit form rejects bad input.
 */
package com.obmerex.officialCar;

import static com.obmerex.officialCar.AppRobot.text;
import static com.obmerex.officialCar.OrderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.obmerex.officialCar.contraller.MainActivity;
import com.obmerex.officialCar.contraller.MenuApplyEditActivty;
import com.obmerex.officialCar.contraller.MenuListActivity;
import com.obmerex.officialCar.contraller.MenuListSearchActivty;
import com.obmerex.officialCar.server.BackendStub;
import com.obmerex.officialCar.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** My orders, their filter, refresh, recall, edit and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MyOrdersTest {
	@Before
	public void setUp() {
		BackendStub.start();
	}

	/** Which of 修改, 回收 and 删除 the row offers. */
	static String buttons(View row) {
		String shown = "";
		// Buttons count only when their shared edit_layout is visible too; with 修改 and 删除 shown
		// the result is "修改删除", and with the container hidden it is "".
		for (int id : new int[] {R.id.edit, R.id.recovery, R.id.delete})
			if (row.findViewById(R.id.edit_layout).getVisibility() == View.VISIBLE
					&& row.findViewById(id).getVisibility() == View.VISIBLE)
				shown += text(row, id);
		return shown;
	}

	@Test
	public void ordersOfTheLast15DaysFollowTheFilterAndRefresh() {
		MainActivity main = login("zhangwei");
		String first = apply("B01", "U002", "火车站");
		String second = apply("B01", "U002", "机场");
		MenuListActivity list = menu(main, "派车管理", MenuListActivity.class);
		// Rows come newest first, so the second order is row 0.
		waitRows(list, 2);
		assertEquals("派车单号：" + second, text(row(list, 0), R.id.assignId));
		assertEquals("派车单号：" + first, text(row(list, 1), R.id.assignId));

		// Action "2" is a rejection; the list only shows it after the pull-down refresh.
		decide("U002", second, "2", "U003", "时间冲突", cars());
		pullDown(list.findViewById(R.id.listview));
		waitRows(list, 2);
		assertEquals("审核状态：审核不通过", text(row(list, 0), R.id.status));

		AppRobot.click(list, R.id.top_search);
		MenuListSearchActivty search = AppRobot.next(MenuListSearchActivty.class);
		Calendar before = Calendar.getInstance();
		// The start time defaults to the end time less 15 days at the same minute, which the
		// Calendar arithmetic here recomputes from the shown end time.
		before.setTimeInMillis(DateUtil.getMillTime(AppRobot.text(search, R.id.endTime)));
		before.add(Calendar.DAY_OF_MONTH, -15);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(before.getTime()),
				AppRobot.text(search, R.id.startTime));
		// Entry 4 of this filter leaves only the rejected order.
		choose(search, R.id.business_type, 4);
		AppRobot.click(search, R.id.apply);
		// The list starts the search for a result, so the finished search's result is handed back
		// before the list reloads.
		returnResult(list, search);
		waitRows(list, 1);
		assertEquals("派车单号：" + second, text(row(list, 0), R.id.assignId));

		AppRobot.click(list, R.id.top_search);
		search = AppRobot.next(MenuListSearchActivty.class);
		// Reopening the search shows the entry chosen last time.
		assertEquals(4, ((Spinner) search.findViewById(R.id.business_type)).getSelectedItemPosition());
		choose(search, R.id.business_type, 0);
		// Moving the end time back 15 days leaves no order inside the window.
		AppRobot.type(search, R.id.endTime, DateUtil.get15DayBefore());
		AppRobot.click(search, R.id.apply);
		returnResult(list, search);
		waitRows(list, 0);
	}

	/** Taps a row's button and waits for the toast it ends with. */
	static void tap(MenuListActivity list, int i, int button, String toast) {
		// Clearing earlier toasts stops waitForToast from matching one left by a previous step.
		ShadowToast.reset();
		row(list, i).findViewById(button).performClick();
		AppRobot.waitForToast(toast);
	}

	/** Taps 修改 on a row, changes the destination on the edit screen and saves it. */
	static void edit(MenuListActivity list, int i, String place) {
		row(list, i).findViewById(R.id.edit).performClick();
		MenuApplyEditActivty edit = AppRobot.next(MenuApplyEditActivty.class);
		assertEquals("修改派单", AppRobot.text(edit, R.id.top_title));
		// The edit form is prefilled from the order, here the start time every apply() uses.
		assertEquals("2030-03-04 08:30", AppRobot.text(edit, R.id.startTime));
		AppRobot.type(edit, R.id.endPlace, place);
		submit(edit, R.id.apply, "派单修改成功");
		returnResult(list, edit);
	}

	@Test
	public void recallEditAndDeleteFollowTheOrderStatus() {
		MainActivity main = login("zhangwei");
		// Newest first, the rows become: 码头 rejected, 机场 rejected, 火车站 new, and 档案馆 approved on to
		// U003.
		approve("U002", apply("B01", "U002", "档案馆"), "U003", cars());
		apply("B01", "U002", "火车站");
		decide("U002", apply("B01", "U002", "机场"), "2", "U003", "时间冲突", cars());
		decide("U002", apply("B01", "U002", "码头"), "2", "U003", "时间冲突", cars());
		MenuListActivity list = menu(main, "派车管理", MenuListActivity.class);
		waitRows(list, 4);
		// Rejected orders offer 修改 and 删除, a new order offers only 回收, and one past its first
		// approval offers none.
		assertEquals("修改删除", buttons(row(list, 0)));
		assertEquals("修改删除", buttons(row(list, 1)));
		assertEquals("回收", buttons(row(list, 2)));
		assertEquals("", buttons(row(list, 3)));

		// Recalling a new order puts it back to 待派, which offers edit and delete again.
		tap(list, 2, R.id.recovery, "派单回收成功");
		waitRows(list, 4);
		assertEquals("审核状态：待派", text(row(list, 2), R.id.status));
		assertEquals("修改删除", buttons(row(list, 2)));
		// Saving an edit resubmits the order, so it goes back to 审核中 and offers recall once more.
		edit(list, 2, "高铁站");
		waitRows(list, 4);
		assertEquals("审核状态：审核中", text(row(list, 2), R.id.status));
		assertEquals("起止地点：市政府-高铁站", text(row(list, 2), R.id.place));
		assertEquals("回收", buttons(row(list, 2)));

		// Editing a rejected order resubmits it in the same way.
		edit(list, 1, "新机场");
		waitRows(list, 4);
		assertEquals("审核状态：审核中", text(row(list, 1), R.id.status));
		assertEquals("起止地点：市政府-新机场", text(row(list, 1), R.id.place));

		// After deleting row 0, the 新机场 order moves up to row 0, and a pull-down refresh still
		// shows three rows.
		tap(list, 0, R.id.delete, "派单删除成功");
		waitRows(list, 3);
		assertEquals("起止地点：市政府-新机场", text(row(list, 0), R.id.place));
		pullDown(list.findViewById(R.id.listview));
		waitRows(list, 3);
	}

	@Test
	public void staleRecallAndBadEditsAreRefused() {
		MainActivity main = login("zhangwei");
		String order = apply("B01", "U002", "火车站");
		decide("U002", apply("B01", "U002", "机场"), "2", "U003", "时间冲突", cars());
		MenuListActivity list = menu(main, "派车管理", MenuListActivity.class);
		// The list is loaded before the approval, so the row's recall button is stale when tapped.
		waitRows(list, 2);
		approve("U002", order, "U003", cars());
		// The server refuses the stale recall, and the row then shows 审核中.
		tap(list, 1, R.id.recovery, "该派车单已进入审批，不能收回");
		assertEquals("审核状态：审核中", text(row(list, 1), R.id.status));

		row(list, 0).findViewById(R.id.edit).performClick();
		MenuApplyEditActivty edit = AppRobot.next(MenuApplyEditActivty.class);
		// A 7-digit phone is refused with the 11-digit rule before any other check.
		AppRobot.type(edit, R.id.userTel, "1380000");
		AppRobot.click(edit, R.id.apply);
		assertEquals("输入11位手机号", ShadowToast.getTextOfLatestToast());
		AppRobot.type(edit, R.id.userTel, "13800000001");
		// An end time equal to the start time is refused as well.
		AppRobot.type(edit, R.id.endTime, "2030-03-04 08:30");
		AppRobot.click(edit, R.id.apply);
		assertEquals("开始时间不得迟于结束时间", ShadowToast.getTextOfLatestToast());
		// des_image lowers the head count; at 1 it refuses and leaves the count at 1.
		AppRobot.click(edit, R.id.des_image);
		assertEquals("出行人数不能少于1人", ShadowToast.getTextOfLatestToast());
		assertEquals("1", AppRobot.text(edit, R.id.num));
		// Every refusal keeps the edit screen open.
		assertTrue(!edit.isFinishing());
	}
}
