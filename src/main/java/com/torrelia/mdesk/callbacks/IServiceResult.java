package com.torrelia.mdesk.callbacks;

/**
 * Interface  for getting the result from service
 */
public interface IServiceResult {

    /**
     * success from service call
     *
     * @param requester Service called tag
     * @param result    Response from service
     */
    void notifySuccess(String requester, String result);

    /**
     * Error from service call
     *
     * @param requester Service called tag
     * @param result    Response from service
     */
    void notifyError(String requester, String result);

    /**
     * Request complete from service call
     *
     * @param requester Service called tag
     */
    void onRequestComplete(String requester);
}
