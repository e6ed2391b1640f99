/*
 * Stand-in server (not part of the app): the shop host BuildConfig.DOMAIN_CMS that Shop_API calls.
 * It reads its catalog, payment methods and downline tree from stubs/data/shop, keeps users,
 * transactions and favourites in memory, and computes every answer from the request and that
 * state. Answers are {"code", "message", "response"} with HTTP 200; code 200 is a result, 304 "no
 * update" (the client already holds the catalog's version), 409 a changed price, 410 a cancelled
 * transaction, 400/401/404 a refusal. It also serves the plain placeholder icons under /icons/.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Requests under /api/shop/ are parsed, dispatched by route() on the first path segment, and
 * checked against the X-User-Token header by user(), all under the class lock, so the static maps
 * and sequence counters change together. A refusal is thrown as Answer and becomes the envelope's
 * code, while the HTTP status stays 200. A transaction moves in a fixed order: checkout creates it
 * with status 0, payment binds a method and fixes the amount, purchase sets success (payment type
 * 1) or process, and status then turns process into success; cancel works only before purchase.
 */
public final class ShopServer {

    private static final String API = "/api/shop/";
    static final int STATUS_PROCESS = 1;
    static final int STATUS_SUCCESS = 2;
    static final int STATUS_CANCELLED = 4;

    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, Trx> transactions = new LinkedHashMap<>();
    private static final Map<Integer, Fav> favourites = new LinkedHashMap<>();
    private static int userSeq, trxSeq, favSeq;

    private ShopServer() {
    }

    static final class User {
        String id, phone, name, token;
    }

    static final class Trx {
        String id, userId, subscriberId, subscriberName, type, hint;
        JsonObject product, method;
        int period, statusType;
        String statusName = "";
        // subtotal: the bill's amount for a bill, the price for prepaid; sent as "product_price"
        long date, subtotal, adminFee, serviceFee, paymentCode;
    }

    static final class Fav {
        int id;
        String userId, name, productId, subscriberId;
        int period;
    }

    /** Forgets every user, transaction and favourite. */
    public static synchronized void reset() {
        users.clear();
        transactions.clear();
        favourites.clear();
        userSeq = trxSeq = favSeq = 0;
    }

    /** A refusal or other non-result answer. */
    private static final class Answer extends Exception {
        final int code;
        final JsonElement response;

        Answer(int code, String message, JsonElement response) {
            super(message);
            this.code = code;
            this.response = response;
        }

        Answer(int code, String message) {
            this(code, message, JsonNull.INSTANCE);
        }
    }

