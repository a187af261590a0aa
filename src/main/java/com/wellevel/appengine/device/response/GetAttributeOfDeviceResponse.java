/*
 * Carries one attribute's value and its last update time, both set only by the constructor; either
 * may be null because both are object types.
 */
package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

public class GetAttributeOfDeviceResponse extends WellevelResponse {

	private static final long serialVersionUID = -8051529182497140278L;
	private String value;
	private Long updTime;

	public GetAttributeOfDeviceResponse(String value, Long updTime) {
		super();
		this.value = value;
		this.updTime = updTime;
	}

	public String getValue() {
		return value;
	}

	public Long getUpdTime() {
		return updTime;
	}

}
