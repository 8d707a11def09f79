/*
 * Retrofit service with one GET call to getDelhiRadios.php that yields a Call for the city
 * response.
 */
package com.soldanex.kulsoft.delhifm.network;

import com.soldanex.kulsoft.delhifm.model.dto.CityResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface APIInterface {

    @GET("getDelhiRadios.php")
    Call<CityResponse> getRadios();
}
