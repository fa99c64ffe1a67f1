package com.pribedor.placeapp.controls;

/**
 * Callbacks are invoked by BaseTask on the main thread, before and after the background call.
 */
public interface ApiListener<Output> {

    /**
     * To call before the connection opens
     * @param task the instance of task used to open the
     * connection (useful in case of multiple tasks).
     */
    void onConnectionOpen(BaseTask task);

    /**
     * To call when the connection succeeds.
     * @param task the instance of task used to open the
     * connection (useful in case of multiple tasks).
     * @param result the result returned by the API
     */
    void onConnectionSuccess(BaseTask task, Output result);

    /**
     * To call when the connection encounters an error.
     * @param task the instance of task used to open the
     * connection (useful in case of multiple tasks).
     * @param exception the error returned by the API.
     */
    void onConnectionError(BaseTask task, Exception exception);

}
