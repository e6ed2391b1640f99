/*
 * Robolectric tests of the shop purchase flow, driven through the app's own screens against the
 * local ShopServer. Each test starts from syncCatalog, which resets shop state, signs in and waits
 * until the catalog is in ShopDatabase and the launcher shows its tiles. The tests move from
 * screen to screen with next(): it takes the intent the current activity started and builds the
 * activity it names, so open, pay and checkout follow the same taps a user makes. Results are
 * checked in the views, in SQLite tables read through sql(), and in the server's own transaction
 * state read by serverStatus.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import static com.draritor.ownNgobrol2.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.TestSupport;
import com.draritor.ownNgobrol2.activity.Act_Home;
import com.draritor.ownNgobrol2.module.newtoko.adapter.ComplexListAdapter;
import com.draritor.ownNgobrol2.module.newtoko.view.ProductHeaderView;
import com.ralretra.shop.ShopDatabase;
import com.ralretra.shop.model.response.Category;
import com.ralretra.shop.model.response.Checkout;
import com.ralretra.shop.model.response.History;
import com.ralretra.shop.model.response.PaymentDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import stubserver.ShopServer;

/** Buying from the launcher: sub-categories, product screen, bill preview, payment, checkout, processing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class ShopBuyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The launcher is rebuilt for every test. open() searches its view tree for a category tile by
     * its label and takes the screen that tile starts.
     */
    private Act_Home home;
    /**
     * Obtained only after the singletons are forgotten and the launcher is built. It is read for
     * sync counts, history rows and raw SQL checks.
     */
    private ShopDatabase db;

    @Before
    public void syncCatalog() throws Exception {
        // The order matters: shop singletons are cleared, then the server is started and the user
        // signed in, all before the launcher is built, because building the launcher starts the
        // catalog sync.
        TestSupport.forgetShopSingletons();
        TestSupport.startServer();
        TestSupport.signIn(app, "6281234567890", "Budi");
        home = Robolectric.buildActivity(Act_Home.class).setup().get();
        db = ShopDatabase.getInstance(app);
        // open() finds tiles only by their text and would get null before they are drawn. So the
        // wait covers both the four catalog tables and a drawn view labelled with the postpaid
        // tile's text.
        assertTrue(pumpUntil(() -> db.getPrefixCount() > 0 && db.getProviderCount() > 0 && db.getProductCount() > 0
                && db.getSubCategoriesCount() > 0 && find(home.getWindow().getDecorView(), "Pascabayar") != null, 20000));
    }

    @Test
    public void subCategoriesListAndSelectionOpensTheProduct() {
        Act_ShopSubCategory sub = open("Listrik PLN");
        RecyclerView list = sub.findViewById(R.id.list_subcat);
        // RecyclerView.getChildCount counts only rows that are laid out. The class's tall 900dp
        // screen qualifier keeps every row the tests count on screen, so two children here means
        // both sub-categories are shown.
        assertTrue(pumpUntil(() -> list.getChildCount() == 2, 20000));
        assertEquals("Tagihan Listrik", text(list.getChildAt(1), R.id.item_title));
        list.getChildAt(0).performClick();
        // The tapped sub-category's name is stored in shop_analytics under pagename 'checkout'.
        // stringForQuery returns the first column of the first row.
        assertEquals("Listrik PLN", sql("SELECT itemname FROM shop_analytics WHERE pagename = 'checkout'"));
        Act_ShopProduct product = next(sub);
        // The chosen sub-category reaches the product screen as the serialized "catItem" extra.
        assertEquals(31, ((Category.CategoryItem) product.getIntent().getSerializableExtra("catItem")).subCatId);
        assertEquals("Token Listrik", product.getSupportActionBar().getTitle());
        // header type 1, prepaid: the sub-category's products, no bill button
        assertTrue(pumpUntil(() -> rows(product).getChildCount() == 3, 20000));
        assertEquals("Token PLN 20.000", adapter(product).getItemData(0).name);
        // A prepaid product needs no bill lookup, so the bill-request layout stays hidden.
        assertEquals(View.GONE, product.findViewById(R.id.layout_request_bill).getVisibility());
    }

    @Test
    public void productHeaderTypes() {
        // type 2: the provider follows the number's prefix, the default number first
        Act_ShopProduct pulsa = open("Pulsa");
        ProductHeaderView header = pulsa.findViewById(R.id.productHeader);
        // The subtitle names the provider found from the default number's prefix. The wait also
        // covers the product rows, which load alongside it.
        assertTrue(pumpUntil(() -> "Telkomsel".contentEquals(header.getHeaderSubtitle().getText())
                && rows(pulsa).getChildCount() == 3, 5000));
        assertEquals(View.VISIBLE, header.getHeaderAddNumber().getVisibility());
        // A new prefix switches the provider and reloads the list. The test waits on the first
        // product's name instead of the row count, because the count stays at three.
        header.getHeaderInput().setText("085712");
        assertTrue(pumpUntil(() -> "Indosat 5.000".equals(adapter(pulsa).getItemData(0).name), 20000));
        assertEquals("Indosat", header.getHeaderSubtitle().getText().toString());
        // 6 characters are refused with the input error, and nothing is sent
        rows(pulsa).getChildAt(0).performClick();
        // The refusal shows in two ways, the inline notice under the input and a toast.
        assertEquals(View.VISIBLE, header.getHeaderInputNotif().getVisibility());
        assertEquals(pulsa.getString(R.string.warning_input_id), ShadowToast.getTextOfLatestToast());

        // type 4, postpaid list 2: the default number's provider selects its product; a tap selects another
        Act_ShopProduct hp = open("Pascabayar");
        assertTrue(pumpUntil(() -> rows(hp).getChildCount() == 3, 20000));
        // getItemData() with no position gives the selected item, not a row.
        assertEquals("Kartu Halo", adapter(hp).getItemData().name);
        rows(hp).getChildAt(2).performClick();
        // Tapping row 2 changes only the selection; the next check shows that nothing is sent.
        assertEquals("XL Prioritas", adapter(hp).getItemData().name);
        assertNull(ShadowDialog.getLatestDialog()); // neither tap sent a checkout (it shows the loading dialog)

        // type 3, postpaid list 0: the list is hidden, the period list shows, period 1 goes to the bill preview
        Act_ShopProduct bpjs = open("BPJS Kesehatan");
        // The customer number is 16 digits long.
        header(bpjs).getHeaderInput().setText("8888801234567890");
        assertEquals(View.GONE, rows(bpjs).getVisibility());
        assertEquals(View.VISIBLE, header(bpjs).getHeaderPeriodLayout().getVisibility());
        // The period dropdown offers twelve choices.
        assertEquals(12, header(bpjs).getHeaderPeriodeList().getCount());
        assertTrue(pumpUntil(() -> adapter(bpjs).getItemCount() == 1, 20000));
        bpjs.findViewById(R.id.layout_request_bill).performClick();
        Act_ShopBillPreview bill = next(bpjs);
        // The period is left at its first choice, so the checkout carries period 1.
        assertEquals(1, ((Checkout) bill.getIntent().getSerializableExtra("checkout")).period);
    }

    @Test
    public void numberIsRememberedAfterACheckoutForAnotherNumberAndDeletedByLongPress() {
        Act_ShopProduct pulsa = open("Pulsa");
        assertTrue(pumpUntil(() -> rows(pulsa).getChildCount() == 3, 20000));
        rows(pulsa).getChildAt(0).performClick(); // the user's own number, the default
        // The first purchase uses the number already in the header.
        assertTrue(next(pulsa) instanceof Act_ShopPayment);
        // The second purchase uses a typed number with the same provider, so the product rows stay
        // the same.
        header(pulsa).getHeaderInput().setText("081311112222");
        rows(pulsa).getChildAt(0).performClick();
        next(pulsa);
        // The third purchase uses another prefix, so the test waits for that provider's list
        // before tapping.
        header(pulsa).getHeaderInput().setText("085712345678");
        assertTrue(pumpUntil(() -> "Indosat 5.000".equals(adapter(pulsa).getItemData(0).name), 20000));
        rows(pulsa).getChildAt(0).performClick();
        next(pulsa);

        Act_ShopProduct again = open("Pulsa");
        RecyclerView numbers = again.findViewById(R.id.list_number);
        // Three checkouts were made, two of them for typed numbers, and two rows appear; the
        // latest number comes first.
        assertTrue(pumpUntil(() -> numbers.getChildCount() == 2, 20000));
        assertEquals("085712345678", text(numbers.getChildAt(0), R.id.itemTitle));
        numbers.getChildAt(0).performClick();
        assertEquals("085712345678", header(again).getHeaderInput().getText().toString());
        // A long press removes the row. The wait that follows is not asserted; it only gives the
        // list time to rebind before its first row is read again.
        numbers.getChildAt(0).performLongClick();
        pumpUntil(() -> numbers.getChildCount() == 1, 2000);
        numbers.getChildAt(0).performLongClick(); // the number that moved up
        assertEquals(View.GONE, numbers.getVisibility());
        // A hidden list and an empty shop_number_histories table together show that both removals
        // were stored.
        assertEquals("0", sql("SELECT COUNT(*) FROM shop_number_histories"));
    }

    @Test
    public void changedPriceIsResentAtTheNewPrice() {
        ContentValues stale = new ContentValues();
        // The local price is changed to 6000 while the server still prices P15 at Rp 6.500, as the
        // later checks show.
        stale.put("prodprice", 6000);
        db.getWritableDatabase().update("shop_products", stale, "prodid = 'P15'", null);
        Act_ShopProduct pulsa = open("Pulsa");
        assertTrue(pumpUntil(() -> rows(pulsa).getChildCount() == 3, 20000));
        rows(pulsa).getChildAt(0).performClick();
        // The price mismatch is reported in an alert dialog that the user must accept.
        assertTrue(pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        // The row already shows the server's price before the user confirms.
        assertEquals("Rp 6.500", text(rows(pulsa).getChildAt(0), R.id.item_price));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Act_ShopPayment payment = next(pulsa);
        // Accepting resends the checkout, so the payment screen's checkout carries 6500, not 6000.
        assertEquals(6500, ((Checkout) payment.getIntent().getSerializableExtra("checkout")).subtotal);
    }

    @Test
    public void prepaidPaymentAndCheckoutWithPasscode() {
        // Type 1 takes method row 1, the first method under the balance group.
        Act_ShopCheckout checkout = checkout(pay("Pulsa", null), 1);
        TextView pay = checkout.findViewById(R.id.btnPay);
        assertEquals(checkout.getString(R.string.beli_sekarang), pay.getText().toString());
        pay.performClick();
        // The pay button starts the passcode screen for a result; the intent is kept so the test
        // can answer it twice.
        Intent ask = shadowOf(checkout).getNextStartedActivity();
        // an empty passcode: the server's refusal is shown
        shadowOf(checkout).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("passcode", ""));
        // The server's message is read from the platform's android.R.id.message view of the
        // AlertDialog that is showing.
        assertTrue(pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals("PIN tidak boleh kosong", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        // the passcode typed on its screen confirms the purchase
        Act_ShopPasscode passcode = Robolectric.buildActivity(Act_ShopPasscode.class, ask).setup().get();
        ((TextView) passcode.findViewById(R.id.passcode)).setText("123456");
        passcode.findViewById(R.id.btnSubmit).performClick();
        // The passcode screen's result code and intent are handed to the checkout as though the
        // system had delivered them.
        shadowOf(checkout).receiveResult(ask, shadowOf(passcode).getResultCode(), shadowOf(passcode).getResultIntent());
        Act_ShopProcessing processing = next(checkout);
        History history = (History) processing.getIntent().getSerializableExtra("history");
        assertEquals("Sukses", text(processing.getWindow().getDecorView(), R.id.trxStatus));
        // The purchase leaves three records: a local history row with the product name, one
        // notification row for the transaction, and an analytics row naming the payment method
        // that was chosen.
        assertEquals("Telkomsel 5.000", db.getHistory(history.trxId).productName);
        assertEquals("1", sql("SELECT COUNT(*) FROM shop_notifications WHERE trxid = '" + history.trxId + "'"));
        assertEquals("Saldo, Saldo Ubisa", sql("SELECT itemname FROM shop_analytics WHERE pagename = 'checkout'"));
        processing.findViewById(R.id.btnDetail).performClick();
        Intent detail = shadowOf(processing).getNextStartedActivity();
        assertEquals(Act_ShopDetailHistory.class.getName(), detail.getComponent().getClassName());
        // The detail screen is opened by the transaction id alone, passed as the "trxid" extra.
        assertEquals(history.trxId, detail.getStringExtra("trxid"));
    }

    @Test
    public void postpaidByBankTransferAddsUpOnEveryScreenAndIsReceivedAtTheNextStatusCheck() {
        // A postpaid number whose last four digits, 5432, later show up in the masked customer
        // name.
        Act_ShopPayment payment = pay("Pascabayar", "081298765432");
        RecyclerView methods = payment.findViewById(R.id.list_payment);
        // Row 0 is a plain TextView group header, and rows 3 and 4 are method rows with a name and
        // a status. Row 4 is a method marked as out of service.
        assertEquals("Saldo", ((TextView) methods.getChildAt(0)).getText().toString());
        assertEquals("Bank BCA", text(methods.getChildAt(3), R.id.itemName));
        assertEquals("Sedang gangguan", text(methods.getChildAt(4), R.id.itemStatus));
        // a row that showed Bank BCA, shown again for the unavailable method: tapping it pays nothing
        RecyclerView.Adapter rowsOf = methods.getAdapter();
        // A holder made for row 3's view type is bound to row 3 and then to row 4, as a recycled
        // row would be. The click must act on the latest binding, so it chooses nothing and adds
        // no 'payment' analytics row.
        RecyclerView.ViewHolder reused = rowsOf.createViewHolder(methods, rowsOf.getItemViewType(3));
        rowsOf.bindViewHolder(reused, 3);
        rowsOf.bindViewHolder(reused, 4);
        reused.itemView.performClick();
        assertEquals("0", sql("SELECT COUNT(*) FROM shop_analytics WHERE pagename = 'payment'"));
        // Type 3 takes row 3, the bank method.
        Act_ShopCheckout checkout = checkout(payment, 3);
        View pay = checkout.getWindow().getDecorView();
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.view_bank_transfer).getVisibility());
        assertEquals("8410012345", text(pay, R.id.paymentInfoAccountNumber));
        // the bill of Rp 150.000 with its admin fee, then the service fee
        assertEquals("Rp 151.500", text(pay, R.id.paymentSubtotal));
        assertEquals("Rp 4.000", text(pay, R.id.paymentServiceFee));
        // The total is the subtotal of 151.500 plus the service fee of 4.000, which is 155.500.
        assertEquals("Rp 155.500", text(pay, R.id.paymentTotalAmount));
        // the exact amount to transfer: the total and a small number unique to the transaction
        long transfer = Long.parseLong(text(pay, R.id.paymentTransferCode).replaceAll("\\D", ""));
        // Both bounds are exclusive, so the unique code lies between 1 and 999.
        assertTrue(transfer > 155500 && transfer < 156500);
        assertEquals(checkout.getString(R.string.bayar_sekarang), text(pay, R.id.btnPay));
        // Confirming the transfer leaves the transaction waiting, not paid.
        checkout.findViewById(R.id.btn_confirmation).performClick();
        Act_ShopProcessing processing = next(checkout);
        assertEquals("Menunggu Pembayaran", text(processing.getWindow().getDecorView(), R.id.trxStatus));

        // Riwayat: the row shows the bill; its detail's status check finds the transfer received
        ((RecyclerView) home.findViewById(R.id.rv_shop_header)).getChildAt(0).performClick();
        Act_ShopHistory history = next(home);
        RecyclerView rows = history.findViewById(R.id.list_history);
        assertTrue(pumpUntil(() -> rows.getChildCount() > 0
                && "Kartu Halo".equals(text(rows.getChildAt(0), R.id.itemTitle)), 20000));
        // The history row shows the bill alone, without the admin or service fee.
        assertEquals("Rp 150.000", text(rows.getChildAt(0), R.id.itemPrice));
        rows.getChildAt(0).performClick();
        Act_ShopDetailHistory detail = next(history);
        // Opening the detail runs a status check, and the server now reports the transfer as
        // received.
        assertTrue(pumpUntil(() -> "Sukses".equals(text(detail.getWindow().getDecorView(), R.id.trxStatus)), 20000));
        assertEquals("Rp 155.500", text(detail.getWindow().getDecorView(), R.id.detailTotal));
        detail.findViewById(R.id.headerRepeat).performClick();
        // Repeating a postpaid purchase goes back to the bill preview, not to the payment list.
        assertTrue(next(detail) instanceof Act_ShopBillPreview);

        // opened again, the successful detail shows its receipt lines and the receipt button
        rows.getChildAt(0).performClick();
        Act_ShopDetailHistory success = next(history);
        // The receipt button appears only once the detail has loaded as successful.
        assertTrue(pumpUntil(() -> success.findViewById(R.id.btnStruk).isShown(), 20000));
        success.findViewById(R.id.btnStruk).performClick();
        Act_ShopStruk struk = next(success);
        View receipt = struk.getWindow().getDecorView();
        RecyclerView lines = struk.findViewById(R.id.listInfo);
        assertTrue(pumpUntil(() -> lines.getChildCount() > 0, 20000));
        // The admin fee is the last of the receipt's info lines.
        View admin = lines.getChildAt(lines.getChildCount() - 1);
        assertEquals("Biaya Admin", text(admin, R.id.itemLabel));
        assertEquals("Rp 1.500", text(admin, R.id.itemValue));
        // The receipt lists the bill of 150.000 separately from its admin fee. The 155.500 total
        // still includes both fees.
        assertEquals("Rp 150.000", text(receipt, R.id.billSubtotal));
        assertEquals("Rp 4.000", text(receipt, R.id.billServiceFee));
        assertEquals("Rp 155.500", text(receipt, R.id.billTotal));

        // the edited receipt: the bill, its admin fee and the new service fee
        shadowOf(struk).clickMenuItem(R.id.action_edit);
        Act_ShopStrukEditor editor = next(struk);
        // The service fee is edited to 1000. Then 150.000 + 1.500 admin + 1.000 service gives
        // 152.500.
        ShopStrukTest.editValue(editor, R.id.serviceFee, "1000");
        assertEquals("Rp 150.000", text(editor.getWindow().getDecorView(), R.id.subTotal));
        assertEquals("Rp 152.500", text(editor.getWindow().getDecorView(), R.id.totalAmount));
    }

    @Test
    public void backOnPaymentAndTheCancelDialogCancelTheTransaction() {
        Act_ShopPayment payment = pay("Pulsa", null);
        // The id is read before going back, so the test can look up that transaction on the
        // server.
        String trxId = ((Checkout) payment.getIntent().getSerializableExtra("checkout")).trxId;
        payment.onBackPressed();
        assertTrue(payment.isFinishing());
        // Going back from the payment list cancels the transaction on the server as well as
        // closing the screen.
        assertTrue(pumpUntil(() -> serverStatus(trxId) == 4, 20000));

        Act_ShopCheckout checkout = checkout(pay("Pulsa", null), 1);
        checkout.findViewById(R.id.cancelRequest).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(pumpUntil(checkout::isFinishing, 20000));
        // On the checkout screen the transaction id comes from its "detail" extra.
        String paid = ((PaymentDetail) checkout.getIntent().getSerializableExtra("detail")).trxId;
        assertTrue(pumpUntil(() -> serverStatus(paid) == 4, 20000));
    }

    // ---- the way through the screens ----

    /** Taps the category on the launcher and starts the screen it opens. */
    private <T extends Activity> T open(String category) {
        // The view found by its label is clicked; next() then takes the screen the click started.
        find(home.getWindow().getDecorView(), category).performClick();
        return next(home);
    }

    /** Checks out the first product (for the number given, or the default one) and reaches the payment list. */
    private Act_ShopPayment pay(String category, String number) {
        Act_ShopProduct product = open(category);
        // Products must be loaded before the header or the rows are used.
        assertTrue(pumpUntil(() -> adapter(product).getItemCount() > 0, 20000));
        if (number != null) header(product).getHeaderInput().setText(number);
        // A visible bill-request layout means the product needs a bill lookup before payment.
        if (product.findViewById(R.id.layout_request_bill).getVisibility() == View.VISIBLE) {
            product.findViewById(R.id.layout_request_bill).performClick();
            Act_ShopBillPreview bill = next(product);
            RecyclerView info = bill.findViewById(R.id.listInfo);
            assertTrue(pumpUntil(() -> info.getChildCount() > 3, 20000));
            // Info row 2 holds the masked customer name, ending in the last four digits of the
            // number, 081298765432 giving 5432.
            assertEquals("PELANGGAN 5432", text(info.getChildAt(2), R.id.itemValue));
            bill.findViewById(R.id.btnCheckout).performClick();
            return waitMethods(next(bill));
        }
        // A product with no bill lookup is bought by tapping its first row.
        rows(product).getChildAt(0).performClick();
        return waitMethods(next(product));
    }

    private static Act_ShopPayment waitMethods(Act_ShopPayment payment) {
        RecyclerView methods = payment.findViewById(R.id.list_payment);
        // The list is ready when it has five rows, the group header and four methods, and the
        // header's text is set. An empty first row means the rows are not bound yet.
        assertTrue(pumpUntil(() -> methods.getChildCount() == 5
                && ((TextView) methods.getChildAt(0)).getText().length() > 0, 5000));
        return payment;
    }

    /** Taps the first method of the given payment type and opens the checkout. */
    private static Act_ShopCheckout checkout(Act_ShopPayment payment, int type) {
        RecyclerView methods = payment.findViewById(R.id.list_payment);
        // Type 1 takes row 1, the first method after the header; any other type takes row 3, the
        // bank method in these tests.
        methods.getChildAt(type == 1 ? 1 : 3).performClick();
        return next(payment);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) {
        // This fails the test if nothing is started within 20 seconds.
        assertTrue(pumpUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 20000));
        Intent started = shadowOf(from).getNextStartedActivity();
        try {
            // The cast is unchecked, so a caller that expects the wrong screen type fails with a
            // ClassCastException where the result is assigned.
            Class<T> screen = (Class<T>) Class.forName(started.getComponent().getClassName());
            // setup() takes the activity through create, start and resume, so its lists start
            // loading.
            return Robolectric.buildActivity(screen, started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static RecyclerView rows(Act_ShopProduct product) {
        return product.findViewById(R.id.list_data);
    }

    private static ComplexListAdapter adapter(Act_ShopProduct product) {
        return (ComplexListAdapter) rows(product).getAdapter();
    }

    private static ProductHeaderView header(Act_ShopProduct product) {
        return product.findViewById(R.id.productHeader);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View find(View view, String text) {
        // contentEquals compares a styled CharSequence with a plain String by its characters. The
        // search is depth-first and stops at the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null means no TextView in the tree has exactly this text.
        return null;
    }

    private String sql(String query) {
        // stringForQuery throws if the query returns no row, so a missing record fails the test.
        return DatabaseUtils.stringForQuery(db.getReadableDatabase(), query, null);
    }

    /** The status the stand-in server holds for a transaction (4 = cancelled). */
    private static int serverStatus(String trxId) {
        try {
            // The server keeps its transactions in a private static map keyed by transaction id.
            // The status is read by reflection, from the entry's statusType field.
            Field transactions = ShopServer.class.getDeclaredField("transactions");
            transactions.setAccessible(true);
            Object trx = ((Map<?, ?>) transactions.get(null)).get(trxId);
            Field status = trx.getClass().getDeclaredField("statusType");
            status.setAccessible(true);
            return status.getInt(trx);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
