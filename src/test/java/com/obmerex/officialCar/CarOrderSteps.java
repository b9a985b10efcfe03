package com.obmerex.officialCar;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerex.officialCar.contraller.MainActivity;
import com.obmerex.officialCar.contraller.UserLoginActivity;
import com.obmerex.officialCar.domain.CarInfo;
import com.obmerex.officialCar.domain.ColumnNavigation;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.util.DateUtil;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Steps shared by the order detail, my cars and settings tests. */
final class CarOrderSteps {
	private CarOrderSteps() {
	}

	/** Logs in on UserLoginActivity and returns the main menu it opens. */
	static MainActivity login(String name) {
		Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		AppRobot.type(login, R.id.user_staffname, name);
		AppRobot.type(login, R.id.user_staffpwd, "123456");
		AppRobot.click(login, R.id.user_login);
		return AppRobot.next(MainActivity.class);
	}

	/** Taps the main menu cell with this name. */
	static void openMenu(MainActivity main, String name) {
		GridView grid = main.findViewById(R.id.gridView);
		for (int i = 0; i < grid.getCount(); i++) {
			if (name.equals(((ColumnNavigation) grid.getItemAtPosition(i)).getsZhName())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no menu cell " + name);
	}

	/** Waits for the list to load and gives the number of its rows. */
	static int rows(Activity screen) {
		ListView list = screen.findViewById(R.id.listview);
		AppRobot.waitFor("list loaded", () -> list.getVisibility() == View.VISIBLE);
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of a row of the list, as its adapter makes it. */
	static View row(Activity screen, int row) {
		ListView list = screen.findViewById(R.id.listview);
		AppRobot.waitFor("row " + row, () -> rows(screen) > row);
		return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static final int IN_REVIEW = 0, WITH_CAR = 1, FINISHED = 2;

	/**
	 * Makes an order of zhangwei up to the stage given, through the first commit's DAO: he applies
	 * (公务用车, 王强 as approver) as MenuApplyActivty sends it; from WITH_CAR on, 王强 approves with
	 * the first free car and its driver as MenuCheckDetailActivty sends them; at FINISHED that driver
	 * records the trip (ISOVER 1). Returns the order's id.
	 */
	static String order(int stage) throws Exception {
		Context c = AppRobot.app();
		OfficialCarDaoImpl dao = new OfficialCarDaoImpl();
		SearchParam apply = new SearchParam();
		String[][] form = {{"USERID", "U001"}, {"DEPTID", "D01"}, {"NUM", "2"}, {"REASON", "参加市政府会议"},
				{"STARTPLACE", "机关大院"}, {"ENDPLACE", "市政府"}, {"STARTTIME", DateUtil.getTomorrowTime()},
				{"ENDTIME", DateUtil.getTomorrowTime()}, {"USERNAME", "张伟"}, {"USERTEL", "13800000001"},
				{"SETTYPE", "B01"}, {"CHECKUSERID", "U003"}, {"MSGALERT", "1"}, {"APPLYTYPE", "2"}};
		for (String[] f : form)
			apply.setParam(f[0], f[1]);
		assertTrue(dao.assignApply(c, apply.toListMap()).isSucess());
		SearchParam mine = new SearchParam();
		mine.setParam("USERID", "U003");
		String assignId = dao.queryCheckOrderInfoList(c, mine.toListMap()).get(0).getAssignId();
		if (stage == IN_REVIEW)
			return assignId;

		SearchParam free = new SearchParam();
		free.setParam("USERID", "U003");
		free.setParam("ASSIGNID", assignId);
		CarInfo car = dao.queryCarInfoList(c, free.toListMap()).get(0);
		JSONObject sent = new JSONObject().put("CARNO", car.getCarNo()).put("SIMNO", car.getSimNo())
				.put("DRIVERID", car.getDriverId()).put("DRIVERPHONE", car.getDriverPhone())
				.put("DRIVERNAME", URLEncoder.encode(car.getDriverName(), "UTF-8")).put("CARTYPE", car.getCarType());
		SearchParam approve = new SearchParam();
		String[][] check = {{"USERID", "U003"}, {"ASSIGNID", assignId}, {"NEXTUSERID", ""}, {"MSGALERT", "1"},
				{"ACTION", "3"}, {"REASON", "同意"}, {"ISSENDCAR", "1"}};
		for (String[] f : check)
			approve.setParam(f[0], f[1]);
		approve.setParam("SENDCARINFO", new JSONArray().put(sent));
		assertTrue(dao.chekctApply(c, approve.toListMap()).isSucess());
		if (stage == WITH_CAR)
			return assignId;

		SearchParam trip = new SearchParam();
		String[][] record = {{"DRIVERID", car.getDriverId()}, {"REGISTER_ID", assignId}, {"MILE", "12"},
				{"PARKFEE", "10"}, {"ROADBRIFEE", "0"}, {"OTHERFEE", "0"}};
		for (String[] f : record)
			trip.setParam(f[0], f[1]);
		assertTrue(dao.driverComment(c, trip.toListMap()).isSucess());
		return assignId;
	}
}
