/*
 * Simple XML fills these fields from the child elements of each typeNameList entry; the getters
 * only hand them back.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Device type, one typeNameList entry of getDeviceTypeList
 */
@Root(name = "typeNameList")
public class DeviceType extends WellevelResponse {

	private static final long serialVersionUID = 3911348409052452482L;

	/** The unique identifier of the device type */
	@Element(required = true)
	protected int id;

	/** The name of the device type */
	@Element(required = true)
	protected String name;

	/** The human readable name of the device type */
	@Element(required = false)
	protected String displayName;

	/**
	 * @return The unique identifier of the device type
	 */
	public int getId() {
		// id is required, so a missing element makes parsing fail instead of leaving 0.
		return id;
	}

	/**
	 * @return The name of the device type
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return The human readable name of the device type
	 */
	public String getDisplayName() {
		// Null when the entry has no displayName, since that element is optional.
		return displayName;
	}

}
