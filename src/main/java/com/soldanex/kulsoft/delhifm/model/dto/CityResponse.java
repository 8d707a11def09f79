/*
 * Carries one city and its list of radio stations as read from JSON, keeping the stations in the
 * order the list gives them.
 */
package com.soldanex.kulsoft.delhifm.model.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CityResponse implements Serializable {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Filled from the radios key and read back through getRadiosList.
     */
    @SerializedName("radios")
    List<RadiosResponse> radiosResponses;

    public List<RadiosResponse> getRadiosList() {
        return radiosResponses;
    }

    public void setRadiosResponses(List<RadiosResponse> radiosResponses) {
        this.radiosResponses = radiosResponses;
    }
}
