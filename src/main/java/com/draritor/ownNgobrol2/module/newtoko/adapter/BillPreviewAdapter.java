package com.draritor.ownNgobrol2.module.newtoko.adapter;

import android.content.Context;

/**
 * The lines of a bill before it is paid, each a label and its value.
 */
public class BillPreviewAdapter extends BillInfoAdapter {

    public BillPreviewAdapter(Context context) {
        super(context);
    }
}
