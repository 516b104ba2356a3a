package com.jallelia.visorlibrary.util;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Utility class for Volley
 */
public class VolleyErrorHelper {

	/**
	 * Returns appropriate message which is to be displayed to the user against
	 * the specified error object.
	 *
	 * @param error
	 *            Error.
	 * @return Appropriate error message.
	 */
	public static String getMessage(Object error) {
		// Timeout is tested first, then server, then network errors. A null or unknown error gets
		// the generic message.
		if (error instanceof TimeoutError) {
			return "Timeout To download Image";
		} else if (isServerProblem(error)) {
			return handleServerError(error);
		} else if (isNetworkProblem(error)) {
			return "No Internet To download Image";
		}
		return "Error To download Image";
	}

	/**
	 * Determines whether the error is related to network
	 *
	 * @param error
	 *            Error.
	 * @return <code>true</code> if the error is network related else
	 *         <code>false</code>.
	 */
	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError) || (error instanceof NoConnectionError);
	}

	/**
	 * Determines whether the error is related to server
	 *
	 * @param error
	 *            Error.
	 * @return <code>true</code> if the error is server related else
	 *         <code>false</code>.
	 */
	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError) || (error instanceof AuthFailureError);
	}

	/**
	 * Handles the server error, building a message with the response status code
	 * or, without a response body, with the error class name.
	 *
	 * @param error
	 *            Error.
	 * @return Appropriate error message.
	 */
	private static String handleServerError(Object error) {
		// The cast holds because this is only reached after isServerProblem, and both of those
		// types are Volley errors.
		VolleyError volleyError = (VolleyError) error;
		NetworkResponse response = volleyError.networkResponse;
		String _message;
		// The status code is used only when a response with a body exists.
		if ((response != null) && (response.data != null)) {
			_message = "error To download Image:" + response.statusCode;
		} else {
			String result = error.getClass().getSimpleName();
			// Anonymous classes have an empty simple name, so they fall back to the generic
			// message.
			if (!TextUtils.isEmpty(result)) {
				_message = "error To download Image:" + result;
			} else {
				_message = "Error To download Image";
			}
		}

		return _message;
	}
}
