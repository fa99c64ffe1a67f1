package com.pribedor.placeapp.controls;

/**
 * onUpdate is declared for progress values, but BaseTask itself never calls it.
 */
public interface ExtendedApiListener<Output> extends ApiListener<Output> {
    /**
     * To call when there is a progress (ex: file download)
     *
     * @param task   the instance of task used to update.
     * @param update the update content.
     */
    void onUpdate(BaseTask task, Object update);

}
