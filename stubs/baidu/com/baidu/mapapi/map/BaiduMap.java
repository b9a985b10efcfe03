/*
 * Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), which no package registry
 * serves. It renders nothing; it keeps what it is given: the zoom and centre set by map status
 * updates (animated or not, applied at once) and the overlays added (removed by clear), readable
 * back through getZoom, getCenter and getOverlays; each change redraws its MapView.
 */
package com.baidu.mapapi.map;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	private float zoom;
	private LatLng center;
	private final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();

	private final View view;

	BaiduMap(View view) {
		this.view = view;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		if (update.center != null) {
			center = update.center;
		}
		view.invalidate();
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	/**
	 * The SDK's addOverlay takes any OverlayOptions and returns the Overlay; this one takes
	 * markers only and returns nothing.
	 */
	public void addOverlay(MarkerOptions options) {
		overlays.add(options);
		view.invalidate();
	}

	public float getZoom() {
		return zoom;
	}

	public LatLng getCenter() {
		return center;
	}

	public List<MarkerOptions> getOverlays() {
		return overlays;
	}
}
