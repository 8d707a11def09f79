/*
 * Response wrapper for a list of city entries; the setter stores and the getter returns the same
 * list reference, with no copy made.
 */
package com.soldanex.kulsoft.delhifm.model.response;

import com.soldanex.kulsoft.delhifm.model.dto.CitiesDto;

import java.util.ArrayList;

public class RadioDataResponse {

    private ArrayList<CitiesDto> radioDataList;

    public ArrayList<CitiesDto> getRadioDataList() {
        return radioDataList;
    }

    public void setRadioDataList(ArrayList<CitiesDto> radioDataList) {
        this.radioDataList = radioDataList;
    }
}
