/*
 * Keeps the shop's offline data in one SQLite file, through one helper per application. Tables are
 * not made in onCreate: each create* method issues CREATE ... IF NOT EXISTS and must run before
 * its table is first read or written. Catalog lists from the server are written with replaceAll,
 * which empties a table and refills it in one transaction; each item's list position is stored so
 * reads return server order. Histories and temporary search results share one column layout, so
 * historyValues and readHistory serve both. Methods that return a Cursor leave closing it to the
 * caller, while methods that return lists close their own.
 */
package com.ralretra.shop;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralretra.shop.model.Analytic;
import com.ralretra.shop.model.response.BannerAd;
import com.ralretra.shop.model.response.Category;
import com.ralretra.shop.model.response.Favourit;
import com.ralretra.shop.model.response.History;
import com.ralretra.shop.model.response.HistoryNumber;
import com.ralretra.shop.model.response.Prefix;
import com.ralretra.shop.model.response.Product;
import com.ralretra.shop.model.response.Provider;
import com.ralretra.shop.model.response.ShopNotification;
import com.ralretra.shop.model.response.SubCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's local store: the synced catalog (banners, categories, sub-categories, products,
 * providers, prefixes), the purchase histories and their search results, favourites,
 * notifications, analytics and the numbers used per category. One helper for the process.
 */
