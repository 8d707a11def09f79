/*
 * Models one timezone entry read from JSON, with its name, value, description and country;
 * equality and hashing go by name alone, while sorting goes by value.
 */
package com.soldanex.kulsoft.delhifm.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

public class TimezonesDto implements Serializable, Comparable{

	private static final long serialVersionUID = 7041810861513422399L;
	private String timezone;
	/**
	 * The JSON keys timezone_value and timezone_desc feed these two fields; timezone and country
	 * use their own names.
	 */
	@SerializedName("timezone_value")
	private String timezoneValue;
	@SerializedName("timezone_desc")
	private String timezoneDesc;
	private String country;
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getTimezoneValue() {
		return timezoneValue;
	}
	public void setTimezoneValue(String timezoneValue) {
		this.timezoneValue = timezoneValue;
	}
	public String getTimezoneDesc() {
		return timezoneDesc;
	}
	public void setTimezoneDesc(String timezoneDesc) {
		this.timezoneDesc = timezoneDesc;
	}
	public String getTimezone() {
		return timezone;
	}
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	
	
	/**
	 * Two entries match when their names agree ignoring case, so Asia/Kolkata equals asia/kolkata.
	 */
	public boolean equals(Object object) {
		TimezonesDto dto = (TimezonesDto)object;
		return getTimezone().equalsIgnoreCase(dto.getTimezone());
	}
	/** Matches equals: the timezone name, case ignored. */
	@Override
	public int hashCode() {
		return getTimezone().toLowerCase(Locale.ROOT).hashCode();
	}
	@Override
	public String toString() {
		return timezone+":"+timezoneValue+":"+country+"::"+timezoneDesc;
	}
	@Override
	public int compareTo(Object object) {
		// Orders by comparing value strings character by character, so "10" sorts before "9".
		TimezonesDto dto = (TimezonesDto)object;
		
		return getTimezoneValue().compareTo(dto.getTimezoneValue());
	}
	
	
	
	
}
