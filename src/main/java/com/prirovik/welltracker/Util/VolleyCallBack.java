package com.prirovik.welltracker.Util;

/**
 * Receives a Volley request's outcome: the response body on success, error text on failure.
 */
public interface VolleyCallBack
{
    void onSuccess(String responseString);
    void onFailure(String error);
}
