/*
 * Builds the JSON request bodies of the Ngobrol API calls with Gson. Each method makes a fresh
 * JsonObject, adds one string property per argument in argument order, and returns its compact
 * text. CallNgobrolAPI sends that text as the POST body. The methods keep no state, so any
 * instance can be shared and called in any order.
 */
package com.draritor.ownNgobrol2.module.general.manager;

import com.google.gson.JsonObject;

/**
 * Writes the request bodies of the Ngobrol API: one JSON object per call, with a field for each
 * argument.
 */
public class JsonMakerManager {

    /**
     * Example: phone, group, model and version give an object with four properties in that order,
     * with values escaped by Gson.
     */
    public String getJsonActiveCounter(String phone, String groupId, String model, String version) {
        JsonObject json = new JsonObject();
        json.addProperty("phone", phone);
        json.addProperty("groupId", groupId);
        json.addProperty("model", model);
        json.addProperty("version", version);
        return json.toString();
    }

    /**
     * Example: groupId "7" gives {"groupId":"7"}.
     */
    public String getJsonBannerV2(String groupId) {
        JsonObject json = new JsonObject();
        json.addProperty("groupId", groupId);
        return json.toString();
    }

    /**
     * Carries only os and groupId; unlike the install counter, there is no phone or model.
     */
    public String getJsonDownloadCounter(String os, String groupId) {
        JsonObject json = new JsonObject();
        json.addProperty("os", os);
        json.addProperty("groupId", groupId);
        return json.toString();
    }

    /**
     * Has the same shape as the banner body, but the two are separate so either call can change
     * its own fields.
     */
    public String getJsonGetLatestApi(String groupId) {
        JsonObject json = new JsonObject();
        json.addProperty("groupId", groupId);
        return json.toString();
    }

    /**
     * Differs from the active counter body in having os where that one has version.
     */
    public String getJsonInstallCounter(String phone, String groupId, String model, String os) {
        JsonObject json = new JsonObject();
        json.addProperty("phone", phone);
        json.addProperty("groupId", groupId);
        json.addProperty("model", model);
        json.addProperty("os", os);
        return json.toString();
    }

    /**
     * groupId is the app's group; ngobrolGroupId the group the number is registered in.
     */
    public String getJsonRegister(String phone, String groupId, String model, String os, String ngobrolGroupId) {
        // Both group ids are sent as separate fields, so passing them in the wrong order swaps
        // them on the server.
        JsonObject json = new JsonObject();
        json.addProperty("phone", phone);
        json.addProperty("groupId", groupId);
        json.addProperty("model", model);
        json.addProperty("os", os);
        json.addProperty("ngobrolGroupId", ngobrolGroupId);
        return json.toString();
    }

    /**
     * Uses to as the key for the recipient, where the other bodies use phone.
     */
    public String getJsonWelcomingNote(String to, String groupId, String brand, String os) {
        JsonObject json = new JsonObject();
        json.addProperty("to", to);
        json.addProperty("groupId", groupId);
        json.addProperty("brand", brand);
        json.addProperty("os", os);
        return json.toString();
    }
}
