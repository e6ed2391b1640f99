package com.draritor.ownNgobrol2.module.belibayarwebview.localdata;

import android.content.Context;

/**
 * Queries on the BeliBayar favourites; App only constructs and holds it.
 */
public class DbBeliBayarFavQuery {

    public DbBeliBayarFavQuery(Context context) {
    }
}
