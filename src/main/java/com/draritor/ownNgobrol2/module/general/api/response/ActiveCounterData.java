package com.draritor.ownNgobrol2.module.general.api.response;

/**
 * The counterActive answer, read with Gson: {"status": true|false}.
 */
public class ActiveCounterData {

    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
