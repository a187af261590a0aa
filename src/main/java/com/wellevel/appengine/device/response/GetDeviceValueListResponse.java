package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.account.response.AttrValue;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * presenceInfo is a primitive int with required=false. An absent element reads as 0 and cannot be
 * told apart from a sent 0.
 */
@Root(name = "getDeviceValueListResponse")
public class GetDeviceValueListResponse extends WellevelResponse {

	private static final long serialVersionUID = -3890843326568925800L;

	/** The unique identifier of the device */
	@Element(required = true)
	protected int deviceId;

	/** The device presence state */
	@Element(required = false)
	protected int presenceInfo;

	/** List of device's current value */
	@ElementList(inline = true, required = false)
	protected List<AttrValue> valist;

	/**
	 * @return The unique identifier of the device
	 */
	public int getDeviceId() {
		return deviceId;
	}

	/**
	 * @param deviceId The new unique identifier of the device
	 */
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return List of device's current value
	 */
	public List<AttrValue> getValist() {
		if(valist == null)
			valist = new ArrayList<AttrValue>();
		return valist;
	}

	/**
	 * @param name The name of the attribute to search for, ignoring case, in the list of device value attributes.
	 * @return The value of the first attribute with the given name, or null if none matches.
	 */
	public String getValueFromValist(String name) {
		for(AttrValue aAttrValue : getValist()){
			// A null name throws NullPointerException once the list has an entry. Entries with
			// null names never match. With duplicate names the first one wins.
			if(name.equalsIgnoreCase(aAttrValue.getName()))
				return aAttrValue.getValue();
		}
		return null;
	}

}
