/*
 * Plain mutable holder for one widget's settings: the widget id, two names, a start date split
 * into day, month and year, and a glow flag. WidgetConfigureActivity fills it from its form, and
 * WidgetInfoActivity reads it back for display.
 */
package com.lanvodex.android.love;

public class WidgetInfo {
	
	private int widgetId;
	
	private String firstName;
	
	private String secondName;
	
	private int loveStartDay;
	/**
	 * Zero-based month, as returned by DatePicker.getMonth(). For example, 0 is January, and
	 * WidgetInfoActivity maps it to a month name the same way.
	 */
	private int loveStartMonth;
	private int loveStartYear;
	
	private boolean isWidgetGlowing;

	public boolean isWidgetGlowing() {
		return isWidgetGlowing;
	}

	public void setWidgetGlowing(boolean isWidgetGlowing) {
		this.isWidgetGlowing = isWidgetGlowing;
	}

	public int getLoveStartDay() {
		return loveStartDay;
	}

	public void setLoveStartDay(int loveStartDay) {
		this.loveStartDay = loveStartDay;
	}

	public int getLoveStartMonth() {
		return loveStartMonth;
	}

	public void setLoveStartMonth(int loveStartMonth) {
		this.loveStartMonth = loveStartMonth;
	}

	public int getLoveStartYear() {
		return loveStartYear;
	}

	public void setLoveStartYear(int loveStartYear) {
		this.loveStartYear = loveStartYear;
	}

	public String getSecondName() {
		return secondName;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public int getWidgetId() {
		return widgetId;
	}

	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}

}
