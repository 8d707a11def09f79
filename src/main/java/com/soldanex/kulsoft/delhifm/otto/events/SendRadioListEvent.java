/*
 * Event that carries a list of city entries to its subscribers; the list is held by reference and
 * can be replaced through the setter.
 */
package com.soldanex.kulsoft.delhifm.otto.events;

import com.soldanex.kulsoft.delhifm.model.dto.CitiesDto;

import java.util.ArrayList;

/**
 * A event that will send the radio list
 */
public class SendRadioListEvent {

    private ArrayList<CitiesDto> radioDataList;

    /**
     * Keeps the caller's list itself, so later changes the sender makes to it are seen by
     * subscribers.
     */
    public SendRadioListEvent(ArrayList<CitiesDto> radioList) {
        radioDataList = radioList;
    }

    public ArrayList<CitiesDto> getRadioDataList() {
        return radioDataList;
    }

    public void setRadioDataList(ArrayList<CitiesDto> radioDataList) {
        this.radioDataList = radioDataList;
    }
}
