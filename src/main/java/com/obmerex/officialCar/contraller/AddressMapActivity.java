/*
 * Shows where a vehicle currently is on a Baidu map. onCreate reads the SIM number passed in the
 * intent, sets up the map at zoom 15 and creates a reverse geocoder whose results come back to
 * this activity. It then starts LoadTask to fetch the car's position on a background thread. When
 * coordinates are present, they are reverse geocoded, and the callback clears the map, drops a
 * marker, centers on it and shows the address in a toast.
 */
package com.obmerex.officialCar.contraller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obmerex.officialCar.R;
import com.obmerex.officialCar.domain.CarInfo;
import com.obmerex.officialCar.domain.SearchParam;
import com.obmerex.officialCar.domain.dao.IOfficalCarDao;
import com.obmerex.officialCar.domain.dao.impl.OfficialCarDaoImpl;
import com.obmerex.officialCar.util.StringUtil;

/**
 * 车辆当前定位地址地图页面
 */
public class AddressMapActivity extends AbstractActivity implements
		OnGetGeoCoderResultListener {
	private Button backButton;
	private GeoCoder mSearch = null; // 地理编码搜索模块
	private BaiduMap mBaiduMap = null;
	private MapView mMapView = null;
	/**
	 * LoadTask uses this data access object from its background thread.
	 */
	private IOfficalCarDao dao = new OfficialCarDaoImpl();

	// 传入的车载SIM卡号
	private String simNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_map);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// simNo stays empty when no extras arrive; if the extras lack the key, getString
			// yields null and LoadTask receives that null.
			this.simNo = bundle.getString("simNo");
		}
		initView();
		setEvents();
		// The task starts after initView, so mSearch exists by the time onPostExecute issues the
		// reverse geocode.
		new LoadTask().execute(simNo);
	}

	private void initView() {
		TextView titletext = (TextView) findViewById(R.id.top_title);
		titletext.setText("车辆定位");
		backButton = (Button) findViewById(R.id.top_back);
		backButton.setVisibility(View.VISIBLE);
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Only the zoom is set here; the map center moves once a reverse geocode result arrives.
		MapStatusUpdate mapZoom = MapStatusUpdateFactory.zoomTo(15);
		mBaiduMap.animateMapStatus(mapZoom);
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// Registering this activity routes both geocode callbacks below to it.
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	private void setEvents() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// The MapView follows the activity lifecycle through these forwards, so its rendering
		// pauses and resumes with the screen.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Map and geocoder resources are released before the base class unregisters the exit
		// receiver.
		mMapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code other than NO_ERROR shows a failure toast and leaves the
		// map untouched.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// Clearing first leaves only one marker on the map when several results arrive.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		// 设置提示
		Toast.makeText(this, result.getAddress(), Toast.LENGTH_LONG).show();
	}

	/**
	 * 加载车辆信息
	 */
	class LoadTask extends AsyncTask<String, Integer, CarInfo> {
		@Override
		protected CarInfo doInBackground(String... args) {
			SearchParam searchParam = new SearchParam();
			// The single argument is the SIM number from onCreate, sent under the key SIMNO.
			searchParam.setParam("SIMNO", args[0]);
			CarInfo carInfo = dao.carLocation(AddressMapActivity.this,
					searchParam.toListMap());
			return carInfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(CarInfo carInfo) {
			super.onPostExecute(carInfo);
			if (carInfo != null) {
				// Coordinates arrive as strings: getLag supplies the latitude and getLng the
				// longitude. For example, "39.9" and "116.4" become LatLng(39.9, 116.4), parsed
				// through Float before LatLng takes them as doubles.
				String longtude = carInfo.getLng();
				String latitude = carInfo.getLag();
				if (StringUtil.isEmpty(latitude)
						|| StringUtil.isEmpty(longtude)) {
					Toast.makeText(AddressMapActivity.this, "经纬度异常，无法定位",
							Toast.LENGTH_SHORT).show();
				} else {
					LatLng ptCenter = new LatLng(
							Float.valueOf(latitude),
							Float.valueOf(longtude));
					// 反Geo搜索
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ptCenter));
				}
			} else {
				// A null CarInfo from the DAO is treated as a failed request.
				Toast.makeText(AddressMapActivity.this, "数据请求失败，无法定位",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and reports the key as unhandled; other keys go to
		// AbstractActivity, which also returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
}
