/*
 * Robolectric tests of 派车查询. Only orders that have a car assigned are listed. A row opens the
 * detail with the car, the driver's phone and the car's SIM number, and the location row opens a
 * Baidu map with one marker for the car, centred on it, plus a toast giving the position to five
 * decimals.
 */
package com.obmerex.officialCar;

import static com.obmerex.officialCar.AppRobot.next;
import static com.obmerex.officialCar.AppRobot.text;
import static com.obmerex.officialCar.OrderSteps.*;
import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.obmerex.officialCar.contraller.AddressMapActivity;
import com.obmerex.officialCar.contraller.MenuSendCarActivity;
import com.obmerex.officialCar.contraller.MenuSendCarDetailActivty;
import com.obmerex.officialCar.server.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 派车查询: the user's orders that have cars, one's car and driver, and the car on the map. */
@RunWith(RobolectricTestRunner.class)
public class MyCarsTest {
	@Before
	public void setUp() {
		BackendStub.start();
	}

	@Test
	public void orderWithCarShowsCarDriverAndPlace() {
		orderWithCar();
		// Two orders exist, but only the approved one with 京A12345 has a car, so the list shows
		// one row.
		apply("B01", "U003"); // has no car yet: not listed
		MenuSendCarActivity list = menu(login("zhangwei"), "派车查询", MenuSendCarActivity.class);
		assertEquals(1, rowCount(list));
		assertEquals("车牌号码：京A12345", text(row(list, 0), R.id.assignId));

		row(list, 0).performClick();
		MenuSendCarDetailActivty detail = next(MenuSendCarDetailActivty.class);
		assertEquals("参加会议", text(detail, R.id.reason));
		assertEquals("京A12345", text(detail, R.id.carNo));
		// car_simNo shows the driver's phone and location shows the SIM number, both as
		// cars("京A12345") puts them into SENDCARINFO.
		assertEquals("13900000011", text(detail, R.id.car_simNo));
		assertEquals("14400000001", text(detail, R.id.location));

		AppRobot.click(detail, R.id.location_layout);
		AddressMapActivity map = next(AddressMapActivity.class);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// The marker is added asynchronously, so the test waits for exactly one overlay before
		// reading it.
		AppRobot.waitFor("the car's marker", () -> baiduMap.getOverlays().size() == 1);
		assertEquals(39.908722, baiduMap.getOverlays().get(0).getPosition().latitude, 1e-5);
		assertEquals(116.397499, baiduMap.getCenter().longitude, 1e-5);
		// The toast rounds to five decimals, e.g. 39.908722 to 39.90872 and 116.397499 to
		// 116.39750.
		assertEquals("纬度39.90872，经度116.39750附近", ShadowToast.getTextOfLatestToast());
	}
}
