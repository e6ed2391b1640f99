package com.draritor.ownNgobrol2.core.listener;

import android.content.Context;

/**
 * Listener for cloud messages; App only constructs and holds it.
 */
public class CloudListener {

    public CloudListener(Context context) {
    }
}
