package jp.co.velbemex.android.elefit_fujitsu.walk.model;

import java.io.Serializable;

/**
 * 仮想コースの概要
 */
public class VirtualCourseInfo implements Serializable {

	/**
	 * Serialized instances carry this id. Change it when the fields change incompatibly, or
	 * reading old forms fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 1;

	private int courseId;
	private String courseName;
	private String courseNameEn;
	/** 距離(km) */
	private double distance;
	/** 所要時間 */
	private double time;
	/** 通過ポイント数 */
	private int points;
	private double centerLatitude;
	private double centerLongitude;
	private float detailZoom;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseNameEn() {
		return courseNameEn;
	}

	public void setCourseNameEn(String courseNameEn) {
		this.courseNameEn = courseNameEn;
	}

	/**
	 * Kilometres. VirtualCourseJoinFragment caps the walked distance at this value and divides by
	 * it for the progress percent.
	 */
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getTime() {
		return time;
	}

	public void setTime(double time) {
		this.time = time;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public double getCenterLatitude() {
		return centerLatitude;
	}

	public void setCenterLatitude(double centerLatitude) {
		this.centerLatitude = centerLatitude;
	}

	public double getCenterLongitude() {
		return centerLongitude;
	}

	public void setCenterLongitude(double centerLongitude) {
		this.centerLongitude = centerLongitude;
	}

	public float getDetailZoom() {
		return detailZoom;
	}

	public void setDetailZoom(float detailZoom) {
		this.detailZoom = detailZoom;
	}
}
