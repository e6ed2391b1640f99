/*
 * Reports the device as active for a given date: it sends the saved phone, group id, device model
 * and a "versionName(versionCode)" string to the counter endpoint. When the parsed reply has a
 * true status, it sets a process-wide flag and stores the date in preferences as the last reported
 * day. Failures change nothing, so neither the flag nor the date is updated.
 */
package com.draritor.ownNgobrol2.module.general.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.draritor.ownNgobrol2.App;
import com.draritor.ownNgobrol2.module.general.api.request.CallNgobrolAPI;
import com.draritor.ownNgobrol2.module.general.api.response.ActiveCounterData;
import com.draritor.ownNgobrol2.module.general.constant.NgobrolConstant;
import com.draritor.ownNgobrol2.module.general.interfaces.OnCallNgobrolAPI;

public class ActiveCounterManager implements OnCallNgobrolAPI{

    private String currentDate;
    private Context context;
    /**
     * Static, so it is shared by every instance and stays set until the process ends.
     */
    public static boolean hasHitActiveCounterAPI = false;


    /**
     * The date is kept on the instance so the success callback can save it; it is not sent in the
     * request.
     */
    public void callActiveCounterManager(String currentDate, Context context) {
        this.context = context;

        String model = Build.MODEL;
        String groupId = NgobrolConstant.GROUP_ID;

        PackageInfo pInfo = null;
        try {
            pInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JsonMakerManager jsonMakerManager = new JsonMakerManager();
        // The version part is built by concatenation, e.g. versionName "1.2" and versionCode 12
        // give "1.2(12)".
        String jsonString = jsonMakerManager.getJsonActiveCounter(App.getContext().pref.getPhone(), groupId, model, pInfo.versionName+"("+pInfo.versionCode+")");
        CallNgobrolAPI callNgobrolAPI = new CallNgobrolAPI(this);
        callNgobrolAPI.callNgobrolAPI(jsonString, "https://admin.chatapp.example/hit_c/counterActive");

        this.currentDate = currentDate;
    }

    @Override
    public void onCallNgobrolAPISuccess(String responseString) {
        Gson gson = new Gson();
        ActiveCounterData activeCounterData = gson.fromJson(responseString, ActiveCounterData.class);
        // Only a true status marks the day as counted; a false status leaves both the flag and the
        // stored date as they were.
        if(activeCounterData.isStatus()==true){
            hasHitActiveCounterAPI = true;
            App.getContext().pref.setActiveUserCounterLastDate(currentDate);
        }
    }

    @Override
    public void onCallNgobrolAPIFailed(String errMessage, int retryCount) {

    }
}
