package com.draritor.ownNgobrol2.module.general;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the process; App keeps the instance in App.appController.
 */
public class AppController {

    private static AppController instance;
    private final RequestQueue requestQueue;

    public AppController(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }

    public <T> Request<T> addToRequestQueue(Request<T> request) {
        return requestQueue.add(request);
    }
}
