/*
 * Sends a one-off install report with a caller-supplied phone number, the group id, the device
 * model and the OS name. Both callbacks are empty, so the reply and any failure are discarded and
 * nothing records whether the report arrived.
 */
package com.draritor.ownNgobrol2.module.general.manager;

import android.os.Build;

import com.draritor.ownNgobrol2.module.general.api.request.CallNgobrolAPI;
import com.draritor.ownNgobrol2.module.general.constant.NgobrolConstant;
import com.draritor.ownNgobrol2.module.general.interfaces.OnCallNgobrolAPI;

public class InstallCounterManager implements OnCallNgobrolAPI {

    String TAG = getClass().getSimpleName();

    /**
     * Unlike the other managers here, the phone comes from the caller, not from the saved
     * preferences.
     */
    public void callInstallCounterManager(String phone){
        String groupId = NgobrolConstant.GROUP_ID;
        String model = Build.MODEL;
        String OS = NgobrolConstant.OS;

        JsonMakerManager jsonMakerManager = new JsonMakerManager();
        String jsonString = jsonMakerManager.getJsonInstallCounter(phone, groupId, model,OS);
        CallNgobrolAPI callNgobrolAPI = new CallNgobrolAPI(this);
        callNgobrolAPI.callNgobrolAPI(jsonString, "https://admin.chatapp.example/Hit_c/install");
    }


    @Override
    public void onCallNgobrolAPISuccess(String responseString) {

    }

    @Override
    public void onCallNgobrolAPIFailed(String errMessage, int retryCount) {

    }
}
