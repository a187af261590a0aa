/*
 * Holds a time series request configuration: the superclass keeps the device id, time window and
 * data point count, and this class adds a set of property names.
 */
package com.wellevel.appengine.device.internal;

import com.wellevel.appengine.device.AbstractDeviceTimeSeriesConfig;

import java.util.HashSet;

public class DeviceTimeSeriesConfig extends AbstractDeviceTimeSeriesConfig {

	protected HashSet<String> propNameSet;

	public DeviceTimeSeriesConfig(int aDeviceId, HashSet<String> aPropNameSet,
		long aStartTime, long aEndTime, int aDataPoints) {
		super(aDeviceId, aStartTime, aEndTime, aDataPoints);
		// The caller's set is stored as is, so later changes to it show through getPropNameSet.
		propNameSet = aPropNameSet;
	}

	public HashSet<String> getPropNameSet() {
		return propNameSet;
	}

}
