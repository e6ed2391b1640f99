package com.draritor.ownNgobrol2.core.update;

import android.content.Context;

/**
 * Update helper of the chat core; App only constructs and holds it.
 */
public class Update {

    private final Context context;

    public Update(Context context) {
        this.context = context;
    }
}
