/*
 * Reports a download for this OS and group id to the server and, when the reply's STATUS is true,
 * saves the boolean preference "checkCounter" as true. The activity passed to callDownloadCounter
 * is kept so the success callback can open preferences, so that call must happen before any
 * response is handled. Parse errors and failures are only printed or ignored, leaving the
 * preference unset.
 */
package com.draritor.ownNgobrol2.module.general.manager;

import android.app.Activity;

import com.draritor.ownNgobrol2.module.general.api.request.CallNgobrolAPI;
import com.draritor.ownNgobrol2.module.general.constant.NgobrolConstant;
import com.draritor.ownNgobrol2.module.general.interfaces.OnCallNgobrolAPI;
import com.draritor.ownNgobrol2.module.general.jsonparameter.DownloadCounter;
import com.draritor.ownNgobrol2.module.general.localdata.Ngobrol2Pref;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadCounterManager implements OnCallNgobrolAPI {

    private String TAG = DownloadCounter.class.getSimpleName();
    Activity activity;

    public void callDownloadCounter(Activity activity) {
        this.activity = activity;
        JsonMakerManager jsonMakerManager = new JsonMakerManager();
        String jsonString = jsonMakerManager.getJsonDownloadCounter(NgobrolConstant.OS, NgobrolConstant.GROUP_ID);
        CallNgobrolAPI callNgobrolAPI = new CallNgobrolAPI(this);
        callNgobrolAPI.callNgobrolAPI(jsonString, "https://admin.chatapp.example/index.php/hit_c/download/");
    }

    @Override
    public void onCallNgobrolAPISuccess(String responseString) {
        // Uses the activity stored by callDownloadCounter; calling this without that call first
        // leaves activity null.
        Ngobrol2Pref ngobrol2Pref = new Ngobrol2Pref(activity);

        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // The key is upper-case "STATUS"; org.json keys are case-sensitive, so a reply using
            // "status" throws and is only printed.
            if(jsonObject.getBoolean("STATUS")==true){
                ngobrol2Pref.savePrefsBool("checkCounter",true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCallNgobrolAPIFailed(String errMessage, int retryCount) {

    }
}
