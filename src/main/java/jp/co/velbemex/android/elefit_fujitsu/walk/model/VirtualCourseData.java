package jp.co.velbemex.android.elefit_fujitsu.walk.model;

import java.io.Serializable;

/**
 * A course point. Serializable with a fixed serialVersionUID, so changing the fields breaks
 * already serialized objects unless the value is updated.
 */
public class VirtualCourseData   implements Serializable {

	private static final long serialVersionUID = 1;

	/** インデックス(液晶表示用) */
	private String displayIndex;

	/** インデックス */
	private int index;

	/** Longitude(経度) */
	private double longitude;

	/** Latitude(緯度) */
	private double latitude;

	/** ポイント */
	private String pointName;

	/** ポイント(英語) */
	private String pointNameEn;

	/** 直前の地点からの距離(km) */
	private double pointDistance;

	/** 開始地点からの距離(km) */
	private double totalDistance;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getDisplayIndex() {
		return displayIndex;
	}

	public void setDisplayIndex(String displayIndex) {
		this.displayIndex = displayIndex;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getPointNameEn() {
		return pointNameEn;
	}

	public void setPointNameEn(String pointNameEn) {
		this.pointNameEn = pointNameEn;
	}

	public double getPointDistance() {
		return pointDistance;
	}

	public void setPointDistance(double pointDistance) {
		this.pointDistance = pointDistance;
	}

	/**
	 * In kilometres from the start, while getPointDistance is in kilometres from the previous
	 * point; for one point the total is the sum of the point distances up to it.
	 */
	public double getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}
}
