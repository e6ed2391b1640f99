/*
 * Maps the app's four data-bound layouts to their binding classes, in the shape the data-binding
 * runtime expects. getLayoutId turns a root view's layout tag into a layout id. getDataBinder
 * turns that id and the inflated view into a new binding. convertBrIdToString turns a binding
 * variable id back into its name.
 */
package android.databinding;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.databinding.ActivityShopDetailHistoryBinding;
import com.draritor.ownNgobrol2.databinding.ItemListHistoryBinding;
import com.draritor.ownNgobrol2.databinding.ItemListPaymentHeaderBinding;
import com.draritor.ownNgobrol2.databinding.ItemListPaymentItemBinding;

/**
 * What the data-binding compiler generates for the app: DataBindingUtil asks it for the binding of
 * an inflated layout. It covers the app's four data-bound layouts.
 */
class DataBinderMapper {

    final static int TARGET_MIN_SDK = 16;

    /**
     * Returns null for any layout id outside the four, so callers must be ready for a missing
     * binding.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        if (layoutId == R.layout.activity_shop_detail_history) {
            return new ActivityShopDetailHistoryBinding(bindingComponent, view);
        } else if (layoutId == R.layout.item_list_history) {
            return new ItemListHistoryBinding(bindingComponent, view);
        } else if (layoutId == R.layout.item_list_payment_header) {
            return new ItemListPaymentHeaderBinding(bindingComponent, view);
        } else if (layoutId == R.layout.item_list_payment_item) {
            return new ItemListPaymentItemBinding(bindingComponent, view);
        }
        return null;
    }

    /**
     * Returns null for every layout, whatever views are passed.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        return null;
    }

    /**
     * Tags have the form "layout/<name>_0". Null or any other tag gives 0. For example,
     * "layout/item_list_history_0" gives R.layout.item_list_history.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_shop_detail_history_0":
                return R.layout.activity_shop_detail_history;
            case "layout/item_list_history_0":
                return R.layout.item_list_history;
            case "layout/item_list_payment_header_0":
                return R.layout.item_list_payment_header;
            case "layout/item_list_payment_item_0":
                return R.layout.item_list_payment_item;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // The id is an index into sKeys, so 1 gives "history" and 5 or -1 gives null.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    private static class InnerBrLookup {
        /**
         * The order is fixed: each name's position is the id convertBrIdToString receives.
         */
        static String[] sKeys = new String[]{
                "_all",
                "history",
                "paymentType",
                "vmHistory",
                "vmPayment"};
    }
}
