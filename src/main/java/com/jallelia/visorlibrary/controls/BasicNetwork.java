package com.jallelia.visorlibrary.controls;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.HttpStack;

/**
 * Volley network that turns an OutOfMemoryError during a request into three steps: it cancels the
 * request, delivers an error to it, and throws a RuntimeException carrying the URL.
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
            request.cancel();
            System.gc();
            Runtime.getRuntime().gc();
            request.deliverError(new VolleyError("OutOfMemory Error: "));
            // The caller gets an unchecked exception, not a VolleyError.
            throw new RuntimeException("OutOfMemory Error: " + request.getUrl(), e);
        }
    }
}
