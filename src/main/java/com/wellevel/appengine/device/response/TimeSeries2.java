/*
 * Simple XML fills one point from a tsData element: a required time and an optional text value.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One point of a time series, one tsData entry of getDeviceTS2
 */
@Root(name = "tsData")
public class TimeSeries2 extends WellevelResponse {

	private static final long serialVersionUID = 9114344914116335254L;

	/** The time of the value */
	@Element(required = true)
	protected Long time;

	/** The value as text */
	@Element(required = false)
	protected String strValue;

	/**
	 * @return The time of the value
	 */
	public Long getTime() {
		return time;
	}

	/**
	 * @return The value as text
	 */
	public String getStrValue() {
		// Null when a point has no strValue element; the required time is always present after a
		// successful parse.
		return strValue;
	}

}
