/*
 * Fetches a URL with an HTTP GET through OkHttp and maps the JSON body onto an instance of T with
 * Gson. executeAsync enqueues the call and reports to a JSONPushTextListener from OkHttp's
 * callback thread. execute blocks the caller and either returns the object or throws IOException.
 * Both paths share one OkHttpClient per executor and the same getJson step.
 */
package cysator.jallelia.com.secondcanvaslibrary.httpexecutor;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.Closeable;
import java.io.IOException;

public class JSONExecutor<T> {

    private String TAG = JSONExecutor.class.getName();
    /**
     * Shared by every call from this executor, so its requests use one connection pool and
     * dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Returns immediately. The listener may be null; it hears success only for a 2xx status whose
     * body parses, and failure for transport errors, other statuses and unreadable or malformed
     * bodies.
     */
    public void executeAsync(String uri, final Class<T> clazz, final JSONPushTextListener<T> listener) {
        Request request = new Request.Builder().url(uri).build();

        // Annonymous class definition
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.dealWithJSONFailure();
                }

                String message = "";
                // Ensures Log.e receives an empty string rather than a null message.
                if (e.getMessage() != null && !e.getMessage().equals("")) {
                    message = e.getMessage();
                }
                Log.e(TAG, message, e);
            }

            // onResponse(): Called on from a worker thread, not the UI thread.
            @Override
            public void onResponse(Response response) {
                if (!response.isSuccessful()) {
                    if (listener != null) {
                        listener.dealWithJSONFailure();
                    }

                    Log.e(TAG,"Unexpected code " + response);
                    // Error responses are never read, so the body is closed here; on the success
                    // path, body().string() consumes and closes it.
                    closeQuietly(response.body());
                    return;
                }

                try {
                    T json = getJson(response.body().string(), clazz);
                    if (listener != null) {
                        listener.dealWithJSONSuccess(json);
                    }

                } catch (IOException | JsonParseException e) {
                    if (listener != null) {
                        listener.dealWithJSONFailure();
                    }

                    String message = "";
                    if (e.getMessage() != null && !e.getMessage().equals("")) {
                        message = e.getMessage();
                    }
                    Log.e(TAG, message, e);
                }
            }
        });
    }

    /**
     * Blocking call, so it must not run on the main thread. The status code is not checked, and
     * any body is parsed; a body that is not JSON is reported as an IOException.
     */
    public T execute(String uri, final Class<T> clazz) throws IOException {
        Request request = new Request.Builder().url(uri).build();
        Response response = client.newCall(request).execute();
        try {
            return getJson(response.body().string(), clazz);
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Parses the text into a JsonElement tree first, then binds the tree to clazz; malformed text
     * surfaces as a JsonParseException subclass.
     */
    private T getJson(String jsonStringified, Class<T> clazz) {
        JsonParser _parser = new JsonParser();
        JsonElement _jelement = _parser.parse(jsonStringified);
        T json = new Gson().fromJson(_jelement, clazz);
        return json;
    }

    // Callbacks for the result of an async request.
    interface JSONPushTextListener<T> {
        abstract void dealWithJSONSuccess(T json);
        /**
         * Carries no cause; the exception or status is only written to the log.
         */
        abstract void dealWithJSONFailure();
    }
}
