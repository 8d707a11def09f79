/*
 * Describes one radio station from a city's radios list in JSON, with its name, city, logo url,
 * frequency, uri and ids.
 */
package com.soldanex.kulsoft.delhifm.model.dto;

import java.io.Serializable;

public class RadiosResponse implements Serializable {
    /**
     * No annotations here: each JSON key fills the field of the same name, underscores included,
     * so renaming a field breaks the mapping.
     */
    private String radio_name;
    private String city_name;
    private String logo_url;
    /**
     * Every value, frequency and ids included, is kept as text, so any number parsing is left to
     * the caller.
     */
    private String freq;
    private String radio_uri;
    private String radio_id;
    private String city_id;

    public String getRadio_name() {
        return radio_name;
    }

    public void setRadio_name(String radio_name) {
        this.radio_name = radio_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public String getRadio_uri() {
        return radio_uri;
    }

    public void setRadio_uri(String radio_uri) {
        this.radio_uri = radio_uri;
    }

    public String getRadio_id() {
        return radio_id;
    }

    public void setRadio_id(String radio_id) {
        this.radio_id = radio_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
}
