/*
 * Delivers a request's outcome to onSuccess or onFailure.
 */
package com.dralatec.traceback.ads;

/**
 * Receives the outcome of a request: the response, or the error that kept one from coming.
 */
interface Callback {
    void onSuccess(Response response);

    void onFailure(Response response, String error);

    default void onResult(Response response, String error) {
        // Only a null error counts as success, so a non-null error goes to onFailure whatever
        // response comes with it.
        if (error == null) {
            onSuccess(response);
        } else {
            onFailure(response, error);
        }
    }
}
