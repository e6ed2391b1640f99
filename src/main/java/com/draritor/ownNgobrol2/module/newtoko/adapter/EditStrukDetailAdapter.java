package com.draritor.ownNgobrol2.module.newtoko.adapter;

import android.content.Context;

/**
 * The bill lines of the receipt being edited, each shown as its label and value.
 */
public class EditStrukDetailAdapter extends BillInfoAdapter {

    public EditStrukDetailAdapter(Context context) {
        super(context);
    }
}
