package com.obmerex.officialCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.obmerex.officialCar.contraller.MainActivity;
import com.obmerex.officialCar.contraller.MenuApplyActivty;
import com.obmerex.officialCar.contraller.MenuListActivity;
import com.obmerex.officialCar.domain.OrderInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.server.BackendStub;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 8: applying for a car. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
	@Before
	public void setUp() {
		BackendStub.start();
	}

	/** Opens the apply screen from the main menu and waits for the business types. */
	static MenuApplyActivty openApply(MainActivity main) {
		MenuApplyActivty apply = StaffSteps.open(main, "用车申请", MenuApplyActivty.class);
		Spinner business = apply.findViewById(R.id.business_type);
		AppRobot.waitFor("business types", () -> business.getCount() == 2);
		return apply;
	}

	/** Taps a time field and picks this date and time in the dialog. */
	static void pickTime(MenuApplyActivty apply, int field, int year, int month, int day, int hour, int minute) {
		AppRobot.click(apply, field);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(year, month - 1, day);
		((TimePicker) dialog.findViewById(R.id.timepicker)).setHour(hour);
		((TimePicker) dialog.findViewById(R.id.timepicker)).setMinute(minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		AppRobot.waitFor("selection " + position, () -> spinner.getSelectedItemPosition() == position);
	}

	static String items(Spinner spinner) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < spinner.getCount(); i++)
			names.append(i == 0 ? "" : ",").append(spinner.getItemAtPosition(i));
		return names.toString();
	}

	@Test
	public void applicationIsSavedAndShowsUnderReviewInMyOrders() {
		MainActivity main = StaffSteps.login("zhangwei");
		MenuApplyActivty apply = openApply(main);
		assertEquals("用车申请", AppRobot.text(apply, R.id.top_title));
		assertEquals("张伟", AppRobot.text(apply, R.id.userName));
		Spinner business = apply.findViewById(R.id.business_type);
		Spinner approver = apply.findViewById(R.id.checkUserId);
		assertEquals("公务用车,接待用车", items(business));
		assertEquals("李娜,王强", items(approver));
		select(business, 1);
		AppRobot.waitFor("approvers of 接待用车", () -> items(approver).equals("李娜"));
		select(business, 0);
		AppRobot.waitFor("approvers of 公务用车", () -> items(approver).equals("李娜,王强"));
		select(approver, 1);

		pickTime(apply, R.id.startTime, 2030, 3, 4, 8, 30);
		pickTime(apply, R.id.endTime, 2030, 3, 4, 17, 5);
		assertEquals("2030-03-04 08:30", AppRobot.text(apply, R.id.startTime));
		assertEquals("2030-03-04 17:05", AppRobot.text(apply, R.id.endTime));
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

		MenuListActivity list = StaffSteps.open(main, "派车管理", MenuListActivity.class);
		ListView rows = list.findViewById(R.id.listview);
		AppRobot.waitFor("my orders", () -> rows.getAdapter().getCount() == 3);
		android.view.View row = rows.getChildAt(1);
		assertEquals("审核状态：审核中", ((android.widget.TextView) row.findViewById(R.id.status)).getText().toString());
		assertEquals("起止地点：市政府-火车站", ((android.widget.TextView) row.findViewById(R.id.place)).getText().toString());
		assertEquals("用  车  人：张伟(2)", ((android.widget.TextView) row.findViewById(R.id.person)).getText().toString());

		SearchParam waiting = new SearchParam();
		waiting.setParam("USERID", "U003");
		List<OrderInfo> orders = new OfficialCarDaoImpl().queryCheckOrderInfoList(main, waiting.toListMap());
		assertEquals(1, orders.size());
		assertEquals("2030-03-04 08:30", orders.get(0).getStartTime());
		assertEquals("2030-03-04 17:05", orders.get(0).getEndTime());
		assertEquals("接站", orders.get(0).getReason());
	}

	@Test
	public void incompleteFormsAreRefusedAndNothingIsSaved() {
		MainActivity main = StaffSteps.login("zhangwei");
		MenuApplyActivty apply = openApply(main);
		AppRobot.click(apply, R.id.des_image);
		assertEquals("出行人数不能少于1人", ShadowToast.getTextOfLatestToast());
		assertEquals("1", AppRobot.text(apply, R.id.num));

		AppRobot.type(apply, R.id.userName, "");
		AppRobot.click(apply, R.id.apply);
		assertEquals("用车联系人不能为空", ShadowToast.getTextOfLatestToast());
		AppRobot.type(apply, R.id.userName, "张伟");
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
		pickTime(apply, R.id.startTime, 2030, 3, 4, 9, 0);
		pickTime(apply, R.id.endTime, 2030, 3, 4, 9, 0);
		AppRobot.click(apply, R.id.apply);
		assertEquals("开始时间不得迟于结束时间", ShadowToast.getTextOfLatestToast());
		pickTime(apply, R.id.endTime, 2030, 3, 4, 8, 59);
		AppRobot.click(apply, R.id.apply);
		assertEquals("开始时间不得迟于结束时间", ShadowToast.getTextOfLatestToast());
		assertTrue(!apply.isFinishing());

		SearchParam mine = new SearchParam();
		mine.setParam("USERID", "U001");
		mine.setParam("STARTTIME", "");
		mine.setParam("ENDTIME", "");
		mine.setParam("STATUS", "");
		assertEquals(0, new OfficialCarDaoImpl().queryOrderInfoList(main, mine.toListMap()).size());
	}
}
