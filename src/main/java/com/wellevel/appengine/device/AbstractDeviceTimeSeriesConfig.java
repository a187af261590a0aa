/*
 * Holds the query settings that every time series call shares. Subclasses add the
 * attribute-specific parts. All values are fixed at construction, since the class has no setters.
 */
package com.wellevel.appengine.device;

/**
 * Common query settings of the time series calls: the device, the time range and the number of
 * data points to return.
 */
public abstract class AbstractDeviceTimeSeriesConfig {

	protected int deviceId;
	protected long startTime;
	protected long endTime;
	protected int points;

	/**
	 * Stores the values as given without any checks; for example, a startTime after endTime or a
	 * points value of 0 is kept unchanged.
	 */
	public AbstractDeviceTimeSeriesConfig(int aDeviceId, long aStartTime, long aEndTime, int aDataPoints) {
		deviceId = aDeviceId;
		startTime = aStartTime;
		endTime = aEndTime;
		points = aDataPoints;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getPoints() {
		return points;
	}

}
