/*
 * Gives every screen one shared Volley RequestQueue through a lazily built singleton. Callers
 * build a request with its own callbacks and pass it to addToRequestQueue, which starts it on that
 * queue.
 */
package com.zallelia.co;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole app, created on first use with the application context so that
 * it outlives the screens that add to it.
 */
public class ApiClient {

    private static ApiClient instance;
    private final RequestQueue requestQueue;

    private ApiClient(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized ApiClient getInstance(Context context) {
        // Being synchronized, two threads racing on first use still create only one instance. The
        // context passed on any later call is ignored.
        if (instance == null) instance = new ApiClient(context);
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
