/*
 * Simple XML maps the getDeviceAttributeResponse root to this class, filling the value and update
 * time when they are present.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Response to getDeviceAttribute
 */
@Root(name = "getDeviceAttributeResponse")
public class GetAttributeOfDeviceInfoResponse extends WellevelResponse {

	private static final long serialVersionUID = 1936902115788174420L;

	/** The current value of the attribute */
	@Element(required = false)
	protected String value;

	/** The epoch time of last updated */
	@Element(required = false)
	protected Long updTime;

	/**
	 * @return The current value of the attribute
	 */
	public String getValue() {
		// Null when the response has no value element.
		return value;
	}

	/**
	 * @return The epoch time of last updated
	 */
	public Long getUpdTime() {
		// Null when updTime is absent; unboxing it to long then throws NullPointerException.
		return updTime;
	}

}
