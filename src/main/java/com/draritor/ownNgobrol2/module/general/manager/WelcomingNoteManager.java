/*
 * Requests a welcoming note for the saved phone number, sending the group id, the brand resource
 * and the OS name. A successful reply sets the hasHitWelcomApi preference to true. A failure
 * leaves that preference as it was, so it turns true only after a request succeeds.
 */
package com.draritor.ownNgobrol2.module.general.manager;

import com.draritor.ownNgobrol2.App;
import com.draritor.ownNgobrol2.config.ConfigCore;
import com.draritor.ownNgobrol2.module.general.api.request.CallNgobrolAPI;
import com.draritor.ownNgobrol2.module.general.constant.NgobrolConstant;
import com.draritor.ownNgobrol2.module.general.interfaces.OnCallNgobrolAPI;

public class WelcomingNoteManager implements OnCallNgobrolAPI {

    private String TAG = WelcomingNoteManager.class.getSimpleName();

    public void callWelcomingNote(){
        // The saved phone is sent as the recipient ("TO") of the note.
        String TO = App.getContext().pref.getPhone();
        String groupId = NgobrolConstant.GROUP_ID;
        String brand = ConfigCore.BRAND_RESOURCE;
        String OS = NgobrolConstant.OS;

        JsonMakerManager jsonMakerManager = new JsonMakerManager();
        String jsonString = jsonMakerManager.getJsonWelcomingNote(TO, groupId, brand,OS);
        CallNgobrolAPI callNgobrolAPI = new CallNgobrolAPI(this);
        callNgobrolAPI.callNgobrolAPI(jsonString, "https://admin.chatapp.example/index.php/hit_c/welcoming");
    }

    @Override
    public void onCallNgobrolAPISuccess(String responseString) {
        // The flag is set for any successful reply; the response body is not inspected.
        App.getContext().pref.setHasHitWelcomApi(true);
    }

    @Override
    public void onCallNgobrolAPIFailed(String errMessage, int retryCount) {

    }
}
