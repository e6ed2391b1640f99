/*
 * Stand-in server (not part of the app): the Ngobrol API at admin.chatapp.example that the seven
 * managers of module/general call. It knows the groups listed in stubs/data/ngobrol/version.json
 * (with each group's latest version code) and their banners (banners.json), records every request
 * body it gets, and computes each answer from the request and that state, in the form its manager
 * parses. A body that is not JSON or lacks a valid field (group id, phone, model, OS, version,
 * brand) is refused with HTTP 400, which reaches the app's failure callback; a well-formed request
 * for a group the server does not know gets status false. Tests read what it got with received()
 * and change its state with setLatestVersion / setBanners; reset() reloads the data files.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NgobrolApi {

    public static final String DOWNLOAD = "/index.php/hit_c/download/";
    public static final String ACTIVE = "/hit_c/counterActive";
    public static final String BANNER = "/hit_c/get_bannerv2";
    public static final String INSTALL = "/Hit_c/install";
    public static final String REGISTER = "/hit_c/register_ngobrol";
    public static final String LOOKUP = "/config_c/lookup";
    public static final String WELCOMING = "/index.php/hit_c/welcoming";

    private static final Map<String, List<JsonObject>> received = new HashMap<>();
    private static final Map<String, Integer> latestVersions = new HashMap<>();
    private static final Map<String, JsonArray> banners = new HashMap<>();
    /** What the active and install counters, register and welcoming recorded: endpoint -> group -> phones. */
    private static final Map<String, Map<String, Set<String>>> records = new HashMap<>();
    private static final Map<String, Integer> downloads = new HashMap<>();

    static {
        reset();
    }

    private NgobrolApi() {
    }

    public static synchronized void reset() {
        received.clear();
        records.clear();
        downloads.clear();
        latestVersions.clear();
        banners.clear();
        for (Map.Entry<String, JsonElement> e : readData("ngobrol/version.json").entrySet()) {
            latestVersions.put(e.getKey(), e.getValue().getAsInt());
        }
        for (Map.Entry<String, JsonElement> e : readData("ngobrol/banners.json").entrySet()) {
            banners.put(e.getKey(), e.getValue().getAsJsonArray());
        }
    }

    /** The bodies received at an endpoint path (e.g. ACTIVE), oldest first. */
    public static synchronized List<JsonObject> received(String path) {
        List<JsonObject> list = received.get(path);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    /** Sets a group's latest version code; null makes the server forget the group. */
    public static synchronized void setLatestVersion(String groupId, Integer versionCode) {
        if (versionCode == null) {
            latestVersions.remove(groupId);
        } else {
            latestVersions.put(groupId, versionCode);
        }
    }

    /** Replaces a group's banners with a JSON array of {smallImage, largeImage, type[, url]}. */
    public static synchronized void setBanners(String groupId, String bannersJson) {
        banners.put(groupId, JsonParser.parseString(bannersJson).getAsJsonArray());
    }

    public static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod()) && path.matches("/banners/[a-z_]+\\.png")) {
            Path file = StubServer.data("ngobrol" + path);
            if (Files.exists(file)) {
                StubServer.sendBytes(ex, 200, "image/png", Files.readAllBytes(file));
            } else {
                StubServer.send(ex, 404, refusal("no image " + path));
            }
            return;
        }
        String[] fields = fieldsOf(path);
        if (fields == null) {
            StubServer.send(ex, 404, refusal("no endpoint " + path));
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            StubServer.send(ex, 405, refusal("POST only"));
            return;
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(StubServer.body(ex)).getAsJsonObject();
        } catch (RuntimeException e) {
            StubServer.send(ex, 400, refusal("body is not a JSON object"));
            return;
        }
        int status = 200;
        String answer = null;
        synchronized (NgobrolApi.class) {
            received.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
            for (String field : fields) {
                String problem = check(field, body);
                if (problem != null && answer == null) {
                    status = 400;
                    answer = refusal(problem);
                }
            }
            if (answer == null) {
                answer = answer(path, body, ex.getRequestHeaders().getFirst("Host"));
            }
        }
        StubServer.send(ex, status, answer);
    }

    private static String[] fieldsOf(String path) {
        switch (path) {
            case DOWNLOAD: return new String[]{"os", "groupId"};
            case ACTIVE: return new String[]{"phone", "groupId", "model", "version"};
            case BANNER:
            case LOOKUP: return new String[]{"groupId"};
            case INSTALL: return new String[]{"phone", "groupId", "model", "os"};
            case REGISTER: return new String[]{"phone", "groupId", "model", "os", "ngobrolGroupId"};
            case WELCOMING: return new String[]{"to", "groupId", "brand", "os"};
            default: return null;
        }
    }

    /** Why the field is not acceptable, or null. */
    private static String check(String field, JsonObject body) {
        JsonElement e = body.get(field);
        String v = e == null || !e.isJsonPrimitive() ? null : e.getAsString();
        String pattern;
        switch (field) {
            case "groupId":
            case "ngobrolGroupId": pattern = "\\d+"; break;
            case "phone":
            case "to": pattern = "\\+?\\d{8,15}"; break;
            case "os": pattern = "ANDROID|IOS"; break;
            case "version": pattern = "\\d+(\\.\\d+)*\\(\\d+\\)"; break;
            default: pattern = "\\S.*"; break;
        }
        return v != null && v.matches(pattern) ? null : "invalid " + field + ": " + v;
    }

    private static String answer(String path, JsonObject body, String host) {
        String group = body.get("groupId").getAsString();
        boolean known = latestVersions.containsKey(group)
                && (!body.has("ngobrolGroupId") || latestVersions.containsKey(body.get("ngobrolGroupId").getAsString()));
        JsonObject out = new JsonObject();
        switch (path) {
            case DOWNLOAD:
                out.addProperty("STATUS", known);
                if (known) {
                    downloads.merge(group, 1, Integer::sum);
                    out.addProperty("total", downloads.get(group));
                }
                break;
            case BANNER:
                out.addProperty("status", known);
                JsonArray pages = new JsonArray();
                if (known) {
                    JsonArray page = new JsonArray();
                    for (JsonElement b : banners.getOrDefault(group, new JsonArray())) {
                        JsonObject banner = b.getAsJsonObject().deepCopy();
                        for (String key : new String[]{"smallImage", "largeImage"}) {
                            if (banner.has(key) && banner.get(key).getAsString().startsWith("/")) {
                                banner.addProperty(key, "https://" + host + banner.get(key).getAsString());
                            }
                        }
                        page.add(banner);
                    }
                    pages.add(page);
                }
                out.add("image", pages);
                break;
            case LOOKUP:
                out.addProperty("status", known);
                if (known) {
                    out.addProperty("content", latestVersions.get(group));
                }
                break;
            default:
                // Counters, register and welcoming record the phone (or recipient) for the group.
                out.addProperty("status", known);
                if (known) {
                    String phone = body.has("to") ? body.get("to").getAsString() : body.get("phone").getAsString();
                    Set<String> done = records.computeIfAbsent(path, k -> new HashMap<>())
                            .computeIfAbsent(group, k -> new HashSet<>());
                    out.addProperty("message", done.add(phone) ? "recorded" : "already recorded");
                    out.addProperty("total", done.size());
                }
                break;
        }
        if (!known) {
            out.addProperty("message", "unknown group " + group);
        }
        return out.toString();
    }

    private static String refusal(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", false);
        out.addProperty("message", message);
        return out.toString();
    }

    private static JsonObject readData(String relativePath) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(StubServer.data(relativePath)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data " + relativePath, e);
        }
    }
}
