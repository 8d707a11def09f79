package com.soldanex.kulsoft.delhifm.singletons;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application; it keeps itself for callers that have no context and owns the Volley queue.
 */
public class FmRadioApplication extends Application {
    private static FmRadioApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static FmRadioApplication getAppContext() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        request.setTag(tag);
        requestQueue.add(request);
    }
}
