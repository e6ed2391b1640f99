/*
 * Drives the receipt screen and its editor end to end under Robolectric. Each test builds the
 * activity from one fixed purchase and works its menu and dialogs, then checks the saved PNG in
 * the public Pictures folder or the bytes written to the paired printer. Setup bonds a single
 * printer whose socket output lands in the printed buffer, so the picker's first row is that
 * printer and every print check reads the same buffer. A print runs in order: menu and dialog,
 * picker result fed back to the host, connection toast, then the raster checks. The slow-printer
 * tests hold the socket's connect to cover recreating and closing the screen.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.TestSupport;
import com.draritor.ownNgobrol2.module.belibayarwebview.activity.BTDeviceListActivity;
import com.ralretra.shop.ShopConfig;
import com.ralretra.shop.model.response.History;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PipedOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

/** Receipts: shown, saved as PNG, printed to a paired printer (Robolectric's Bluetooth shadows), edited. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp-xhdpi")
public class ShopStrukTest {
    /**
     * Expected first four bytes of a saved image; savedPng compares the file's head with them.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Receives the bytes the app writes to the printer socket; JUnit builds a new test instance
     * per method, so it starts empty in each test.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private ShadowBluetoothAdapter bluetooth;
    /**
     * Kept so tests can hold and release connect on the shared socket, which stands for a slow
     * printer.
     */
    private ShadowBluetoothSocket printerSocket;

    @Before
    public void pairPrinter() throws Exception {
        // Granted up front so neither the Bluetooth calls nor the image save stop at a permission
        // check.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_EXTERNAL_STORAGE);
        bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter());
        bluetooth.setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:AA:BB");
        // Exactly one bonded device, so row 0 of the picker's paired list is this printer.
        bluetooth.setBondedDevices(Collections.singleton(printer));
        // Robolectric hands every device the same socket: what the app writes to it is recorded.
        printerSocket = Shadow.extract(printer.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        // Only the array form of write is routed into the buffer; the pipe itself is never
        // connected to a reader.
        printerSocket.setOutputStream(new PipedOutputStream() {
            @Override
            public void write(byte[] b, int off, int len) {
                printed.write(b, off, len);
            }
        });
    }

    /**
     * Fixed transaction used by every test; the amounts add up (10000 + 2500 + 500 = 13000), and
     * the first test expects the type 1 entry in the info list and the type 9 text as the bottom
     * wording.
     */
    private static History purchase() {
        History h = new History();
        h.trxId = "TRX-77";
        h.trxDate = 1700000000000L;
        h.trxStatusName = "Sukses";
        h.productName = "Pulsa 10.000";
        h.productPrice = 10000;
        h.adminFee = 2500;
        h.serviceFee = 500;
        h.totalAmount = 13000;
        h.productInfo = "[{\"type\":1,\"label\":\"Nomor\",\"value\":\"08123\"},"
                + "{\"type\":9,\"value\":\"Simpan struk ini\"}]";
        return h;
    }

    private Act_ShopStruk openReceipt() {
        Act_ShopStruk struk = Robolectric.buildActivity(Act_ShopStruk.class,
                Act_ShopStruk.getStartIntent(app, purchase())).setup().get();
        // Runs work the activity posted during setup, so the views are filled before any assertion
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return struk;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void menuThenDialog(Activity a, int item, int button) {
        // The menu item opens a confirmation dialog; the chosen button of the latest dialog is
        // clicked, then the main looper is drained so the resulting start or save has happened.
        shadowOf(a).clickMenuItem(item);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File savedPng(String prefix) throws Exception {
        // Keeps only names with the prefix and a .png ending; exactly one must exist, so a second
        // save with that prefix in one test fails here.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".png"));
        assertEquals(1, files.length);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(files[0])) {
            // A file shorter than four bytes fails this count before the header comparison.
            assertEquals(4, in.read(head));
        }
        assertArrayEquals(PNG, head);
        return files[0];
    }

    /** The picker opened by the app lists the paired printer; tapping it hands its address back. */
    private static void choosePrinter(Activity host) {
        // Consumes the host's next started intent, which must be the device picker.
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(BTDeviceListActivity.class.getName(), pick.getComponent().getClassName());
        BTDeviceListActivity picker = Robolectric.buildActivity(BTDeviceListActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking row 0 selects the single bonded printer; the picker's result code and intent
        // are then delivered to the host as an activity result.
        shadowOf((ListView) picker.findViewById(R.id.list_paired_devices)).performItemClick(0);
        ShadowActivity result = shadowOf(picker);
        shadowOf(host).receiveResult(pick, result.getResultCode(), result.getResultIntent());
    }

    /** The service reports the device, then the connected state: the print goes out on the latter. */
    private void printAfterConnect() {
        // Polls for up to 5000 ms; both conditions are needed because the toast alone does not
        // prove that bytes were written.
        assertTrue(TestSupport.pumpUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith("Connected to") && printed.size() > 0, 5000));
    }

    /** ESC @, one GS v 0 raster image of the content scaled to 384 dots, three LF, ESC @. */
    private void assertPrinted(View content) {
        byte[] out = printed.toByteArray();
        // Reset, raster command in mode 0, then the width as 48 bytes per row (48 × 8 = 384 dots),
        // low byte first.
        assertArrayEquals(new byte[]{0x1B, 0x40, 0x1D, 0x76, 0x30, 0, 48, 0}, Arrays.copyOf(out, 8));
        // Row count is little-endian in bytes 8 and 9; for example 0xC0 and 0x03 give 192 + 3 ×
        // 256 = 960.
        int rows = (out[8] & 0xFF) | (out[9] & 0xFF) << 8;
        // The height is scaled by the same factor as the width: a view 720 wide and 1800 high
        // gives round(1800 × 384 / 720) = 960 rows.
        assertEquals(Math.round(content.getHeight() * 384f / content.getWidth()), rows);
        // Image data takes 48 bytes per row after the 10-byte header; everything after it must be
        // exactly the three feeds and the closing reset.
        int end = 10 + 48 * rows;
        assertArrayEquals(new byte[]{0x0A, 0x0A, 0x0A, 0x1B, 0x40}, Arrays.copyOfRange(out, end, out.length));
        int dark = 0;
        // Counts set bits, that is printed dots; the bounds require some text (over 100 dots) and
        // less than a quarter of the area dark, so a blank or solid image fails.
        for (int i = 10; i < end; i++) dark += Integer.bitCount(out[i] & 0xFF);
        assertTrue("text prints as dark dots", dark > 100 && dark < 48 * 8 * rows / 4);
    }

    /** The receipt's grey bill line keeps on paper at least half the ink it has on the screen. */
    private void assertBillLinePrintsWhole(Act_ShopStruk struk) {
        // The scroll view's single child is the whole receipt, the view that is printed.
        View content = ((ViewGroup) struk.findViewById(R.id.scrview)).getChildAt(0);
        View line = ((RecyclerView) struk.findViewById(R.id.listInfo)).getChildAt(0);
        int[] at = new int[2];
        int[] origin = new int[2];
        line.getLocationInWindow(at);
        content.getLocationInWindow(origin);
        // Top of the line relative to the receipt content, in screen pixels; it is used for the
        // screenshot rows and, scaled, for the printed rows.
        int top = at[1] - origin[1];
        Bitmap screen = ShopConfig.getImage(struk.findViewById(R.id.scrview));
        int ink = 0;
        for (int y = top; y < top + line.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                int p = screen.getPixel(x, y);
                // Weighted luminance times 1000; below 160000 means below about 160 of 255, so a
                // grey of 150,150,150 (150000) counts as ink.
                if (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114 < 160000) ink++;
            }
        }
        // Converts screen pixels to printer dots; area shrinks by scale squared, e.g. 720 px wide
        // gives scale 0.533, so 1000 ink pixels need at least 1000 × 0.284 / 2 ≈ 142 dots.
        float scale = 384f / screen.getWidth();
        byte[] out = printed.toByteArray();
        int dots = 0;
        // Walks the printed rows that cover the line's band, rounding the same way as the row
        // height.
        for (int i = 10 + 48 * Math.round(top * scale); i < 10 + 48 * Math.round((top + line.getHeight()) * scale); i++) {
            dots += Integer.bitCount(out[i] & 0xFF);
        }
        assertTrue("the bill line prints whole", dots >= ink * scale * scale / 2);
    }

    @Test
    public void receiptShowsTheTransactionAndSavesAsPng() throws Exception {
        Act_ShopStruk struk = openReceipt();
        assertEquals("TRX-77", text(struk, R.id.trxId));
        assertEquals("Sukses", text(struk, R.id.trxStatus));
        assertEquals("Pulsa 10.000", text(struk, R.id.detailProductName));
        assertEquals("Rp 500", text(struk, R.id.billServiceFee));
        assertEquals("Rp 13.000", text(struk, R.id.billTotal));
        assertEquals("Simpan struk ini", text(struk, R.id.wordingBottom));
        // Only one entry reaches the list, because the type 9 entry is shown as the bottom wording
        // instead.
        assertEquals(1, ((RecyclerView) struk.findViewById(R.id.listInfo)).getAdapter().getItemCount());

        shadowOf(struk).clickMenuItem(R.id.action_save);
        // Saving shows no dialog, so the file is checked right after the menu click.
        savedPng("STRUK_");
    }

    @Test
    public void printWithBluetoothOffAsksToTurnItOnThenOpensThePicker() {
        // Bluetooth is off before the screen opens, so printing must first ask to turn it on.
        bluetooth.setEnabled(false);
        Act_ShopStruk struk = openReceipt();
        menuThenDialog(struk, R.id.action_print, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult ask = shadowOf(struk).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        // The enable request uses request code 2; answering it with RESULT_OK must lead straight
        // to the picker.
        assertEquals(2, ask.requestCode);

        shadowOf(struk).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(BTDeviceListActivity.class.getName(),
                shadowOf(struk).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void printToTheChosenPrinterSendsInitImageFeedsAndInit() {
        Act_ShopStruk struk = openReceipt();
        menuThenDialog(struk, R.id.action_print, DialogInterface.BUTTON_POSITIVE);
        choosePrinter(struk);
        printAfterConnect();
        assertPrinted(((ViewGroup) struk.findViewById(R.id.scrview)).getChildAt(0));
        // Runs after assertPrinted has checked that the buffer holds a complete image, since it
        // reads the line's rows from that image.
        assertBillLinePrintsWhole(struk);
    }

    @Test
    public void printWaitsForASlowPrinterAfterARecreateWhileThePickerWasOpen() {
        // Connect hangs until unblocked, so the print cannot finish before the recreate and the
        // picker result.
        printerSocket.blockConnect();
        ActivityController<Act_ShopStruk> screen = Robolectric.buildActivity(Act_ShopStruk.class,
                Act_ShopStruk.getStartIntent(app, purchase())).setup();
        menuThenDialog(screen.get(), R.id.action_print, DialogInterface.BUTTON_POSITIVE);
        // Recreated while the picker is open; the result goes to the new instance, which must
        // still print.
        screen.recreate();
        choosePrinter(screen.get());
        // Three seconds of main-looper time with connect held must produce no bytes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, printed.size());
        printerSocket.unblockConnect();
        printAfterConnect();
        assertPrinted(((ViewGroup) screen.get().findViewById(R.id.scrview)).getChildAt(0));
    }

    private Act_ShopStrukEditor openEditor() {
        Act_ShopStruk struk = openReceipt();
        shadowOf(struk).clickMenuItem(R.id.action_edit);
        Act_ShopStrukEditor editor = Robolectric.buildActivity(Act_ShopStrukEditor.class,
                shadowOf(struk).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Taps the view, types the value in the screen it opens, saves, and hands the result back. */
    static void editValue(Activity host, int viewId, String value) {
        // The click starts the value screen; its result code and intent are then passed back to
        // the host as an activity result.
        host.findViewById(viewId).performClick();
        Intent edit = shadowOf(host).getNextStartedActivity();
        Act_ShopEditValue screen = Robolectric.buildActivity(Act_ShopEditValue.class, edit).setup().get();
        ((EditText) screen.findViewById(R.id.inputValue)).setText(value);
        screen.findViewById(R.id.btnSave).performClick();
        shadowOf(host).receiveResult(edit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void editorRecomputesTheTotalAndReplacesTheSource() {
        Act_ShopStrukEditor editor = openEditor();
        assertEquals("Aplikasi Ubisa", text(editor, R.id.strukSource));
        editValue(editor, R.id.serviceFee, "1000");
        assertEquals("Rp 1.000", text(editor, R.id.serviceFee));
        // The total moves by the fee change: 13000 − 500 + 1000 = 13500.
        assertEquals("Rp 13.500", text(editor, R.id.totalAmount));
        editValue(editor, R.id.strukSource, "Toko Makmur");
        assertEquals("Toko Makmur", text(editor, R.id.strukSource));
    }

    private ActivityController<Act_ShopStrukEditor> editorScreen() {
        return Robolectric.buildActivity(Act_ShopStrukEditor.class,
                new Intent(app, Act_ShopStrukEditor.class).putExtra("history", purchase())).setup();
    }

    @Test
    public void editorPrintsOnceConnectedAfterARecreateWhileThePickerWasOpen() {
        printerSocket.blockConnect();
        ActivityController<Act_ShopStrukEditor> screen = editorScreen();
        // The negative button here still leads to the picker and printing; the positive one, in
        // editorPrintAndSaveSavesThenPrints, also saves first.
        menuThenDialog(screen.get(), R.id.action_print, DialogInterface.BUTTON_NEGATIVE);
        screen.recreate();
        choosePrinter(screen.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        printerSocket.unblockConnect();
        printAfterConnect();
        // The editor prints its strukLayout, not a scroll view child.
        assertPrinted(screen.get().findViewById(R.id.strukLayout));
    }

    @Test
    public void editorClosedWhileThePrinterConnectsRunsNothingAfterwards() {
        printerSocket.blockConnect();
        ActivityController<Act_ShopStrukEditor> screen = editorScreen();
        menuThenDialog(screen.get(), R.id.action_print, DialogInterface.BUTTON_NEGATIVE);
        choosePrinter(screen.get());
        // Closed and destroyed while connect is held; after release and three seconds, nothing may
        // reach the printer.
        screen.get().finish();
        screen.pause().stop().destroy();
        printerSocket.unblockConnect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, printed.size());
    }

    @Test
    public void editorPrintAndSaveSavesThenPrints() throws Exception {
        Act_ShopStrukEditor editor = openEditor();
        menuThenDialog(editor, R.id.action_print, DialogInterface.BUTTON_POSITIVE);
        // The positive button saves a RESI_ image before the picker is started.
        savedPng("RESI_");
        choosePrinter(editor);
        printAfterConnect();
        assertPrinted(editor.findViewById(R.id.strukLayout));
    }
}