public class ShopDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "shop.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files. The create* methods
     * only add tables that are missing and never alter existing ones.
     */
    private static final int DB_VERSION = 1;

    private static final String T_BANNERS = "shop_banners";
    private static final String T_CATEGORIES = "shop_categories";
    private static final String T_SUBCATEGORIES = "shop_subcategories";
    private static final String T_PRODUCTS = "shop_products";
    private static final String T_PROVIDERS = "shop_providers";
    private static final String T_PREFIXES = "shop_prefixes";
    /**
     * A view, not a table; it joins prefixes to providers and is read by getProvider.
     */
    private static final String V_PROVIDER_PREFIX = "shop_provider_prefix";
    private static final String T_HISTORIES = "shop_histories";
    private static final String T_TEMP_HISTORIES = "shop_temp_histories";
    private static final String T_NOTIFICATIONS = "shop_notifications";
    private static final String T_FAVOURITES = "shop_favourites";
    private static final String T_ANALYTICS = "shop_analytics";
    private static final String T_NUMBER_HISTORIES = "shop_number_histories";

    /**
     * Shared by the histories and the temporary histories. trxid is the key, so saving the same
     * trxId again replaces the row; amounts are INTEGER and read back with getLong.
     */
    private static final String HISTORY_COLUMNS = "(trxid TEXT PRIMARY KEY, trxdate INTEGER,"
            + " trxstatustype INTEGER, trxstatusname TEXT, scbidhint TEXT, scbid TEXT, scbname TEXT,"
            + " prodid TEXT, prodtype TEXT, prodicon TEXT, prodname TEXT, prodprice INTEGER,"
            + " prodinfo TEXT, prodisfav INTEGER, favid INTEGER, paytype INTEGER, paytitle TEXT,"
            + " payicon TEXT, payname TEXT, subtotal INTEGER, adminfee INTEGER, servicefee INTEGER,"
            + " total INTEGER, period INTEGER)";

    /**
     * Read and replaced only inside the synchronized getInstance.
     */
    private static ShopDatabase instance;
    private final Context appContext;

    private ShopDatabase(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /**
     * One helper per application; a new application (a restarted process) gets its own.
     */
    public static synchronized ShopDatabase getInstance(Context context) {
        // Compared by identity: a caller from the same application reuses the helper, and a
        // different application context builds a new helper over the same file.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new ShopDatabase(appContext);
        }
        return instance;
    }

    /**
     * The tables are made by the create* methods, which Shop_Presenter calls when it starts.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A null is bound as "" so the query can bind it. Such a null then matches only rows whose
     * column holds empty text, never rows holding NULL.
     */
    private static String arg(String value) {
        return value == null ? "" : value;
    }

    /**
     * getWritableDatabase opens the file on first use and creates it if needed; the onCreate it
     * then calls adds no tables.
     */
    private void exec(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    // ---- tables ----

    public void createShopBannersTable() {
        // bid is an INTEGER PRIMARY KEY, so it is the rowid itself.
        exec("CREATE TABLE IF NOT EXISTS " + T_BANNERS
                + " (bid INTEGER PRIMARY KEY, bimage TEXT)");
    }

    public void createShopCategoriesTable() {
        // corder holds the item's position in the server list, so getCategories can return server
        // order whatever the ids are.
        exec("CREATE TABLE IF NOT EXISTS " + T_CATEGORIES
                + " (cid INTEGER PRIMARY KEY, cname TEXT, ctitle TEXT, ctype TEXT, cstatus TEXT,"
                + " cisactive INTEGER, ltype INTEGER, htype INTEGER, hhint TEXT, hassub INTEGER,"
                + " defnumber TEXT, cicon TEXT, corder INTEGER)");
    }

    public void createShopSubCategoriesTable() {
        // catid points at a category's cid. corder is the position in the whole list, which still
        // keeps server order within each category.
        exec("CREATE TABLE IF NOT EXISTS " + T_SUBCATEGORIES
                + " (subcid INTEGER PRIMARY KEY, catid INTEGER, subcname TEXT, subctitle TEXT,"
                + " ctype TEXT, cstatus TEXT, cisactive INTEGER, ltype INTEGER, htype INTEGER,"
                + " prodicon TEXT, corder INTEGER)");
    }

    public void createShopProductTable() {
        // prodid is text, and a repeated prodid keeps only the later item. porder is the list
        // position used by the product queries.
        exec("CREATE TABLE IF NOT EXISTS " + T_PRODUCTS
                + " (prodid TEXT PRIMARY KEY, catid INTEGER, cname TEXT, subcatid INTEGER,"
                + " provid INTEGER, prodname TEXT, prodtitle TEXT,"
                + " prodsubtitle TEXT, proddesc TEXT, prodstatus TEXT, prodicon TEXT,"
                + " prodprice INTEGER, prodpromo INTEGER, prodisactive INTEGER, porder INTEGER)");
    }

    public void createShopProviderTable() {
        exec("CREATE TABLE IF NOT EXISTS " + T_PROVIDERS
                + " (provid INTEGER PRIMARY KEY, provname TEXT, provicon TEXT)");
    }

    public void createShopPrefixTable() {
        // The prefix is the key, so each prefix maps to exactly one provider.
        exec("CREATE TABLE IF NOT EXISTS " + T_PREFIXES
                + " (prefix TEXT PRIMARY KEY, provid INTEGER)");
    }

    /**
     * Each prefix with its provider's name and icon.
     */
    public void createProviderPrefixView() {
        // An inner join: a prefix whose provid has no provider row does not appear in the view.
        exec("CREATE VIEW IF NOT EXISTS " + V_PROVIDER_PREFIX + " AS SELECT p.prefix AS prefix,"
                + " v.provid AS provid, v.provname AS provname, v.provicon AS provicon FROM "
                + T_PREFIXES + " p JOIN " + T_PROVIDERS + " v ON p.provid = v.provid");
    }

    public void createShopHistoryTable() {
        exec("CREATE TABLE IF NOT EXISTS " + T_HISTORIES + " " + HISTORY_COLUMNS);
    }

    public void createShopTempHistories() {
        exec("CREATE TABLE IF NOT EXISTS " + T_TEMP_HISTORIES + " " + HISTORY_COLUMNS);
    }

    public void createShopNotificationTable() {
        // No key: each saveNotification adds a row, even for a trxid already stored.
        exec("CREATE TABLE IF NOT EXISTS " + T_NOTIFICATIONS
                + " (trxid TEXT, trxdate INTEGER, statustype INTEGER, statusname TEXT,"
                + " prodname TEXT, prodicon TEXT, amount INTEGER, description TEXT, listtype INTEGER)");
    }

    public void createShopFavouriteTable() {
        exec("CREATE TABLE IF NOT EXISTS " + T_FAVOURITES
                + " (favid INTEGER PRIMARY KEY, favname TEXT, prodid TEXT, prodicon TEXT,"
                + " prodname TEXT, scbidhint TEXT, scbid TEXT, period INTEGER)");
    }

    public void createShopAnalyticsTable() {
        // With AUTOINCREMENT, SQLite never reuses an aid, even after rows are deleted.
        exec("CREATE TABLE IF NOT EXISTS " + T_ANALYTICS
                + " (aid INTEGER PRIMARY KEY AUTOINCREMENT, pagename TEXT, itemname TEXT,"
                + " datetime TEXT, timestamp INTEGER)");
    }

    public void createShopNumberHistories() {
        // ON CONFLICT REPLACE turns a repeated (catid, scbid) insert into delete plus insert,
        // which gives the row a new rowid; getNumberHistories orders on that rowid.
        exec("CREATE TABLE IF NOT EXISTS " + T_NUMBER_HISTORIES
                + " (catid INTEGER, scbid TEXT, UNIQUE (catid, scbid) ON CONFLICT REPLACE)");
    }

    // ---- catalog sync: each replaces its table; a repeated key keeps one row ----

    private int count(String table) {
        // queryNumEntries returns a long, which is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table);
    }

    /**
     * The delete and the inserts run in one transaction. If any step throws, endTransaction runs
     * without setTransactionSuccessful, the work is rolled back and the old rows remain. With
     * CONFLICT_REPLACE, a key repeated in rows keeps the later row.
     */
    private void replaceAll(String table, List<ContentValues> rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            for (ContentValues row : rows) {
                db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * An empty list leaves the table empty.
     */
    public void newBanners(List<BannerAd.BannerItem> banners) {
        List<ContentValues> rows = new ArrayList<>();
        for (BannerAd.BannerItem b : banners) {
            ContentValues v = new ContentValues();
            v.put("bid", b.id);
            v.put("bimage", b.imageUrl);
            rows.add(v);
        }
        replaceAll(T_BANNERS, rows);
    }

    public int getBannersCount() {
        return count(T_BANNERS);
    }

    public List<BannerAd.BannerItem> getBanners() {
        List<BannerAd.BannerItem> list = new ArrayList<>();
        // Ordering by rowid orders by bid, since bid is the rowid.
        Cursor c = getReadableDatabase().query(T_BANNERS, null, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            BannerAd.BannerItem b = new BannerAd.BannerItem();
            b.id = c.getInt(c.getColumnIndex("bid"));
            b.imageUrl = c.getString(c.getColumnIndex("bimage"));
            list.add(b);
        }
        c.close();
        return list;
    }

    public void newCategories(List<Category.CategoryItem> categories) {
        List<ContentValues> rows = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            Category.CategoryItem item = categories.get(i);
            ContentValues v = new ContentValues();
            v.put("cid", item.id);
            v.put("cname", item.name);
            v.put("ctitle", item.title);
            v.put("ctype", item.type);
            v.put("cstatus", item.status);
            v.put("cisactive", item.isActive ? 1 : 0);
            v.put("ltype", item.listType);
            v.put("htype", item.headerType);
            v.put("hhint", item.headerHint);
            v.put("hassub", item.hasSubcategory ? 1 : 0);
            v.put("defnumber", item.defaultNumber);
            v.put("cicon", item.iconCategoryUrl);
            // Example: items [id 7, id 2] get corder 0 and 1, so getCategories returns 7 before 2
            // even though 2 is the smaller id.
            v.put("corder", i);
            rows.add(v);
        }
        replaceAll(T_CATEGORIES, rows);
    }

    public int getCategoriesCount() {
        return count(T_CATEGORIES);
    }

    /**
     * The stored categories in the order the server gave them.
     */
    public List<Category.CategoryItem> getCategories() {
        List<Category.CategoryItem> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(T_CATEGORIES, null, null, null, null, null, "corder");
        while (c.moveToNext()) {
            Category.CategoryItem item = new Category.CategoryItem();
            item.id = c.getInt(c.getColumnIndex("cid"));
            item.name = c.getString(c.getColumnIndex("cname"));
            item.title = c.getString(c.getColumnIndex("ctitle"));
            item.type = c.getString(c.getColumnIndex("ctype"));
            item.status = c.getString(c.getColumnIndex("cstatus"));
            // Flags are stored as 0 and 1, and only 1 reads back as true.
            item.isActive = c.getInt(c.getColumnIndex("cisactive")) == 1;
            item.listType = c.getInt(c.getColumnIndex("ltype"));
            item.headerType = c.getInt(c.getColumnIndex("htype"));
            item.headerHint = c.getString(c.getColumnIndex("hhint"));
            item.hasSubcategory = c.getInt(c.getColumnIndex("hassub")) == 1;
            item.defaultNumber = c.getString(c.getColumnIndex("defnumber"));
            item.iconCategoryUrl = c.getString(c.getColumnIndex("cicon"));
            list.add(item);
        }
        c.close();
        return list;
    }

    public void newSubCategories(List<SubCategory.SubCategoryItem> subCategories) {
        List<ContentValues> rows = new ArrayList<>();
        for (int i = 0; i < subCategories.size(); i++) {
            SubCategory.SubCategoryItem item = subCategories.get(i);
            ContentValues v = new ContentValues();
            v.put("subcid", item.id);
            v.put("catid", item.catId);
            v.put("subcname", item.name);
            v.put("subctitle", item.title);
            v.put("ctype", item.type);
            v.put("cstatus", item.status);
            v.put("cisactive", item.isActive ? 1 : 0);
            v.put("ltype", item.listType);
            v.put("htype", item.headerType);
            v.put("prodicon", item.iconProductUrl);
            v.put("corder", i);
            rows.add(v);
        }
        replaceAll(T_SUBCATEGORIES, rows);
    }

    public int getSubCategoriesCount() {
        return count(T_SUBCATEGORIES);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getShopSubCategories(int catId) {
        return getReadableDatabase().query(T_SUBCATEGORIES, null, "catid = ?",
                new String[]{String.valueOf(catId)}, null, null, "corder");
    }

    public void newProduct(List<Product.ProductItem> products) {
        List<ContentValues> rows = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            Product.ProductItem item = products.get(i);
            ContentValues v = new ContentValues();
            v.put("prodid", item.id);
            v.put("catid", item.catId);
            v.put("cname", item.catName);
            v.put("subcatid", item.subCatId);
            v.put("provid", item.provId);
            v.put("prodname", item.name);
            v.put("prodtitle", item.title);
            v.put("prodsubtitle", item.subtitle);
            v.put("proddesc", item.desc);
            v.put("prodstatus", item.status);
            v.put("prodicon", item.iconUrl);
            v.put("prodprice", item.price);
            v.put("prodpromo", item.promo);
            v.put("prodisactive", item.isActive ? 1 : 0);
            v.put("porder", i);
            rows.add(v);
        }
        replaceAll(T_PRODUCTS, rows);
    }

    public int getProductCount() {
        return count(T_PRODUCTS);
    }

    /**
     * The products of a category and sub-category (0: none); provId 0 gives every provider's.
     */
    public Cursor getProductPrepaid(int catId, int subCatId, int provId) {
        // Example: catId 3, subCatId 0, provId 0 binds ["3", "0"] with no provider filter. provId
        // 5 adds "AND provid = ?" and binds ["3", "0", "5"].
        String where = "catid = ? AND subcatid = ?";
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(catId));
        args.add(String.valueOf(subCatId));
        if (provId != 0) {
            where += " AND provid = ?";
            args.add(String.valueOf(provId));
        }
        return getReadableDatabase().query(T_PRODUCTS, null, where,
                args.toArray(new String[0]), null, null, "porder");
    }

    /**
     * Same filter as getProductPrepaid without the provider; ordered by porder, and the caller
     * closes the cursor.
     */
    public Cursor getProductPostpaid(int catId, int subCatId) {
        return getReadableDatabase().query(T_PRODUCTS, null, "catid = ? AND subcatid = ?",
                new String[]{String.valueOf(catId), String.valueOf(subCatId)}, null, null, "porder");
    }

    /**
     * The catalog price of a product, or 0 when it is not in the catalog.
     */
    public long getProductPrice(String productId) {
        // Only prodprice is selected, so column 0 below is the price.
        Cursor c = getReadableDatabase().query(T_PRODUCTS, new String[]{"prodprice"},
                "prodid = ?", new String[]{arg(productId)}, null, null, null);
        long price = c.moveToFirst() ? c.getLong(0) : 0;
        c.close();
        return price;
    }

    public void saveProviders(List<Provider.ProviderItem> providers) {
        List<ContentValues> rows = new ArrayList<>();
        for (Provider.ProviderItem item : providers) {
            ContentValues v = new ContentValues();
            v.put("provid", item.id);
            v.put("provname", item.name);
            v.put("provicon", item.iconUrl);
            rows.add(v);
        }
        replaceAll(T_PROVIDERS, rows);
    }

    public int getProviderCount() {
        return count(T_PROVIDERS);
    }

    public void savePrefixes(List<Prefix.PrefixItem> prefixes) {
        List<ContentValues> rows = new ArrayList<>();
        for (Prefix.PrefixItem item : prefixes) {
            ContentValues v = new ContentValues();
            v.put("prefix", item.prefix);
            v.put("provid", item.provId);
            rows.add(v);
        }
        replaceAll(T_PREFIXES, rows);
    }

    public int getPrefixCount() {
        return count(T_PREFIXES);
    }

    /**
     * The provider of a number's first four digits (provid, provname, provicon).
     */
    public Cursor getProvider(String prefix4) {
        // Queries the join view, so a prefix without a provider row gives an empty cursor.
        return getReadableDatabase().query(V_PROVIDER_PREFIX, null, "prefix = ?",
                new String[]{arg(prefix4)}, null, null, null);
    }

    // ---- histories ----

    private ContentValues historyValues(History h) {
        // Column names here must match HISTORY_COLUMNS, and the same values serve both history
        // tables.
        ContentValues v = new ContentValues();
        v.put("trxid", h.trxId);
        v.put("trxdate", h.trxDate);
        v.put("trxstatustype", h.trxStatusType);
        v.put("trxstatusname", h.trxStatusName);
        v.put("scbidhint", h.subscriberIdHint);
        v.put("scbid", h.subscriberId);
        v.put("scbname", h.subscriberName);
        v.put("prodid", h.productId);
        v.put("prodtype", h.productType);
        v.put("prodicon", h.productIcon);
        v.put("prodname", h.productName);
        v.put("prodprice", h.productPrice);
        v.put("prodinfo", h.productInfo);
        v.put("prodisfav", h.isFavourite ? 1 : 0);
        v.put("favid", h.favId);
        v.put("paytype", h.paymentType);
        v.put("paytitle", h.paymentTitle);
        v.put("payicon", h.paymentIcon);
        v.put("payname", h.paymentName);
        v.put("subtotal", h.subtotal);
        v.put("adminfee", h.adminFee);
        v.put("servicefee", h.serviceFee);
        v.put("total", h.totalAmount);
        v.put("period", h.period);
        return v;
    }

    /**
     * Reads columns by name, so the cursor must hold every history column, as the queries that
     * select all columns do.
     */
    private History readHistory(Cursor c) {
        History h = new History();
        h.trxId = c.getString(c.getColumnIndex("trxid"));
        h.trxDate = c.getLong(c.getColumnIndex("trxdate"));
        h.trxStatusType = c.getInt(c.getColumnIndex("trxstatustype"));
        h.trxStatusName = c.getString(c.getColumnIndex("trxstatusname"));
        h.subscriberIdHint = c.getString(c.getColumnIndex("scbidhint"));
        h.subscriberId = c.getString(c.getColumnIndex("scbid"));
        h.subscriberName = c.getString(c.getColumnIndex("scbname"));
        h.productId = c.getString(c.getColumnIndex("prodid"));
        h.productType = c.getString(c.getColumnIndex("prodtype"));
        h.productIcon = c.getString(c.getColumnIndex("prodicon"));
        h.productName = c.getString(c.getColumnIndex("prodname"));
        h.productPrice = c.getLong(c.getColumnIndex("prodprice"));
        h.productInfo = c.getString(c.getColumnIndex("prodinfo"));
        h.isFavourite = c.getInt(c.getColumnIndex("prodisfav")) == 1;
        h.favId = c.getInt(c.getColumnIndex("favid"));
        h.paymentType = c.getInt(c.getColumnIndex("paytype"));
        h.paymentTitle = c.getString(c.getColumnIndex("paytitle"));
        h.paymentIcon = c.getString(c.getColumnIndex("payicon"));
        h.paymentName = c.getString(c.getColumnIndex("payname"));
        h.subtotal = c.getLong(c.getColumnIndex("subtotal"));
        h.adminFee = c.getLong(c.getColumnIndex("adminfee"));
        h.serviceFee = c.getLong(c.getColumnIndex("servicefee"));
        h.totalAmount = c.getLong(c.getColumnIndex("total"));
        h.period = c.getInt(c.getColumnIndex("period"));
        return h;
    }

    public void clearHistories() {
        getWritableDatabase().delete(T_HISTORIES, null, null);
    }

    /**
     * Stores a transaction; one already stored under its trxId is replaced.
     */
    public void saveHistory(History history) {
        // Replacing deletes the old row and inserts the new one, so columns not set in history are
        // not carried over from the old row.
        getWritableDatabase().insertWithOnConflict(T_HISTORIES, null, historyValues(history),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public History getHistory(String trxId) {
        // A null id returns null without querying.
        if (trxId == null) return null;
        Cursor c = getReadableDatabase().query(T_HISTORIES, null, "trxid = ?",
                new String[]{trxId}, null, null, null);
        History h = c.moveToFirst() ? readHistory(c) : null;
        c.close();
        return h;
    }

    /**
     * The stored transactions, newest first.
     */
    public List<History> getHistories() {
        List<History> list = new ArrayList<>();
        // Sorted on the stored trxdate number, largest first.
        Cursor c = getReadableDatabase().query(T_HISTORIES, null, null, null, null, null,
                "trxdate DESC");
        while (c.moveToNext()) {
            list.add(readHistory(c));
        }
        c.close();
        return list;
    }

    /**
     * An unknown trxId updates no rows, and no error is raised.
     */
    public void updateHistoryInfo(String trxId, String info) {
        ContentValues v = new ContentValues();
        v.put("prodinfo", info);
        getWritableDatabase().update(T_HISTORIES, v, "trxid = ?", new String[]{arg(trxId)});
    }

    /**
     * Only the two status columns change; the rest of the stored transaction stays as it was.
     */
    public void updateHistoryStatus(ShopNotification status) {
        ContentValues v = new ContentValues();
        v.put("trxstatustype", status.trxStatusType);
        v.put("trxstatusname", status.trxStatusName);
        getWritableDatabase().update(T_HISTORIES, v, "trxid = ?", new String[]{arg(status.trxId)});
    }

    /**
     * Marks every stored transaction of this product, number and period as favourite or not.
     */
    public void updateHistoryFav(String productId, String subscriberId, int period, int favId,
                                 boolean isFavourite) {
        ContentValues v = new ContentValues();
        v.put("favid", favId);
        v.put("prodisfav", isFavourite ? 1 : 0);
        // Matches on all three values, and period is compared as bound text. When no transaction
        // matches, nothing changes.
        getWritableDatabase().update(T_HISTORIES, v, "prodid = ? AND scbid = ? AND period = ?",
                new String[]{arg(productId), arg(subscriberId), String.valueOf(period)});
    }

    public void clearShopTempHistories() {
        getWritableDatabase().delete(T_TEMP_HISTORIES, null, null);
    }

    /**
     * Keyed on trxid like the main table, so a result saved twice keeps one row.
     */
    public void newTempHistories(History history) {
        getWritableDatabase().insertWithOnConflict(T_TEMP_HISTORIES, null, historyValues(history),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The first rows of the search results, newest first; limit is the row count as text.
     */
    public Cursor getTempHistories(String limit) {
        // The limit is passed straight to the query: "20" gives the 20 newest rows, and null gives
        // all rows.
        return getReadableDatabase().query(T_TEMP_HISTORIES, null, null, null, null, null,
                "trxdate DESC", limit);
    }

    public int getTempHistoriesCount() {
        return count(T_TEMP_HISTORIES);
    }

    // ---- notifications, analytics, numbers ----

    public void saveNotification(ShopNotification n) {
        // A plain insert into a table with no key, so a status update for the same trxId adds
        // another row.
        ContentValues v = new ContentValues();
        v.put("trxid", n.trxId);
        v.put("trxdate", n.trxDate);
        v.put("statustype", n.trxStatusType);
        v.put("statusname", n.trxStatusName);
        v.put("prodname", n.prodName);
        v.put("prodicon", n.prodIconUrl);
        v.put("amount", n.prodAmount);
        v.put("description", n.paymentDesc);
        v.put("listtype", n.listType);
        getWritableDatabase().insert(T_NOTIFICATIONS, null, v);
    }

    /**
     * aid is left out so SQLite assigns it.
     */
    public void saveAnalytic(Analytic analytic) {
        ContentValues v = new ContentValues();
        v.put("pagename", analytic.pageName);
        v.put("itemname", analytic.itemName);
        v.put("datetime", analytic.dateAndTime);
        v.put("timestamp", analytic.timestamp);
        getWritableDatabase().insert(T_ANALYTICS, null, v);
    }

    /**
     * Remembers a number used in a category; a number used again moves to the front.
     */
    public void newNumberHistory(HistoryNumber historyNumber) {
        ContentValues v = new ContentValues();
        v.put("catid", historyNumber.catId);
        v.put("scbid", historyNumber.subscriberId);
        // No conflict flag is needed here, because the table's own ON CONFLICT REPLACE clause
        // applies to this insert.
        getWritableDatabase().insert(T_NUMBER_HISTORIES, null, v);
    }

    public Cursor getNumberHistories(int catId) {
        // rowid DESC puts the most recently inserted or re-inserted number first, and the caller
        // closes the cursor.
        return getReadableDatabase().query(T_NUMBER_HISTORIES, new String[]{"scbid"}, "catid = ?",
                new String[]{String.valueOf(catId)}, null, null, "rowid DESC");
    }

    public void removeHistoryNumber(String subscriberId) {
        // Deletes the number from every category, not just one.
        getWritableDatabase().delete(T_NUMBER_HISTORIES, "scbid = ?", new String[]{arg(subscriberId)});
    }

    // ---- favourites ----

    public void clearFavourites() {
        getWritableDatabase().delete(T_FAVOURITES, null, null);
    }

    public void addFavourite(Favourit f) {
        ContentValues v = new ContentValues();
        v.put("favid", f.favId);
        v.put("favname", f.favName);
        v.put("prodid", f.productId);
        v.put("prodicon", f.productIcon);
        v.put("prodname", f.productName);
        v.put("scbidhint", f.subscriberIdHint);
        v.put("scbid", f.subscriberId);
        v.put("period", f.period);
        // favid is the key, so a favourite saved again with the same id replaces the old row.
        getWritableDatabase().insertWithOnConflict(T_FAVOURITES, null, v,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavourite(int favId) {
        // An id not stored deletes nothing.
        getWritableDatabase().delete(T_FAVOURITES, "favid = ?", new String[]{String.valueOf(favId)});
    }

    public void updateFavouriteName(int favId, String favName) {
        ContentValues v = new ContentValues();
        v.put("favname", favName);
        // Only the display name changes; product, number and period stay as they were.
        getWritableDatabase().update(T_FAVOURITES, v, "favid = ?",
                new String[]{String.valueOf(favId)});
    }

    /**
     * The stored favourites in the order they were added.
     */
    public List<Favourit> getFavourites() {
        List<Favourit> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(T_FAVOURITES, null, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            Favourit f = new Favourit();
            // Fields are read by column name from a cursor that holds all the table's columns.
            f.favId = c.getInt(c.getColumnIndex("favid"));
            f.favName = c.getString(c.getColumnIndex("favname"));
            f.productId = c.getString(c.getColumnIndex("prodid"));
            f.productIcon = c.getString(c.getColumnIndex("prodicon"));
            f.productName = c.getString(c.getColumnIndex("prodname"));
            f.subscriberIdHint = c.getString(c.getColumnIndex("scbidhint"));
            f.subscriberId = c.getString(c.getColumnIndex("scbid"));
            f.period = c.getInt(c.getColumnIndex("period"));
            list.add(f);
        }
        c.close();
        return list;
    }

    private Cursor favourite(String productId, String subscriberId, int period) {
        // Selects only favid, so callers read the id at column 0.
        return getReadableDatabase().query(T_FAVOURITES, new String[]{"favid"},
                "prodid = ? AND scbid = ? AND period = ?",
                new String[]{arg(productId), arg(subscriberId), String.valueOf(period)}, null, null, null);
    }

    public boolean isFavourite(String productId, String subscriberId, int period) {
        Cursor c = favourite(productId, subscriberId, period);
        // Any matching row counts; the row itself is not read.
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    /**
     * The favourite's id for this product, number and period, or 0 when there is none.
     */
    public int getFavouriteId(String productId, String subscriberId, int period) {
        Cursor c = favourite(productId, subscriberId, period);
        // When rows with different favids match, the first row the query returns wins, and with no
        // ORDER BY that order is not fixed.
        int id = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return id;
    }
}
