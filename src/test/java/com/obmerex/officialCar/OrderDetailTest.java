/*
 * Robolectric tests of the 派车详情 screen opened from the user's order list. For a finished trip with
 * a car, the user picks a satisfaction level and writes a comment. After that the form is replaced
 * by a read-only rating, which survives reopening. The flow row lists the review records, and the
 * location row maps the car. An order still in review shows no rating form and no car, and its
 * location handler refuses with a toast. An empty comment is refused.
 */
package com.obmerex.officialCar;

import static com.obmerex.officialCar.AppRobot.click;
import static com.obmerex.officialCar.AppRobot.next;
import static com.obmerex.officialCar.AppRobot.text;
import static com.obmerex.officialCar.OrderSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.obmerex.officialCar.contraller.AddressMapActivity;
import com.obmerex.officialCar.contraller.MenuListActivity;
import com.obmerex.officialCar.contraller.MenuListDetailActivty;
import com.obmerex.officialCar.contraller.MenuListFlowActivity;
import com.obmerex.officialCar.server.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 派车详情: a finished trip is rated, its review flow and its car on the map are shown. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
	@Before
	public void setUp() {
		BackendStub.start();
	}

	/**
	 * Tapping a row opens its detail screen, which the caller then inspects.
	 */
	private static MenuListDetailActivty openDetail(MenuListActivity list, int row) {
		row(list, row).performClick();
		return next(MenuListDetailActivty.class);
	}

	private static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void rateFinishedTripSeeFlowAndCarOnMap() {
		// orderWithCar is approved by 王强 with 京A12345; trip then records the driver's run, which
		// makes isOver 是.
		String assignId = orderWithCar();
		trip("DR01", assignId);
		MenuListActivity list = menu(login("zhangwei"), "派车管理", MenuListActivity.class);
		MenuListDetailActivty detail = openDetail(list, 0);
		assertEquals(assignId, text(detail, R.id.assignId));
		assertEquals("审核通过", text(detail, R.id.status));
		assertEquals("京A12345", text(detail, R.id.carNo));
		assertEquals("是", text(detail, R.id.isOver));

		((Spinner) detail.findViewById(R.id.summitSatisfaction)).setSelection(1);
		// With entry 1 selected, the saved rating reads 一般.
		AppRobot.type(detail, R.id.summitCommand, "司机准时，服务周到");
		click(detail, R.id.summit);
		AppRobot.waitForToast("评价成功");
		// A successful rating hides the input form and shows the saved rating instead.
		assertTrue(!shown(detail, R.id.summitLayout) && shown(detail, R.id.satisaction_layout));
		assertEquals("一般", text(detail, R.id.satisaction));

		// back to the list, which reloads; the order opens again with the rating read-only
		click(detail, R.id.top_back);
		// The list started the detail for a result; handing the result back triggers the reload.
		returnResult(list, detail);
		detail = openDetail(list, 0);
		assertEquals("一般", text(detail, R.id.satisaction));
		assertEquals("司机准时，服务周到", text(detail, R.id.command));
		assertTrue(!shown(detail, R.id.summitLayout));

		click(detail, R.id.flow_layout);
		MenuListFlowActivity flow = next(MenuListFlowActivity.class);
		// One approval gives one flow record, 王强's 审核通过.
		assertEquals(1, rowCount(flow));
		View record = row(flow, 0);
		assertEquals("审  核  人：王强", text(record, R.id.user_name));
		assertEquals("审核状态：审核通过", text(record, R.id.status));

		// The flow screen is on top, but the detail's location row is still clicked directly.
		click(detail, R.id.location_layout);
		AddressMapActivity map = next(AddressMapActivity.class);
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		AppRobot.waitFor("the car's marker", () -> baiduMap.getOverlays().size() == 1);
		// Unlike the 派车查询 test, this one checks the centre's latitude and the marker's longitude;
		// the toast rounds both to five decimals.
		assertEquals(39.908722, baiduMap.getCenter().latitude, 1e-5);
		assertEquals(116.397499, baiduMap.getOverlays().get(0).getPosition().longitude, 1e-5);
		assertEquals("纬度39.90872，经度116.39750附近", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ratingOnlyForFinishedTripWithCommentAndMapOnlyWithCar() {
		// The new order is newest, so it is row 0 and the finished trip is row 1.
		trip("DR01", orderWithCar());
		apply("B01", "U003");
		MenuListActivity list = menu(login("zhangwei"), "派车管理", MenuListActivity.class);

		MenuListDetailActivty inReview = openDetail(list, 0);
		assertEquals("审核中", text(inReview, R.id.status));
		assertEquals("否", text(inReview, R.id.isOver));
		// While in review there is neither a rating form nor a car row.
		assertTrue(!shown(inReview, R.id.summitLayout) && !shown(inReview, R.id.carNo_layout));
		click(inReview, R.id.location_layout); // its row is hidden; its handler refuses all the same
		assertEquals("车辆天翼号不存在", ShadowToast.getTextOfLatestToast());

		MenuListDetailActivty finished = openDetail(list, 1);
		click(finished, R.id.summit);
		// A missing comment is refused, and the form stays visible.
		assertEquals("请输入您的评语", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(finished, R.id.summitLayout));
		// the rating the form starts with is sent when the user does not change it
		AppRobot.type(finished, R.id.summitCommand, "很好");
		click(finished, R.id.summit);
		AppRobot.waitForToast("评价成功");
		// The spinner was never changed, so the form's initial entry is sent, and it reads 满意.
		assertEquals("满意", text(finished, R.id.satisaction));
	}
}
