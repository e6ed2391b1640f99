package com.draritor.ownNgobrol2.module.general.interfaces;

/**
 * Result of a CallNgobrolAPI request.
 */
public interface OnCallNgobrolAPI {

    void onCallNgobrolAPISuccess(String responseString);

    void onCallNgobrolAPIFailed(String errMessage, int retryCount);
}
