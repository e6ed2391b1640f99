package com.draritor.ownNgobrol2.module.belibayarwebview.localdata;

import android.content.Context;

/**
 * Queries on the BeliBayar favourites, over the module's BeliBayarDbHelper.
 */
public class DbBeliBayarFavQuery {

    private final BeliBayarDbHelper dbHelper;

    public DbBeliBayarFavQuery(Context context) {
        dbHelper = new BeliBayarDbHelper(context);
    }
}
