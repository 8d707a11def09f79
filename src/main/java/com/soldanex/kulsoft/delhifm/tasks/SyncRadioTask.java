/*
 * Volley-based version of the sync: fetches the city list as an array through GsonRequest and
 * publishes it on the event bus. execute posts a fetch-started event and the cached list from
 * DataStore. It then queues the request on the application's request queue under TAG and returns
 * before any response arrives. On success the listener stores the list in DataStore and posts it.
 * On error it only logs, so the cache and listeners keep the earlier list.
 */
package com.soldanex.kulsoft.delhifm.tasks;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soldanex.kulsoft.delhifm.model.dto.CitiesDto;
import com.soldanex.kulsoft.delhifm.otto.events.RadioListFetchStartedEvent;
import com.soldanex.kulsoft.delhifm.otto.events.SendRadioListEvent;
import com.soldanex.kulsoft.delhifm.singletons.BusProvider;
import com.soldanex.kulsoft.delhifm.singletons.FmRadioApplication;
import com.soldanex.kulsoft.delhifm.store.DataStore;
import com.soldanex.kulsoft.delhifm.utils.GsonRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpHeaders;

import timber.log.Timber;

public class SyncRadioTask {

    /**
     * Passed with the request to addToRequestQueue.
     */
    private static final String TAG = "SyncRadioTask";

    private static final String utf8 = "UTF-8";
    private Context mContext;


    public void execute(final Context context) {
        // Stored before the events are posted and the request is queued; the request itself is
        // queued through the application context.
        mContext = context;
        BusProvider.getInstance().post(new RadioListFetchStartedEvent());
        BusProvider.getInstance().post(new SendRadioListEvent(DataStore.getRadioDataList()));
        createAndLoadUrl();
    }

    private void createAndLoadUrl() {
        // Fixed URL with no per-installation parameters, unlike SyncRadioRequestTask.
        final String finalSyncUrl = "http://radio-sync.example:3000/radios?&source=ANDROID";
        Timber.d("Final sync url " + finalSyncUrl);
        System.out.println("i----- " + finalSyncUrl);
        loadApi(finalSyncUrl);
    }

    private void loadApi(final String url) {
        // The anonymous subclass overrides getHeaders so each header lookup by Volley returns the
        // Authorization header from buildAuthHeaders; toSingleValueMap keeps the first value per
        // header name.
        GsonRequest<CitiesDto[]> checkInReq = new GsonRequest<CitiesDto[]>(com.android.volley.Request.Method.GET, url, CitiesDto[].class, null, createMyReqSuccessListener(), createMyReqErrorListener()) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return buildAuthHeaders().toSingleValueMap();
            }
        };
        // 30 s timeout, one retry, no backoff growth
        checkInReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        FmRadioApplication.getAppContext().addToRequestQueue(checkInReq, TAG);
    }

    private Response.Listener<CitiesDto[]> createMyReqSuccessListener() {
        return new Response.Listener<CitiesDto[]>() {
            @Override
            public void onResponse(CitiesDto[] response) {
                try {
                    Timber.d("Radio City Response Ok");
                    // A null array ends handling without touching the cache or posting an event.
                    if (response == null) return;
                    // Arrays.asList returns a fixed-size view of the array, so it is copied into
                    // new ArrayLists for storage and for the event.
                    final List<CitiesDto>  cityList = Arrays.asList(response);
                    for ( CitiesDto cityObj : cityList) {
                        Timber.d("Radio Info : - " + cityObj.getCity() + " " + cityObj.getRadioData().size() );
                        System.out.println("city---- " + cityObj.getCity() +"");
                    }
                    DataStore.setRadioDataList(new ArrayList<CitiesDto>( cityList ));
                    // The event gets its own copy, so a listener changing its list does not change
                    // the list instance handed to DataStore.
                    BusProvider.getInstance().post(new SendRadioListEvent(new ArrayList<CitiesDto>( cityList )));
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logs; no event follows, so listeners keep the cached list that execute
                // posted.
                final String message = error.getMessage();
                Timber.d("Radio error response : -  " + error.toString() );
                System.out.println("city---error- " + message);

            }
        };
    }

    /**
     * Returns headers holding only an Authorization entry, set through HttpBasicAuthentication.
     */
    private HttpHeaders buildAuthHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.setAuthorization(new HttpBasicAuthentication("foo","bar"));
        return headers;
    }

}
