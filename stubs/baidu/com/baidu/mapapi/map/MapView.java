/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), which no package registry
 * serves. A plain View, inflatable from XML, that holds one BaiduMap (getMap). It has no map
 * renderer: it draws a plain background and on it the map's markers (each icon centred on its
 * point, placed from the map's centre at the map's zoom as 256-pixel web map tiles are); its
 * lifecycle calls have nothing to pause or free.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 无地图渲染，只画底色和标注
		canvas.drawColor(0xFFF2EFE9);
		LatLng center = map.getCenter();
		double scale = 256 * Math.pow(2, map.getZoom()) / 360 * getResources().getDisplayMetrics().density;
		for (MarkerOptions marker : map.getOverlays()) {
			Drawable icon = getResources().getDrawable(marker.getIcon().getResourceId());
			int x = (int) (getWidth() / 2 + (marker.getPosition().longitude - center.longitude) * scale);
			int y = (int) (getHeight() / 2 - (marker.getPosition().latitude - center.latitude) * scale);
			int w = icon.getIntrinsicWidth() / 2, h = icon.getIntrinsicHeight() / 2;
			icon.setBounds(x - w, y - h, x + w, y + h);
			icon.draw(canvas);
		}
	}
}
