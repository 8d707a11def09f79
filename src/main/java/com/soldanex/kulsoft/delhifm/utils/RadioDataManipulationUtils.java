/*
 * Takes the city name from each CitiesDto and returns the names as a new sorted list.
 */
package com.soldanex.kulsoft.delhifm.utils;

import com.soldanex.kulsoft.delhifm.model.dto.CitiesDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RadioDataManipulationUtils {

    private RadioDataManipulationUtils() {
    }

    public static List<String> getCitiesFromRadioList(ArrayList<CitiesDto> radios) {
        List<String> cities = new ArrayList<>();

        for (CitiesDto dto : radios) {
            cities.add(dto.getCity());
        }

        // Natural String order is case-sensitive, so "Zurich" sorts before "agra". Duplicate names
        // are kept.
        Collections.sort(cities);

        return cities;
    }
}
