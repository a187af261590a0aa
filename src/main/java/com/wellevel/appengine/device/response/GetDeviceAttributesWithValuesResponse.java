package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Device attributes with values
 */
@Root(name = "getDeviceAttributesWithValuesResponse")
public class GetDeviceAttributesWithValuesResponse extends WellevelResponse {

	/**
	 * Keep this value fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -7862832111416616771L;

	/** The type id of the device */
	@Element(required = true)
	protected int typeId;

	/** The type name of the device */
	@Element(required = true)
	protected String typeName;

	/** List of configurations of the given device */
    @ElementList(required = false, inline = true)
    protected List<Configuration> configurations;
    
	/** List of device attributes of the given device */
    @ElementList(required = false, inline = true)
	protected List<DeviceAttr> attrList;

	/** The presence info of the device */
	@Element(required = false)
	protected Integer presenceInfo;

	/**
	 * @return The type id of the device
	 */
	public int getTypeId() {
		// Required element; XML without typeId fails to parse instead of giving zero.
		return typeId;
	}

	/**
	 * @param typeId The new type id of the device
	 */
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	/**
	 * @return The type name of the device
	 */
	public String getTypeName() {
		return typeName;
	}

	/**
	 * @param typeName The new type name of the device
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * @return List of configurations of the given device
	 */
	public List<Configuration> getConfigurations() {
		// Absent inline entries leave the field null, so an empty list is created and stored.
		// There is no setter, so callers add through the returned list.
		if(configurations == null)
			configurations = new ArrayList<Configuration>();
		return configurations;
	}

	/**
	 * @return List of device attributes of the given device
	 */
	public List<DeviceAttr> getAttrList() {
		// Same lazy empty list. The stored list is returned, so changes made through it persist.
		if(attrList == null)
			attrList = new ArrayList<DeviceAttr>();
		return attrList;
	}

	/**
	 * @return The presence info of the device
	 */
	public Integer getPresenceInfo() {
		// Null when the element was absent.
		return presenceInfo;
	}

	/**
	 * @param presenceInfo The new presence info of the device
	 */
	public void setPresenceInfo(Integer presenceInfo) {
		this.presenceInfo = presenceInfo;
	}

}
