/*
 * Asks the server for the latest version code for this group and, if it is above the installed
 * BuildConfig.VERSION_CODE, shows a dialog that cannot be cancelled. Accepting opens the app's
 * store page, with a web fallback; declining closes the activity that started the check.
 * callGetLatestAppVersion must run first because it stores the activity the dialog is built on.
 */
package com.draritor.ownNgobrol2.module.general.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.draritor.ownNgobrol2.BuildConfig;
import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.module.general.api.request.CallNgobrolAPI;
import com.draritor.ownNgobrol2.module.general.constant.NgobrolConstant;
import com.draritor.ownNgobrol2.module.general.interfaces.OnCallNgobrolAPI;
import com.draritor.ownNgobrol2.module.general.localdata.Ngobrol2Pref;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLatestAppVersionManager implements OnCallNgobrolAPI {

    String TAG = GetLatestAppVersionManager.class.getSimpleName();
    private boolean checkUpdate = false;
    Activity activity;
    Ngobrol2Pref ngobrol2Pref;
    /**
     * Static and shared by every instance; set at the start of any successful response, even if
     * that response then fails to parse or has a false status.
     */
    public static boolean hasCheckedLatestVersion = false;


    public void callGetLatestAppVersion(Activity activity) {
        this.activity = activity;
        JsonMakerManager jsonMakerManager = new JsonMakerManager();
        String jsonString = jsonMakerManager.getJsonGetLatestApi(NgobrolConstant.GROUP_ID);
        CallNgobrolAPI callNgobrolAPI = new CallNgobrolAPI(this);
        callNgobrolAPI.callNgobrolAPI(jsonString, "https://admin.chatapp.example/config_c/lookup");
    }

    @Override
    public void onCallNgobrolAPISuccess(String responseString) {
        try {
            hasCheckedLatestVersion = true;

            JSONObject json = new JSONObject(responseString);
            boolean status = json.getBoolean("status");
            if (status) {
                // For example, installed code 40 with "content" 42 shows the dialog, while 40 or
                // lower shows nothing.
                int serverversion = json.getInt("content");
                if (BuildConfig.VERSION_CODE < serverversion) {
                    showUpdateAlert();
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onCallNgobrolAPIFailed(String errMessage, int retryCount) {

    }

    /**
     * Cancelable false means the back key cannot close the dialog, so the user must choose one of
     * the two buttons.
     */
    private void showUpdateAlert()
    {
        AlertDialog.Builder backAlert = new AlertDialog.Builder(activity);
        backAlert.setTitle(activity.getString(R.string.alert_header_warning));
        backAlert.setMessage(activity.getString(R.string.alert_message_update_app_confirmation));
        backAlert.setCancelable(false);

        /* Button Positive Trigged */
        backAlert.setPositiveButton(activity.getString(R.string.button_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                final String appPackageName = activity.getPackageName();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                arg0.dismiss();
            }
        });

        // Button Negative Trigged
        backAlert.setNegativeButton(activity.getString(R.string.button_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                // Declining the update closes the activity passed to callGetLatestAppVersion.
                activity.finish();
            }
        });

        // Show Alert
        backAlert.show();
    }
}
