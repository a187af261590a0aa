package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Response to get device presence
 */
@Root(name = "getDevicePresenceInfoResponse")
public class GetDevicePresenceInfoResponse extends WellevelResponse {

	private static final long serialVersionUID = 7536253626349922758L;

	/** The device presence state */
	@Element(required = true)
	protected int state;

	/**
	 * @return The device presence state
	 */
	public int getState() {
		// Required element. XML without a state fails to parse, while a hand-built instance
		// reports 0 until setState is called.
		return state;
	}

	/**
	 * @param state The new device presence state
	 */
	public void setState(int state) {
		this.state = state;
	}

}
