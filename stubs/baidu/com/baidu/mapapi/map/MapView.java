/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), which no package registry
 * serves. A plain View, inflatable from XML, that holds one BaiduMap (getMap). It has no map
 * renderer: it draws a plain background, and its lifecycle calls have nothing to pause or free.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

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
		// 无地图渲染，只画底色
		canvas.drawColor(0xFFF2EFE9);
	}
}
