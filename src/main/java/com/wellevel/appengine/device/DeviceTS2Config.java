/*
 * Adds the attribute name to the shared time series settings, so getDeviceTS2 can query one
 * property of a device.
 */
package com.wellevel.appengine.device;

/**
 * Query settings of IDeviceMgmt.getDeviceTS2: the time series of one attribute (propName) of a
 * device.
 */
public class DeviceTS2Config extends AbstractDeviceTimeSeriesConfig {

	protected String propName;

	/**
	 * The argument order differs from the base constructor: propName comes second, between the
	 * device id and the start time.
	 */
	public DeviceTS2Config(int aDeviceId, String aPropName,
		long aStartTime, long aEndTime, int aDataPoints) {
		super(aDeviceId, aStartTime, aEndTime, aDataPoints);
		propName = aPropName;
	}

	public String getPropName() {
		return propName;
	}

}
