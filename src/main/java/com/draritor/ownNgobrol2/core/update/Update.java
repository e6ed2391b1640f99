package com.draritor.ownNgobrol2.core.update;

import android.content.Context;

/**
 * Update helper of the chat core; App only constructs and holds it.
 */
public class Update {

    public Update(Context context) {
    }
}
