/*
 * Sends one JSON string as the body of a POST to a given url and reports the outcome to the
 * OnCallNgobrolAPI passed at construction. Success hands over the raw response text. Failure
 * builds the best message it can find and passes it with the retry count. Requests go through
 * App.appController, so that AppController must exist before any call.
 */
package com.draritor.ownNgobrol2.module.general.api.request;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draritor.ownNgobrol2.App;
import com.draritor.ownNgobrol2.module.general.constant.NgobrolConstant;
import com.draritor.ownNgobrol2.module.general.interfaces.OnCallNgobrolAPI;

import java.nio.charset.Charset;

/**
 * POSTs a JSON body to a Ngobrol API url through the app's Volley queue and hands the answer to
 * the listener: the response body on success, or the error message and the retry count.
 */
public class CallNgobrolAPI {

    private final OnCallNgobrolAPI listener;

    public CallNgobrolAPI(OnCallNgobrolAPI listener) {
        this.listener = listener;
    }

    public void callNgobrolAPI(final String jsonBody, final String url) {
        // The error listener is null; errors reach the listener through the deliverError override
        // below instead.
        final StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onCallNgobrolAPISuccess(response);
                    }
                }, null) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // jsonBody is encoded on each call, and a null body would throw here when the
                // request is sent.
                return jsonBody.getBytes(Charset.forName("UTF-8"));
            }

            @Override
            public void deliverError(VolleyError error) {
                // Message fallback order is: the error's own message, then the HTTP status and
                // body, then toString. Example: a 500 reply with body oops and no message gives
                // "500 oops".
                String errMessage = error.getMessage();
                if (errMessage == null && error.networkResponse != null) {
                    errMessage = error.networkResponse.statusCode + " "
                            + new String(error.networkResponse.data, Charset.forName("UTF-8"));
                }
                if (errMessage == null) {
                    errMessage = error.toString();
                }
                Log.d(NgobrolConstant.TAG, url + " failed: " + errMessage);
                // The retry count comes from this request's own policy, so the listener learns how
                // many retries were spent before the failure.
                listener.onCallNgobrolAPIFailed(errMessage, getRetryPolicy().getCurrentRetryCount());
            }
        };
        // Each attempt waits VOLLEY_TIMEOUT milliseconds and is retried up to VOLLEY_RETRIES
        // times, with the default backoff multiplier applied to the timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(NgobrolConstant.VOLLEY_TIMEOUT,
                NgobrolConstant.VOLLEY_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        App.appController.addToRequestQueue(request);
    }
}
