/*
 * Loads banner entries from the server and hands them to the OnCallBannerManagerAPI listener given
 * to the constructor. callBanner posts the group id; the success callback parses the reply into
 * BannerModel objects and reports either the finished list or a parse error, and a network failure
 * is passed straight through. Each request ends in exactly one of the listener's two callbacks.
 */
package com.draritor.ownNgobrol2.module.general.manager;

import android.util.Log;

import com.google.gson.Gson;
import com.draritor.ownNgobrol2.module.belibayarwebview.model.BannerModel;
import com.draritor.ownNgobrol2.module.general.api.request.CallNgobrolAPI;
import com.draritor.ownNgobrol2.module.general.constant.NgobrolConstant;
import com.draritor.ownNgobrol2.module.general.interfaces.OnCallBannerManagerAPI;
import com.draritor.ownNgobrol2.module.general.interfaces.OnCallNgobrolAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerManager implements OnCallNgobrolAPI {

    private String TAG = BannerManager.class.getSimpleName();
    OnCallBannerManagerAPI callBannerManagerAPI;
    List<BannerModel> listBanner;

    public BannerManager(OnCallBannerManagerAPI callBannerManagerAPI) {
        this.callBannerManagerAPI = callBannerManagerAPI;
    }

    public void callBanner() {
        String groupId = NgobrolConstant.GROUP_ID;

        JsonMakerManager jsonMakerManager = new JsonMakerManager();
        String jsonString = jsonMakerManager.getJsonBannerV2(groupId);
        CallNgobrolAPI callNgobrolAPI = new CallNgobrolAPI(this);
        callNgobrolAPI.callNgobrolAPI(jsonString, "https://admin.chatapp.example/hit_c/get_bannerv2");
    }

    @Override
    public void onCallNgobrolAPISuccess(final String response) {
        Log.d(TAG, "onCallNgobrolAPISuccess ++++++++++++++++ >> "+response);

        Gson gson = new Gson();
        JSONObject json;

        try {
            Log.d("Got Response : ", "Got response: " + response + " from https://admin.chatapp.example/hit_c/get_bannerv2");
            json = new JSONObject(response);
            if (json != null) {
                JSONArray imageArr = json.getJSONArray("image");
                // An empty outer "image" array makes this throw, which ends up in the failure
                // callback.
                JSONArray imageArr0 = imageArr.getJSONArray(0);

                List<BannerModel> listBanner = new ArrayList<>();
                // An empty inner array still succeeds and delivers an empty list.
                for (int i = 0; i < imageArr0.length(); i++) {
                    JSONObject obj = imageArr0.getJSONObject(i);

                    BannerModel bannerModel = new BannerModel();
                    bannerModel.setUrlBanner(obj.getString("smallImage"));
                    bannerModel.setUrlDetailBanner(obj.getString("largeImage"));
                    bannerModel.setType(obj.getString("type"));

                    // url is read only for type "URL", so other types may omit it; for type "URL"
                    // a missing url throws and fails the whole list.
                    if(obj.getString("type").equals("URL")) {
                        bannerModel.setUri(obj.getString("url"));
                    }

                    listBanner.add(bannerModel);
                }
                // The listener is called only after every element parsed, so it never sees a
                // partial list.
                callBannerManagerAPI.onCallBannerManagerAPISuccess(listBanner);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any missing key or malformed JSON is reported with the parser's message rather than
            // a partial result.
            callBannerManagerAPI.onCallBannerManagerAPIFailed(e.getMessage());
        }
    }

    @Override
    public void onCallNgobrolAPIFailed(String errMessage, int retryCount) {
        Log.d(TAG, "onCallNgobrolAPIFailed ++++++++++++++++ >> "+errMessage);
        callBannerManagerAPI.onCallBannerManagerAPIFailed(errMessage);
    }
}
