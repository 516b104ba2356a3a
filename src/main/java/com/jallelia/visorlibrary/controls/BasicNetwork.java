package com.jallelia.visorlibrary.controls;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.HttpStack;

/**
 * Volley network that turns an OutOfMemoryError during a request into a VolleyError carrying the
 * URL, which the dispatcher delivers to the request's error listener.
 */
public class BasicNetwork extends com.android.volley.toolbox.BasicNetwork {
    public BasicNetwork(HttpStack httpStack) {
        super(httpStack);
    }

    public BasicNetwork(HttpStack httpStack, ByteArrayPool pool) {
        super(httpStack, pool);
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        try {
            NetworkResponse response = super.performRequest(request);
            return response;
        } catch (OutOfMemoryError e) {
            System.gc();
            Runtime.getRuntime().gc();
            // The dispatcher posts this VolleyError to the request's error listener.
            throw new VolleyError("OutOfMemory Error: " + request.getUrl(), e);
        }
    }
}
