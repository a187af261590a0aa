package com.wellevel.appengine.device.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Device attribute
 */
@Root(name = "attrList")
public class DeviceAttr extends WellevelResponse {

	/**
	 * Keep this value fixed; changing it stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -1468669738385280266L;

	/** The unique identifier for this attribute */
	@Element(required = true)
	protected int id;

	/** The name of the attribute */
	@Element(required = true)
	protected String name;

	/** The human readable name of the attribute */
	@Element(required = false)
	protected String displayName;

	/** Boolean flag indicating whether or not this attribute is a device attribute */
	@Element(required = false)
	protected Boolean device;

	/** Boolean flag indicating whether or not the value for this attribute will persist through device power cycles */
	@Element(required = false)
	protected Boolean presistent;

	/** Boolean flag indicating whether or not this attribute is a time series attribute */
	@Element(required = false)
	protected Boolean ts;

	/** Boolean flag indicating whether or not this attribute's value is stored in the cloud */
	@Element(required = false)
	protected Boolean global;

	/** The value of the attribute */
	@Element(required = false)
	protected String attrValue;

	/** The time series value type */
	@Element(required = false)
	protected Integer tsValueType;

	/** The hardware IO type of the attribute */
	@Element(required = false)
	protected String hardwareIOType;

	/** The enumerated alias reference */
	@Element(required = false)
	protected Integer enumeratedAlias;

	/** The current value of the attribute */
	@Element(required = false)
	protected String value;

	/** The epoch time of last updated */
	@Element(required = false)
	protected Long updTime;

	/**
	 * @return The unique identifier for this attribute
	 */
	public int getId() {
		// The element is required, so parsing XML without an id fails instead of giving zero. A
		// hand-built instance reads 0 until setId is called.
		return id;
	}

	/**
	 * @param id The new unique identifier for this attribute
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return The name of the attribute
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name The new name of the attribute
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return The human readable name of the attribute
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName The new human readable name of the attribute
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return Boolean flag indicating whether or not this attribute is a device attribute
	 */
	public Boolean isDevice() {
		// Null when the element was absent; assigning the result to a boolean unboxes it and
		// throws NullPointerException.
		return device;
	}

	/**
	 * @param device Boolean flag indicating whether or not this attribute is a device attribute
	 */
	public void setDevice(Boolean device) {
		this.device = device;
	}

	/**
	 * @return Boolean flag indicating whether or not the value of this attribute will persist through device power cycles
	 */
	public Boolean isPresistent() {
		// The field name is also the XML element name, so renaming the field changes which element
		// is read and written. Null when absent.
		return presistent;
	}

	/**
	 * @param presistent Boolean flag indicating whether or not the value of this attribute will persist through device power cycles
	 */
	public void setPresistent(Boolean presistent) {
		this.presistent = presistent;
	}

	/**
	 * @return Boolean flag indicating whether or not this attribute is a time series attribute
	 */
	public Boolean isTs() {
		// Null when the element was absent, like the other Boolean flags.
		return ts;
	}

	/**
	 * @param ts Boolean flag indicating whether or not this attribute is a time series attribute
	 */
	public void setTs(Boolean ts) {
		this.ts = ts;
	}

	/**
	 * @return Boolean flag indicating whether or not this attribute's value is stored in the cloud
	 */
	public Boolean isGlobal() {
		// Null when the element was absent; check before unboxing.
		return global;
	}

	/**
	 * @param global Boolean flag indicating whether or not this attribute's value is stored in the cloud
	 */
	public void setGlobal(Boolean global) {
		this.global = global;
	}

	/**
	 * @return The value of the attribute
	 */
	public String getAttrValue() {
		return attrValue;
	}

	/**
	 * @param attrValue The value of the attribute
	 */
	public void setAttrValue(String attrValue) {
		this.attrValue = attrValue;
	}

	/**
	 * @return The time series value type
	 */
	public Integer getTsValueType() {
		// Null when the element was absent; unboxing into an int throws NullPointerException.
		return tsValueType;
	}

	/**
	 * @param tsValueType The time series value type
	 */
	public void setTsValueType(Integer tsValueType) {
		this.tsValueType = tsValueType;
	}

	/**
	 * @return The hardware IO type of the attribute
	 */
	public String getHardwareIOType() {
		return hardwareIOType;
	}

	/**
	 * @param hardwareIOType The hardware IO type of the attribute
	 */
	public void setHardwareIOType(String hardwareIOType) {
		this.hardwareIOType = hardwareIOType;
	}

	/**
	 * @return The enumerated alias reference
	 */
	public Integer getEnumeratedAlias() {
		// Null when the element was absent; unboxing into an int throws NullPointerException.
		return enumeratedAlias;
	}

	/**
	 * @param enumeratedAlias The enumerated alias reference
	 */
	public void setEnumeratedAlias(Integer enumeratedAlias) {
		this.enumeratedAlias = enumeratedAlias;
	}

	/**
	 * @return The current value of the attribute
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value The new current value of the attribute
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return The epoch time of last updated
	 */
	public Long getUpdTime() {
		// Null when the element was absent, so no update time can be assumed.
		return updTime;
	}

	/**
	 * @param updTime The epoch time of last updated
	 */
	public void setUpdTime(Long updTime) {
		this.updTime = updTime;
	}

}