    public static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/icons/") && path.endsWith(".png") && !path.contains("..")) {
            Path icon = StubServer.data("shop/icons/" + path.substring("/icons/".length()));
            if (Files.isRegularFile(icon)) {
                StubServer.sendBytes(ex, 200, "image/png", Files.readAllBytes(icon));
            } else {
                StubServer.send(ex, 404, envelope(404, "no icon", JsonNull.INSTANCE));
            }
            return;
        }
        if (!path.startsWith(API)) {
            StubServer.send(ex, 404, envelope(404, "unknown path " + path, JsonNull.INSTANCE));
            return;
        }
        String body = StubServer.body(ex);
        JsonObject json;
        try {
            JsonElement parsed = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
            json = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            StubServer.send(ex, 400, envelope(400, "malformed JSON", JsonNull.INSTANCE));
            return;
        }
        String[] p = path.substring(API.length()).split("/");
        String token = ex.getRequestHeaders().getFirst("X-User-Token");
        String answer;
        synchronized (ShopServer.class) {
            try {
                answer = envelope(200, "OK", route(p, json, token));
            } catch (Answer a) {
                answer = envelope(a.code, a.getMessage(), a.response);
            } catch (IOException | RuntimeException e) {
                answer = envelope(400, "bad request: " + e.getMessage(), JsonNull.INSTANCE);
            }
        }
        StubServer.send(ex, 200, answer);
    }

    private static String envelope(int code, String message, JsonElement response) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("response", response);
        return o.toString();
    }

    private static JsonElement route(String[] p, JsonObject body, String token)
            throws Answer, IOException {
        String name = p[0];
        switch (name) {
            case "register":
                return register(body);
            case "banners":
            case "categories":
            case "subcategories":
            case "products":
            case "providers":
            case "prefixes":
                need(p, 3);
                user(p[1], token);
                return catalog(name, p[2]);
            case "checkout":
                need(p, 2);
                return checkout(user(p[1], token), body);
            case "payment":
                need(p, 3);
                return payment(trx(user(p[1], token), p[2]), body);
            case "cancel":
                need(p, 3);
                return cancel(trx(user(p[1], token), p[2]));
            case "purchase":
                need(p, 3);
                return purchase(trx(user(p[1], token), p[2]), body);
            case "receipt":
                need(p, 3);
                return receipt(trx(user(p[1], token), p[2]));
            case "status":
                need(p, 3);
                return status(trx(user(p[1], token), p[2]));
            case "histories":
                need(p, 2);
                User u = user(p[1], token);
                if (p.length == 2) return histories(u, Long.MIN_VALUE, Long.MAX_VALUE, false);
                // histories/<user>/search/from/<yyyy-MM-dd>/to/<yyyy-MM-dd>
                if (p.length != 7 || !"search".equals(p[2]) || !"from".equals(p[3]) || !"to".equals(p[5])) {
                    throw new Answer(400, "Format pencarian salah");
                }
                long from = day(p[4]);
                long to = day(p[6]);
                if (from > to) throw new Answer(400, "Tanggal awal melewati tanggal akhir");
                return histories(u, from, to + 24L * 3600 * 1000, true);
            case "favourite":
                need(p, 3);
                if ("add".equals(p[1])) return addFavourite(user(p[2], token), body);
                if ("remove".equals(p[1])) return removeFavourite(user(p[2], token), body);
                throw new Answer(404, "unknown path");
            case "favourites":
                need(p, 2);
                return listFavourites(user(p[1], token));
            case "bonus":
                return bonus(token);
            default:
                throw new Answer(404, "unknown path " + name);
        }
    }

    private static void need(String[] p, int n) throws Answer {
        if (p.length < n) throw new Answer(404, "unknown path");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static JsonObject file(String name) throws IOException {
        String text = new String(Files.readAllBytes(StubServer.data("shop/" + name)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    // ---- users ----

    private static JsonElement register(JsonObject body) throws Answer {
        String phone = str(body, "phone").trim();
        if (!phone.matches("\\+?\\d{8,16}")) throw new Answer(400, "Nomor telepon tidak valid");
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.id = "U" + (1000 + ++userSeq);
            u.phone = phone;
            u.token = UUID.randomUUID().toString();
            users.put(phone, u);
        }
        u.name = str(body, "name");
        JsonObject r = new JsonObject();
        r.addProperty("user_id", u.id);
        r.addProperty("token", u.token);
        return r;
    }

    private static User user(String userId, String token) throws Answer {
        for (User u : users.values()) {
            if (u.id.equals(userId)) {
                if (!u.token.equals(token)) throw new Answer(401, "Token tidak sah");
                return u;
            }
        }
        throw new Answer(401, "Pengguna tidak terdaftar");
    }

    // ---- catalog ----

    private static JsonElement catalog(String name, String version) throws Answer, IOException {
        JsonObject data = file(name + ".json");
        if (data.get("version").getAsString().equals(version)) {
            throw new Answer(304, "Tidak ada pembaruan");
        }
        return data;
    }

    private static JsonObject find(JsonObject catalog, String key, String value) {
        for (JsonElement e : catalog.getAsJsonArray("data")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** The product's type (prepaid/postpaid) and number hint, from its sub-category or category. */
    private static String[] productKind(JsonObject product) throws IOException {
        JsonObject owner = product.get("subcategory_id").getAsInt() != 0
                ? find(file("subcategories.json"), "id", product.get("subcategory_id").getAsString())
                : find(file("categories.json"), "id", product.get("category_id").getAsString());
        if (owner == null) return new String[]{"prepaid", ""};
        return new String[]{str(owner, "type"), str(owner, "header_hint")};
    }

    private static String rupiah(long amount) {
        return "Rp " + String.format(Locale.US, "%,d", amount).replace(',', '.');
    }

    private static JsonObject bill(int type, String label, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("label", label);
        o.addProperty("value", value);
        return o;
    }

    // ---- checkout and payment ----

    private static JsonElement checkout(User u, JsonObject body) throws Answer, IOException {
        String productId = str(body, "product_id");
        JsonObject product = find(file("products.json"), "id", productId);
        if (product == null) throw new Answer(404, "Produk tidak ditemukan");
        if (!product.get("is_active").getAsBoolean()) throw new Answer(400, "Produk sedang tidak tersedia");
        String subscriber = str(body, "subscriber_id").trim();
        if (!subscriber.matches("\\d{8,16}")) throw new Answer(400, "Nomor pelanggan tidak valid");
        int provider = product.get("provider_id").getAsInt();
        if (provider != 0) {
            JsonObject prefix = find(file("prefixes.json"), "prefix", subscriber.substring(0, 4));
            if (prefix == null || prefix.get("provider_id").getAsInt() != provider) {
                throw new Answer(400, "Nomor tidak sesuai dengan operator " + str(product, "provider_name"));
            }
        }
        long price = product.get("price").getAsLong();
        long requestPrice = num(body, "product_price");
        if (requestPrice != price) {
            JsonObject changed = new JsonObject();
            changed.addProperty("request_price", requestPrice);
            changed.addProperty("new_price", price);
            throw new Answer(409, "Harga berubah", changed);
        }
        String[] kind = productKind(product);
        Trx t = new Trx();
        t.id = "TRX" + (100000 + ++trxSeq);
        t.userId = u.id;
        t.product = product;
        t.type = kind[0];
        t.hint = kind[1];
        t.subscriberId = subscriber;
        t.period = (int) num(body, "period");
        boolean postpaid = "postpaid".equals(t.type);
        if (postpaid) {
            t.subscriberName = "PELANGGAN " + subscriber.substring(subscriber.length() - 4);
            t.subtotal = num(product, "monthly_bill") * Math.max(1, t.period);
            t.adminFee = price;
        } else {
            t.subscriberName = "";
            t.subtotal = price;
        }
        t.date = System.currentTimeMillis();
        transactions.put(t.id, t);

        JsonObject r = new JsonObject();
        r.addProperty("trx_id", t.id);
        r.addProperty("product_icon", str(product, "icon_url"));
        r.addProperty("product_type", t.type);
        r.addProperty("product_name", str(product, "name"));
        r.addProperty("subscriber_id", subscriber);
        r.addProperty("subscriber_name", t.subscriberName);
        r.addProperty("subtotal", t.subtotal);
        r.addProperty("period", t.period);
        JsonArray info = new JsonArray();
        info.add(bill(1, "Produk", str(product, "name")));
        info.add(bill(2, t.hint.isEmpty() ? "Nomor" : t.hint, subscriber));
        if (postpaid) {
            info.add(bill(3, "Nama", t.subscriberName));
            if (t.period > 0) info.add(bill(4, "Periode", t.period + " bulan"));
            info.add(bill(5, "Tagihan", rupiah(t.subtotal)));
            info.add(bill(6, "Biaya Admin", rupiah(t.adminFee)));
        } else {
            info.add(bill(5, "Harga", rupiah(t.subtotal)));
        }
        info.add(bill(9, "", "Periksa kembali data Anda sebelum membayar."));
        r.add("info", info);
        JsonArray groups = new JsonArray();
        for (JsonElement g : file("payment_methods.json").getAsJsonArray("groups")) {
            JsonObject group = g.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("id", group.get("id"));
            out.add("name", group.get("name"));
            out.add("is_active", group.get("is_active"));
            JsonArray types = new JsonArray();
            for (JsonElement m : group.getAsJsonArray("payment_types")) {
                JsonObject method = m.getAsJsonObject();
                JsonObject type = new JsonObject();
                for (String key : new String[]{"id", "name", "payment_type", "description", "icon_url", "is_active", "status"}) {
                    type.add(key, method.get(key));
                }
                type.addProperty("payment_amount", t.subtotal + t.adminFee + method.get("fee").getAsLong());
                types.add(type);
            }
            out.add("payment_types", types);
            groups.add(out);
        }
        r.add("payment_list", groups);
        return r;
    }

    private static Trx trx(User u, String trxId) throws Answer {
        Trx t = transactions.get(trxId);
        if (t == null || !t.userId.equals(u.id)) throw new Answer(404, "Transaksi tidak ditemukan");
        return t;
    }

    private static JsonObject method(int id) throws IOException {
        for (JsonElement g : file("payment_methods.json").getAsJsonArray("groups")) {
            for (JsonElement m : g.getAsJsonObject().getAsJsonArray("payment_types")) {
                if (m.getAsJsonObject().get("id").getAsInt() == id) {
                    JsonObject method = m.getAsJsonObject().deepCopy();
                    method.add("group_name", g.getAsJsonObject().get("name"));
                    return method;
                }
            }
        }
        return null;
    }

    private static JsonElement payment(Trx t, JsonObject body) throws Answer, IOException {
        if (t.statusType == STATUS_CANCELLED) throw new Answer(410, "Transaksi dibatalkan");
        if (t.statusType != 0) throw new Answer(400, "Transaksi sudah diproses");
        JsonObject method = method((int) num(body, "payment_id"));
        if (method == null) throw new Answer(400, "Metode pembayaran tidak dikenal");
        if (!method.get("is_active").getAsBoolean()) throw new Answer(400, "Metode pembayaran tidak tersedia");
        long fee = method.get("fee").getAsLong();
        if (num(body, "payment_amount") != t.subtotal + t.adminFee + fee) {
            throw new Answer(400, "Jumlah pembayaran tidak sesuai");
        }
        t.method = method;
        t.serviceFee = fee;
        // a transfer's exact amount: the total plus a small number unique to the transaction,
        // by which the bank tells transfers apart
        t.paymentCode = method.get("payment_type").getAsInt() == 3
                ? total(t) + Long.parseLong(t.id.substring(3)) % 1000 : 0;
        JsonObject r = new JsonObject();
        r.addProperty("trx_id", t.id);
        r.addProperty("trx_date", t.date);
        r.addProperty("product_id", str(t.product, "id"));
        r.addProperty("product_type", t.type);
        r.addProperty("product_name", str(t.product, "name"));
        r.addProperty("product_price", t.subtotal);
        r.addProperty("subscriber_id", t.subscriberId);
        r.addProperty("subscriber_name", t.subscriberName);
        r.addProperty("payment_id", method.get("id").getAsInt());
        JsonObject info = new JsonObject();
        info.add("name", method.get("name"));
        info.addProperty("code", str(method, "bank_code"));
        info.addProperty("account_number", str(method, "account_number"));
        info.addProperty("holder", str(method, "holder"));
        info.add("icon_url", method.get("icon_url"));
        r.add("payment_info", info);
        r.addProperty("payment_period", t.period);
        r.add("payment_name", method.get("group_name"));
        r.add("payment_type", method.get("payment_type"));
        r.addProperty("payment_code", t.paymentCode);
        r.addProperty("icon_url", str(t.product, "icon_url"));
        r.addProperty("subtotal", t.subtotal + t.adminFee);
        r.addProperty("purchase_fee", t.adminFee);
        r.addProperty("payment_fee", t.serviceFee);
        r.addProperty("payment_amount", total(t));
        return r;
    }

    private static long total(Trx t) {
        return t.subtotal + t.adminFee + t.serviceFee;
    }

    private static JsonElement cancel(Trx t) throws Answer {
        if (t.statusType == STATUS_SUCCESS || t.statusType == STATUS_PROCESS) {
            throw new Answer(400, "Transaksi sudah diproses");
        }
        t.statusType = STATUS_CANCELLED;
        t.statusName = "Dibatalkan";
        return JsonNull.INSTANCE;
    }

    private static JsonElement purchase(Trx t, JsonObject body) throws Answer {
        if (t.statusType == STATUS_CANCELLED) throw new Answer(410, "Transaksi dibatalkan");
        if (t.statusType != 0) throw new Answer(400, "Transaksi sudah diproses");
        if (t.method == null) throw new Answer(400, "Pilih metode pembayaran dahulu");
        int type = t.method.get("payment_type").getAsInt();
        String description;
        if (type == 1) {
            if (str(body, "password").isEmpty()) throw new Answer(400, "PIN tidak boleh kosong");
            t.statusType = STATUS_SUCCESS;
            t.statusName = "Sukses";
            description = "Pembelian " + str(t.product, "name") + " untuk " + t.subscriberId + " berhasil";
        } else {
            t.statusType = STATUS_PROCESS;
            t.statusName = "Menunggu Pembayaran";
            description = "Transfer " + rupiah(t.paymentCode) + " ke " + str(t.method, "name") + " "
                    + str(t.method, "account_number") + " a.n. " + str(t.method, "holder");
        }
        t.date = System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.addProperty("trx_id", t.id);
        r.addProperty("trx_date", t.date);
        r.addProperty("status_type", t.statusType);
        r.addProperty("status_name", t.statusName);
        r.addProperty("description", description);
        return r;
    }

    private static JsonElement receipt(Trx t) throws Answer {
        if (t.statusType != STATUS_SUCCESS) throw new Answer(400, "Struk belum tersedia");
        JsonArray info = new JsonArray();
        info.add(bill(1, "Tanggal", new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(t.date)));
        info.add(bill(2, "No. Transaksi", t.id));
        info.add(bill(3, "Produk", str(t.product, "name")));
        info.add(bill(4, t.hint.isEmpty() ? "Nomor" : t.hint, t.subscriberId));
        if (!t.subscriberName.isEmpty()) info.add(bill(5, "Nama", t.subscriberName));
        if (str(t.product, "id").startsWith("PLN") && "prepaid".equals(t.type)) {
            String digits = String.format(Locale.US, "%020d", Math.abs((long) (t.id + t.subscriberId).hashCode()) * 7919L);
            info.add(bill(6, "Token", digits.replaceAll("(\\d{4})(?!$)", "$1-")));
        }
        info.add(bill(7, "Harga", rupiah(t.subtotal)));
        if (t.adminFee > 0) info.add(bill(8, "Biaya Admin", rupiah(t.adminFee)));
        info.add(bill(9, "", "Terima kasih. Simpan struk ini sebagai bukti pembayaran yang sah."));
        return info;
    }

    /** The stand-in is the bank too: a transfer that the user confirmed counts as received now. */
    private static JsonElement status(Trx t) {
        if (t.statusType == STATUS_PROCESS) {
            t.statusType = STATUS_SUCCESS;
            t.statusName = "Sukses";
        }
        JsonObject r = new JsonObject();
        r.addProperty("trx_id", t.id);
        r.addProperty("trx_date", t.date);
        r.addProperty("status_type", t.statusType);
        r.addProperty("status_name", t.statusName);
        r.addProperty("product_name", str(t.product, "name"));
        r.addProperty("product_icon", str(t.product, "icon_url"));
        r.addProperty("amount", total(t));
        r.addProperty("description", t.statusName);
        return r;
    }

    // ---- histories ----

    private static long day(String text) throws Answer {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setLenient(false);
        try {
            return f.parse(text).getTime();
        } catch (ParseException e) {
            throw new Answer(400, "Tanggal tidak valid: " + text);
        }
    }

    private static Fav favourite(String userId, String productId, String subscriberId, int period) {
        for (Fav f : favourites.values()) {
            if (f.userId.equals(userId) && f.productId.equals(productId)
                    && f.subscriberId.equals(subscriberId) && f.period == period) return f;
        }
        return null;
    }

    /** The user's purchased transactions dated in [from, to), newest first; a search with none gives null. */
    private static JsonElement histories(User u, long from, long to, boolean search) {
        List<Trx> found = new ArrayList<>();
        for (Trx t : transactions.values()) {
            if (t.userId.equals(u.id) && (t.statusType == STATUS_PROCESS || t.statusType == STATUS_SUCCESS)
                    && t.date >= from && t.date < to) {
                found.add(t);
            }
        }
        if (search && found.isEmpty()) return JsonNull.INSTANCE;
        found.sort((a, b) -> Long.compare(b.date, a.date));
        JsonArray list = new JsonArray();
        for (Trx t : found) {
            JsonObject h = new JsonObject();
            h.addProperty("trx_id", t.id);
            h.addProperty("trx_date", t.date);
            JsonObject status = new JsonObject();
            status.addProperty("type", t.statusType);
            status.addProperty("name", t.statusName);
            h.add("status", status);
            JsonObject sub = new JsonObject();
            sub.addProperty("hint", t.hint);
            sub.addProperty("id", t.subscriberId);
            sub.addProperty("name", t.subscriberName);
            h.add("subscriber", sub);
            JsonObject prod = new JsonObject();
            prod.add("id", t.product.get("id"));
            prod.addProperty("type_name", t.type);
            prod.add("icon_url", t.product.get("icon_url"));
            prod.add("name", t.product.get("name"));
            prod.addProperty("price", t.subtotal);
            h.add("product", prod);
            Fav f = favourite(u.id, str(t.product, "id"), t.subscriberId, t.period);
            JsonObject fav = new JsonObject();
            fav.addProperty("status", f != null);
            fav.addProperty("id", f == null ? 0 : f.id);
            h.add("favourite", fav);
            JsonObject pay = new JsonObject();
            pay.add("type", t.method.get("payment_type"));
            pay.add("type_name", t.method.get("group_name"));
            JsonObject payInfo = new JsonObject();
            payInfo.add("image", t.method.get("icon_url"));
            payInfo.add("name", t.method.get("name"));
            pay.add("info", payInfo);
            h.add("payment", pay);
            h.addProperty("subtotal", t.subtotal + t.adminFee);
            h.addProperty("admin_fee", t.adminFee);
            h.addProperty("service_fee", t.serviceFee);
            h.addProperty("total", total(t));
            h.addProperty("period", t.period);
            list.add(h);
        }
        return list;
    }

    // ---- favourites ----

    private static JsonObject favJson(Fav f) throws IOException {
        JsonObject product = find(file("products.json"), "id", f.productId);
        JsonObject o = new JsonObject();
        o.addProperty("fav_id", f.id);
        o.addProperty("fav_name", f.name);
        o.addProperty("product_id", f.productId);
        o.addProperty("product_icon", product == null ? "" : str(product, "icon_url"));
        o.addProperty("product_name", product == null ? "" : str(product, "name"));
        o.addProperty("subscriber_id_hint", product == null ? "" : productKind(product)[1]);
        o.addProperty("subscriber_id", f.subscriberId);
        o.addProperty("period", f.period);
        return o;
    }

    private static JsonElement addFavourite(User u, JsonObject body) throws Answer, IOException {
        String productId = str(body, "product_id");
        if (find(file("products.json"), "id", productId) == null) throw new Answer(404, "Produk tidak ditemukan");
        String subscriber = str(body, "subscriber_id").trim();
        if (subscriber.isEmpty()) throw new Answer(400, "Nomor pelanggan kosong");
        int period = (int) num(body, "period");
        Fav f = favourite(u.id, productId, subscriber, period);
        if (f == null) {
            f = new Fav();
            f.id = ++favSeq;
            f.userId = u.id;
            f.productId = productId;
            f.subscriberId = subscriber;
            f.period = period;
            String name = str(body, "subscriber_name").trim();
            f.name = name.isEmpty() ? subscriber : name;
            favourites.put(f.id, f);
        }
        return favJson(f);
    }

    private static JsonElement removeFavourite(User u, JsonObject body) throws Answer {
        Fav f = favourites.get((int) num(body, "fav_id"));
        if (f == null || !f.userId.equals(u.id)) throw new Answer(404, "Favorit tidak ditemukan");
        favourites.remove(f.id);
        return JsonNull.INSTANCE;
    }

    private static JsonElement listFavourites(User u) throws IOException {
        JsonArray list = new JsonArray();
        for (Fav f : favourites.values()) {
            if (f.userId.equals(u.id)) list.add(favJson(f));
        }
        return list;
    }

    // ---- bonus ----

    /** Level 1: the user's direct downlines in the tree; level 2: theirs. */
    private static JsonElement bonus(String token) throws Answer, IOException {
        User user = null;
        for (User u : users.values()) {
            if (u.token.equals(token)) user = u;
        }
        if (user == null) throw new Answer(401, "Token tidak sah");
        JsonObject tree = file("downlines.json");
        int level1 = 0;
        int level2 = 0;
        if (tree.has(user.phone)) {
            for (JsonElement child : tree.getAsJsonArray(user.phone)) {
                level1++;
                if (tree.has(child.getAsString())) level2 += tree.getAsJsonArray(child.getAsString()).size();
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("downline_1", level1);
        r.addProperty("downline_2", level2);
        return r;
    }
}
