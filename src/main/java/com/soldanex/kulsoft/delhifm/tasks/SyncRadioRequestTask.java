/*
 * AsyncTask that fetches the city-and-radio list with Spring's RestTemplate and publishes it on
 * the event bus. Before the background work, it posts a fetch-started event and the cached list
 * from DataStore so listeners can show earlier data at once. doInBackground builds a request
 * object and an encrypted key, then performs a GET. It returns the fetched cities on HTTP 200, the
 * cached list on another status, and null on an exception. onPostExecute stores any non-null
 * result in DataStore and posts it, so a failed fetch leaves both the cache and listeners
 * unchanged.
 */
package com.soldanex.kulsoft.delhifm.tasks;

import android.os.AsyncTask;

import com.soldanex.kulsoft.delhifm.model.dto.CitiesDto;
import com.soldanex.kulsoft.delhifm.model.dto.UserDetailsDto;
import com.soldanex.kulsoft.delhifm.model.request.RadioDataSyncRequest;
import com.soldanex.kulsoft.delhifm.model.response.RadioDataResponse;
import com.soldanex.kulsoft.delhifm.otto.events.RadioListFetchStartedEvent;
import com.soldanex.kulsoft.delhifm.otto.events.SendRadioListEvent;
import com.soldanex.kulsoft.delhifm.singletons.BusProvider;
import com.soldanex.kulsoft.delhifm.singletons.FmRadioApplication;
import com.soldanex.kulsoft.delhifm.store.DataStore;
import com.soldanex.kulsoft.delhifm.utils.AESUtils;
import com.soldanex.kulsoft.delhifm.utils.InstallationIdHelper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.support.Base64;
import org.springframework.web.client.RestTemplate;

import timber.log.Timber;

public class SyncRadioRequestTask extends AsyncTask<Void, Void, ArrayList<CitiesDto>> {


    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground; the cached list is posted even when it is
        // still null.
        BusProvider.getInstance().post(new RadioListFetchStartedEvent());
        BusProvider.getInstance().post(new SendRadioListEvent(DataStore.getRadioDataList()));
        super.onPreExecute();
    }

    @Override
    protected ArrayList<CitiesDto> doInBackground(Void... voids ) {
        // The installation id serves as the uuid for the request object, the encrypted key and the
        // query string.
        final String uuid = InstallationIdHelper.id( FmRadioApplication.getAppContext());
        UserDetailsDto userDetailsDto = new UserDetailsDto();
        userDetailsDto.setUuid( uuid);
        userDetailsDto.setEmail("user@mail.example");

        RadioDataSyncRequest radioDataSyncRequest = new RadioDataSyncRequest();
        radioDataSyncRequest.setUserDetails( userDetailsDto );
        radioDataSyncRequest.setLastUpdatedDate( DataStore.getLastUpdatedDate() );

        String encKey = null;
        try {
            // If encryption throws, encKey stays null and the fetch still goes ahead.
            encKey = AESUtils.encrypt("demokey", uuid );
        } catch (Exception e) {
            e.printStackTrace();
        }
        Timber.d("Encrypted key : - " + encKey );

        String finalSyncUrl = "http://radio-sync.example:3000/radios?uuid="+uuid+"&email=listener@mail.example&source=ANDROID";
        Timber.d("UUID " + uuid);
        System.out.println("user_id-- " + uuid);
        Timber.d("Final sync url " + finalSyncUrl);
        System.out.println("Final sync url " + finalSyncUrl);
        // Sets a JVM-wide system property, so keep-alive is turned off for every later HTTP
        // connection in the process, not only this one.
        System.setProperty("http.keepAlive", "false");
        RestTemplate restTemplate = new RestTemplate();
        // Adds a Jackson converter so the response body can be mapped into RadioDataResponse.
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());

        try {
            // RestTemplate's default error handler throws on 4xx and 5xx responses, so those land
            // in the catch below and yield null rather than reaching the else branch.
            ResponseEntity<RadioDataResponse> responseEntity = restTemplate.exchange(finalSyncUrl, HttpMethod.GET,new HttpEntity<Object>(createHeaders("foo", "bar")),RadioDataResponse.class);
            Timber.d("Status Code " + responseEntity.getStatusCode() );
            if (responseEntity.getStatusCode() == HttpStatus.OK) {
                RadioDataResponse dataResponse = responseEntity.getBody();
                Timber.d("Radio City Response Ok");
                // A null body or list, or a city whose getRadioData() is null, throws here and is
                // caught, giving null.
                final List<CitiesDto> cityList = dataResponse.getRadioDataList();
                for ( CitiesDto cityObj : cityList) {
                    Timber.d("Radio Info : - " + cityObj.getCity() + " " + cityObj.getRadioData().size() );
                }
                // Copied because the AsyncTask result type is ArrayList while the response exposes
                // a List.
                return new ArrayList<>(cityList);

            }  else {
                // Other non-error statuses return the cached list, which onPostExecute then stores
                // again and posts.
                return DataStore.getRadioDataList();
            }
        } catch( Exception e) {
            Timber.e("RestClientException " + e.getMessage() );
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<CitiesDto> citiesDtos) {
        // Null means the request failed; returning early keeps the existing cache and posts no
        // event.
        if (citiesDtos == null ) {
            return;
        }
        DataStore.setRadioDataList(citiesDtos);
        BusProvider.getInstance().post(new SendRadioListEvent(citiesDtos));
    }


    /**
     * The Basic value is username:password encoded as US-ASCII and then Base64, e.g. "a:b" becomes
     * "Basic YTpi". It is set inside the initializer of an anonymous HttpHeaders subclass, and
     * Content-Type and Accept are added afterwards.
     */
    private HttpHeaders createHeaders(final String username, final String password) {
        HttpHeaders headers = new HttpHeaders() {{
            String auth = username + ":" + password;
            byte[] encodedAuth = Base64.encodeBytesToBytes(auth.getBytes(Charset.forName("US-ASCII")));
            String authHeader = "Basic " + new String( encodedAuth );
            set("Authorization", authHeader);
        }};
        headers.add("Content-Type", "application/xml");
        headers.add("Accept", "application/xml");
        return headers;
    }

}
