/*
 * Exercises the car application form. Each test starts BackendStub, logs in and opens the form
 * with openApply, then fills it through AppRobot, pickTime and choose. Each test then checks the
 * toast and, through DAO or orders(), what the backend stored. The approver spinner depends on the
 * chosen business type and reloads asynchronously, so the tests wait on it with waitFor instead of
 * reading it at once.
 */
package com.obmerex.officialCar;

import static com.obmerex.officialCar.OrderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.obmerex.officialCar.contraller.MainActivity;
import com.obmerex.officialCar.contraller.MenuApplyActivty;
import com.obmerex.officialCar.contraller.MenuListActivity;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.server.BackendStub;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Applying for a car. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
	@Before
	public void setUp() {
		BackendStub.start();
	}

	/** Opens the apply screen from the main menu and waits for the business types. */
	static MenuApplyActivty openApply(MainActivity main) {
		// menu opens the named main-menu entry and returns the screen it started.
		MenuApplyActivty apply = menu(main, "用车申请", MenuApplyActivty.class);
		Spinner business = apply.findViewById(R.id.business_type);
		// The business types arrive asynchronously. Waiting for exactly 3 ensures the tests can
		// read and choose entries, but a backend with a different number of types makes this time
		// out.
		AppRobot.waitFor("business types", () -> business.getCount() == 3);
		return apply;
	}

	/** Taps a time field and picks this date and time in the dialog. */
	static void pickTime(MenuApplyActivty apply, int field, int year, int month, int day, int hour, int minute) {
		AppRobot.click(apply, field);
		// The field's dialog is the most recently shown one. Its DatePicker counts months from
		// zero, hence month - 1 below. So pickTime(apply, field, 2030, 3, 4, 8, 30) selects March
		// 4, and the field shows "2030-03-04 08:30".
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(year, month - 1, day);
		((TimePicker) dialog.findViewById(R.id.timepicker)).setHour(hour);
		((TimePicker) dialog.findViewById(R.id.timepicker)).setMinute(minute);
		// The positive button writes the chosen time into the field. Idling then runs whatever the
		// click posted to the main looper.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Items are joined by commas with none leading or trailing, and an empty spinner gives "". For
	 * example, two approvers give "李娜,王强".
	 */
	static String items(Spinner spinner) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < spinner.getCount(); i++)
			names.append(i == 0 ? "" : ",").append(spinner.getItemAtPosition(i));
		return names.toString();
	}

	@Test
	public void applicationIsSavedAndShowsUnderReviewInMyOrders() {
		MainActivity main = login("zhangwei");
		MenuApplyActivty apply = openApply(main);
		assertEquals("用车申请", AppRobot.text(apply, R.id.top_title));
		assertEquals("张伟", AppRobot.text(apply, R.id.userName));
		Spinner business = apply.findViewById(R.id.business_type);
		Spinner approver = apply.findViewById(R.id.checkUserId);
		assertEquals("公务用车,接待用车,临时用车", items(business));
		assertEquals("李娜,王强", items(approver));
		// Each business-type change reloads the approvers: 接待用车 has only one, and switching back
		// to 公务用车 restores both.
		choose(apply, R.id.business_type, 1);
		AppRobot.waitFor("approvers of 接待用车", () -> items(approver).equals("李娜"));
		choose(apply, R.id.business_type, 0);
		AppRobot.waitFor("approvers of 公务用车", () -> items(approver).equals("李娜,王强"));
		// Index 1 is 王强, whose staff id AccountTest shows as U003. The query below relies on this.
		choose(apply, R.id.checkUserId, 1);

		pickTime(apply, R.id.startTime, 2030, 3, 4, 8, 30);
		pickTime(apply, R.id.endTime, 2030, 3, 4, 17, 5);
		assertEquals("2030-03-04 08:30", AppRobot.text(apply, R.id.startTime));
		assertEquals("2030-03-04 17:05", AppRobot.text(apply, R.id.endTime));
		// Starting from 1, two adds and one subtract leave 2.
		AppRobot.click(apply, R.id.add_image);
		AppRobot.click(apply, R.id.add_image);
		AppRobot.click(apply, R.id.des_image);
		assertEquals("2", AppRobot.text(apply, R.id.num));
		AppRobot.type(apply, R.id.userTel, "13800000001");
		AppRobot.type(apply, R.id.startPlace, "市政府");
		AppRobot.type(apply, R.id.endPlace, "火车站");
		AppRobot.type(apply, R.id.reason, "接站");
		AppRobot.click(apply, R.id.apply);
		AppRobot.waitForToast("派车申请成功");
		assertTrue(apply.isFinishing());

		// The same main screen opens 派车管理. The new order shows as under review, with the passenger
		// count in parentheses after the applicant.
		MenuListActivity list = menu(main, "派车管理", MenuListActivity.class);
		waitRows(list, 1);
		View row = row(list, 0);
		assertEquals("审核状态：审核中", AppRobot.text(row, R.id.status));
		assertEquals("起止地点：市政府-火车站", AppRobot.text(row, R.id.place));
		assertEquals("用  车  人：张伟(2)", AppRobot.text(row, R.id.person));

		// The check-order query for U003 must find exactly this order, with both times in the same
		// format the fields showed.
		List<OrderInfo> orders = DAO.queryCheckOrderInfoList(main, param("USERID", "U003").toListMap());
		assertEquals(1, orders.size());
		assertEquals("2030-03-04 08:30", orders.get(0).getStartTime());
		assertEquals("2030-03-04 17:05", orders.get(0).getEndTime());
		assertEquals("接站", orders.get(0).getReason());
	}

	@Test
	public void incompleteFormsAreRefusedAndNothingIsSaved() {
		MenuApplyActivty apply = openApply(login("zhangwei"));
		// At a count of 1, subtracting is refused and the count stays.
		AppRobot.click(apply, R.id.des_image);
		assertEquals("出行人数不能少于1人", ShadowToast.getTextOfLatestToast());
		assertEquals("1", AppRobot.text(apply, R.id.num));

		// Submit validates in a fixed order, and each step fixes only the field the last toast
		// named. Reordering the checks would change which toast each step sees. The toasts are
		// read right after the click, without waiting.
		AppRobot.type(apply, R.id.userName, "");
		AppRobot.click(apply, R.id.apply);
		assertEquals("用车联系人不能为空", ShadowToast.getTextOfLatestToast());
		AppRobot.type(apply, R.id.userName, "张伟");
		// Ten digits are refused; the number needs 11.
		AppRobot.type(apply, R.id.userTel, "1380000000");
		AppRobot.click(apply, R.id.apply);
		assertEquals("输入11位手机号", ShadowToast.getTextOfLatestToast());
		AppRobot.type(apply, R.id.userTel, "13800000001");
		AppRobot.click(apply, R.id.apply);
		assertEquals("出发地不能为空", ShadowToast.getTextOfLatestToast());
		AppRobot.type(apply, R.id.startPlace, "市政府");
		AppRobot.click(apply, R.id.apply);
		assertEquals("目的地不能为空", ShadowToast.getTextOfLatestToast());
		AppRobot.type(apply, R.id.endPlace, "火车站");
		// Equal start and end are refused, and so is an end one minute before the start. Only an
		// end strictly after the start passes.
		pickTime(apply, R.id.startTime, 2030, 3, 4, 9, 0);
		pickTime(apply, R.id.endTime, 2030, 3, 4, 9, 0);
		AppRobot.click(apply, R.id.apply);
		assertEquals("开始时间不得迟于结束时间", ShadowToast.getTextOfLatestToast());
		pickTime(apply, R.id.endTime, 2030, 3, 4, 8, 59);
		AppRobot.click(apply, R.id.apply);
		assertEquals("开始时间不得迟于结束时间", ShadowToast.getTextOfLatestToast());
		assertTrue(!apply.isFinishing());

		// No refused submit may leave an order behind.
		assertEquals(0, orders().size());
	}

	@Test
	public void aBusinessWithoutApproversSendsNoApprover() {
		MenuApplyActivty apply = openApply(login("zhangwei"));
		Spinner approver = apply.findViewById(R.id.checkUserId);
		// Index 2, 临时用车, has no approvers, so the spinner empties and submitting is refused.
		choose(apply, R.id.business_type, 2);
		AppRobot.waitFor("no approvers for 临时用车", () -> approver.getCount() == 0);
		AppRobot.type(apply, R.id.userTel, "13800000001");
		AppRobot.type(apply, R.id.startPlace, "市政府");
		AppRobot.type(apply, R.id.endPlace, "火车站");
		AppRobot.click(apply, R.id.apply);
		AppRobot.waitForToast("请选择审批人");
		assertEquals(0, orders().size());
	}
}
