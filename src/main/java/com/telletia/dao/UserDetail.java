/*
 * Plain holder for one user's account record: each attribute sits in its own String field with a
 * setter, and most also have a getter. Nothing is parsed or checked, so the dates and flags stay
 * exactly as the cloud sent them.
 */
package com.telletia.dao;

/**
 * The user's account attributes as the cloud stores them (see UserAtr). Any attribute the cloud
 * does not have is null.
 */
public class UserDetail {

	/**
	 * The cloud's identifier for the account, kept as text like every other field.
	 */
	private String userId;
	private String fullName;
	private String emailAddress;
	private String addressDetails;
	private String cityName;
	private String countryName;
	private String customerType;
	private String postalCode;
	/**
	 * Kept in the cloud's underscore spelling, like its setter.
	 */
	private String registration_steps;
	/**
	 * Registration date in the cloud's own text form, not parsed into a date type.
	 */
	private String regDate;
	/**
	 * The terms value as the cloud sends it, stored as text rather than turned into a boolean.
	 */
	private String terms;
	private String termsDate;
	private String privacyDate;
	/**
	 * Marketing consent as the cloud's raw text; callers compare the string themselves.
	 */
	private String marketing;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	/**
	 * The setter keeps the name setEmailAddres, so code that fills this object must call it by
	 * that name.
	 */
	public void setEmailAddres(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getAddressDetails() {
		return addressDetails;
	}

	public void setAddressDetails(String addressDetails) {
		this.addressDetails = addressDetails;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setRegistration_steps(String registration_steps) {
		this.registration_steps = registration_steps;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}

	public String getTermsDate() {
		return termsDate;
	}

	public void setTermsDate(String termsDate) {
		this.termsDate = termsDate;
	}

	public String getPrivacyDate() {
		return privacyDate;
	}

	public void setPrivacyDate(String privacyDate) {
		this.privacyDate = privacyDate;
	}

	public String getMarketing() {
		return marketing;
	}

	public void setMarketing(String marketing) {
		this.marketing = marketing;
	}
}
