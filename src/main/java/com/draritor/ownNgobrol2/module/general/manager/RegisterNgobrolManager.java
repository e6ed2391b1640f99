/*
 * Registers the user with the server by sending the saved phone, the group id, the device model
 * and the OS name. The values are gathered into an array in a fixed order and passed to the JSON
 * builder by position, with the group id passed again as a fifth argument. Both callbacks are
 * empty, so the result is not recorded.
 */
package com.draritor.ownNgobrol2.module.general.manager;

import android.app.Activity;
import android.os.Build;

import com.draritor.ownNgobrol2.App;
import com.draritor.ownNgobrol2.module.general.api.request.CallNgobrolAPI;
import com.draritor.ownNgobrol2.module.general.constant.NgobrolConstant;
import com.draritor.ownNgobrol2.module.general.interfaces.OnCallNgobrolAPI;

public class RegisterNgobrolManager implements OnCallNgobrolAPI {

    private String TAG = RegisterNgobrolManager.class.getSimpleName();
    private Activity activity;

    public RegisterNgobrolManager(Activity activity){
        this.activity = activity;
    }

    public void callRegisterNgobrol(){
        String model = Build.MODEL;
        // The order matters: indexes 0 to 3 are passed to getJsonRegister by position, so
        // reordering this array changes which field each value fills.
        String[] arrayData = {
                App.getContext().pref.getPhone(),
                NgobrolConstant.GROUP_ID,
                model,
                NgobrolConstant.OS
        };

        JsonMakerManager jsonMakerManager = new JsonMakerManager();
        String jsonString = jsonMakerManager.getJsonRegister(arrayData[0],arrayData[1],arrayData[2],arrayData[3], NgobrolConstant.GROUP_ID);
        CallNgobrolAPI callNgobrolAPI = new CallNgobrolAPI(this);
        callNgobrolAPI.callNgobrolAPI(jsonString, "https://admin.chatapp.example/hit_c/register_ngobrol");
    }

    @Override
    public void onCallNgobrolAPISuccess(String responseString) {

    }

    @Override
    public void onCallNgobrolAPIFailed(String errMessage, int retryCount) {

    }
}
