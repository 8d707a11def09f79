/*
 * Pairs a city name with its set of radio stations as read by Gson, which fills city from a JSON
 * key of the same name.
 */
package com.soldanex.kulsoft.delhifm.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Set;

public class CitiesDto implements Serializable {

	private static final long serialVersionUID = 8411158479479782615L;
	private String city;
	/**
	 * The JSON key radios feeds this field.
	 */
	@SerializedName("radios")
	private Set<RadioDataDto> radioData;
	
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public Set<RadioDataDto> getRadioData() {
		return radioData;
	}
	public void setRadioData(Set<RadioDataDto> radioData) {
		this.radioData = radioData;
	}
	
	
}
