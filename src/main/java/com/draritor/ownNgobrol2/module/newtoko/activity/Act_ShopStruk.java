/*
 * Shows a shop transaction receipt from a History passed in the start intent, and lets the user
 * save it as an image, open it in an editor or print it on a Bluetooth receipt printer. onCreate
 * fills the header and amounts from History. The itemised bill lines come from History.productInfo
 * JSON, or, when that is empty, from the presenter, which calls onReceiptResult to store the JSON
 * and run loadInfo. Printing runs printStruk, then the enable-Bluetooth request (code 2), then the
 * device list (code 1), then connect with printOnConnect set; the handler's connected-state
 * message then calls print. mService is created lazily and shared by these steps; onResume
 * restarts it when idle and onDestroy stops it.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.activity.Act_Base;
import com.draritor.ownNgobrol2.config.ConfigCore;
import com.draritor.ownNgobrol2.config.Key;
import com.draritor.ownNgobrol2.module.belibayarwebview.activity.BTDeviceListActivity;
import com.draritor.ownNgobrol2.module.newtoko.adapter.BillInfoAdapter;
import com.draritor.ownNgobrol2.module.newtoko.mvp.Shop_Presenter;
import com.draritor.ownNgobrol2.ui.Monetary;
import com.ralretra.printstruk.config.Command;
import com.ralretra.printstruk.config.PrinterCommand;
import com.ralretra.printstruk.service.BluetoothService;
import com.ralretra.printstruk.ui.PrintPicture;
import com.ralretra.shop.ShopConfig;
import com.ralretra.shop.ShopView;
import com.ralretra.shop.model.response.BillInfo;
import com.ralretra.shop.model.response.History;

import java.util.ArrayList;
import java.util.List;

public class Act_ShopStruk extends Act_Base implements ShopView.ReceiptView {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.headerBrandName)
    TextView headerBrandName;
    @Bind(R.id.trxDate)
    TextView trxDate;
    @Bind(R.id.trxId)
    TextView trxId;
    @Bind(R.id.detailProductName)
    TextView productName;
    @Bind(R.id.detailProductPrice)
    TextView productPrice;
    @Bind(R.id.listInfo)
    RecyclerView listInfo;
    @Bind(R.id.billSubtotal)
    TextView billSubtotal;
    @Bind(R.id.billServiceFee)
    TextView billServiceFee;
    @Bind(R.id.billTotal)
    TextView billTotal;
    @Bind(R.id.scrview)
    NestedScrollView scrollView;
    @Bind(R.id.trxStatus)
    TextView trxStatus;
    @Bind(R.id.wordingBottom)
    TextView wordingBottomText;

    /**
     * Read from the intent in onCreate and replaced by a blank History when the extra is missing,
     * so later field reads have an object; onReceiptResult writes the fetched JSON back into it.
     */
    private History history;
    private Shop_Presenter shopPresenter;
    /**
     * Bill lines parsed from history.productInfo; loadInfo replaces the list on each call.
     */
    private List<BillInfo> detailInfo;
    private BillInfoAdapter billInfoAdapter;

    /**
     * Built once in onCreate and shown again on each tap of the print menu item, so printing
     * always asks for confirmation first.
     */
    private AlertDialog.Builder alertprintDialog;
    /**
     * Null on devices without Bluetooth; printStruk checks for that before any printing step.
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Created lazily by printStruk or onActivityResult with mHandler, so its state and error
     * messages arrive on this activity's handler.
     */
    private BluetoothService mService = null;
    private String mConnectedDeviceName = null;
    // Set when a printer was picked: the receipt prints once the service reports it connected.
    private boolean printOnConnect = false;

    /**
     * The History goes in under the key "history", which onCreate and editStruk both use; onCreate
     * reads it back with getSerializableExtra and a cast to History.
     */
    public static Intent getStartIntent(Context context, History history) {
        Intent aIntent = new Intent(context, Act_ShopStruk.class);
        aIntent.putExtra("history", history);
        return aIntent;
    }

    /**
     * The current time in milliseconds makes each saved image name different, so repeated saves
     * don't share a name. The toast is shown whatever the save call does.
     */
    private void saveStruk() {
        String imagename = "STRUK_" + System.currentTimeMillis();
        ShopConfig.saveImage(this, scrollView, imagename);
        Toast.makeText(this, "Menyimpan struk sebagai gambar", Toast.LENGTH_LONG).show();
    }

    /**
     * The editor gets the same History, including any productInfo fetched by onReceiptResult, so
     * it needn't request the receipt again.
     */
    private void editStruk() {
        Intent i = new Intent(this, Act_ShopStrukEditor.class);
        i.putExtra("history", history);
        startActivity(i);
    }

    /**
     * Takes one of three paths: ask to enable Bluetooth, print at once over an existing
     * connection, or let the user pick a printer first.
     */
    private void printStruk() {
        // If BT is not on, request that it be enabled (request code 2).
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, 2);
            } else {
                if (mService == null)
                    mService = new BluetoothService(this, mHandler);
                // A connection kept from an earlier print is reused, so the device list is
                // skipped.
                if (mService.getState() == BluetoothService.STATE_CONNECTED) {
                    print();
                } else {
                    //Launch the BTDeviceListActivity to see devices and do scan
                    Intent serverIntent = new Intent(this,
                            BTDeviceListActivity.class);
                    // The picked address comes back in onActivityResult under request code 1,
                    // which connects and sets printOnConnect so printing continues once connected.
                    startActivityForResult(serverIntent,
                            1);
                }
            }
        } else {
            Toast.makeText(this, "Something wrong with device bluetooth!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders the receipt scroll view to a bitmap and sends it. When no bitmap is produced,
     * nothing is sent.
     */
    private void print() {
        Bitmap mBitmap = ShopConfig.getImage(scrollView);
        if (mBitmap != null) {
            //bitmap
            int nMode = 0;
            // Passed to POS_PrintBMP as the paper width used to convert the bitmap into printer
            // bytes.
            int nPaperWidth = 384;
            byte[] data = PrintPicture.POS_PrintBMP(mBitmap, nPaperWidth, nMode);

            // Order: initialise the printer, send the image, three line feeds to move the paper
            // past the printed image, then reset. Each send checks the connection on its own, so a
            // dropped link skips the remaining parts with a toast for each.
            SendDataByte(Command.ESC_Init);
            SendDataByte(data);
            SendDataByte(Command.LF);
            SendDataByte(Command.LF);
            SendDataByte(Command.LF);
            SendDataByte(PrinterCommand.POS_Set_PrtInit());
        }
    }

    /**
     * Parses productInfo into bill lines. The first entry with type 9 becomes the footer text and
     * is removed, so the adapter never lists it. Example: [type 1, type 9 "Terima kasih", type 2]
     * sets the footer to "Terima kasih" and gives the adapter [type 1, type 2].
     */
    private void loadInfo() {
        // The footer is reset first, so text from an earlier call doesn't stay when the new data
        // has no type-9 entry.
        wordingBottomText.setText(getString(R.string.wording_default));
        detailInfo = new Gson().fromJson(history.productInfo, new TypeToken<List<BillInfo>>() {
        }.getType());
        // Gson gives null for an empty answer: the list then stays as it is.
        if (detailInfo != null && detailInfo.size() > 0) {
            for (int i = 0; i < detailInfo.size(); i++) {
                if (detailInfo.get(i).type == 9) {
                    wordingBottomText.setText(detailInfo.get(i).value);
                    // Removing inside the index loop is fine only because the break follows at
                    // once; no later index is visited.
                    detailInfo.remove(i);
                    break;
                }
            }
            billInfoAdapter.setData(detailInfo);
        }
    }

    /**
     * Both branches make the same request with code 101, so showing a rationale changes nothing
     * here.
     */
    private void checkStoragePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(Act_ShopStruk.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(Act_ShopStruk.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(Act_ShopStruk.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
            } else {
                ActivityCompat.requestPermissions(Act_ShopStruk.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
            }
        }
    }

    //print command
    private void SendDataByte(byte[] data) {

        // Every chunk of printer data passes through this check; when not connected the bytes are
        // dropped and a toast is shown. print only reaches this point after printStruk or
        // onActivityResult has created mService.
        if (mService.getState() != BluetoothService.STATE_CONNECTED) {
            Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        mService.write(data);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shop_struk, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; unknown ids go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_save:
                saveStruk();
                break;
            case R.id.action_edit:
                editStruk();
                break;
            case R.id.action_print:
                alertprintDialog.show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_struk);
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.activity_struk);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runtime permission checks apply from API level 23 on; older versions grant at install.
        if (android.os.Build.VERSION.SDK_INT >= 23)
            checkStoragePermission();

        // The presenter is fetched with getInstance and this screen registers as its receipt view,
        // so onReceiptResult gets the fetched receipt.
        shopPresenter = Shop_Presenter.getInstance(this);
        shopPresenter.setReceiptView(this);
        history = (History) getIntent().getSerializableExtra("history");
        if (history == null)
            history = new History();

        detailInfo = new ArrayList<>();
        billInfoAdapter = new BillInfoAdapter(this);
        listInfo.setHasFixedSize(true);
        listInfo.setAdapter(billInfoAdapter);

        headerBrandName.setText(ConfigCore.BRAND_RESOURCE);
        // Uses receipt JSON already present in the History; otherwise asks the presenter by
        // transaction id, and the list stays empty until onReceiptResult arrives.
        if (history.productInfo != null && history.productInfo.length() > 0) {
            loadInfo();
        } else {
            shopPresenter.onRequestReceipt(history.trxId);
        }
        trxDate.setText(Key.DATE_AND_TIME.format(history.trxDate));
        trxId.setText(history.trxId);
        trxStatus.setText(history.trxStatusName);
        productName.setText(history.productName);
        productPrice.setText(Monetary.showRupiah(history.productPrice));
        // The subtotal shows the product price; the service fee and total come from their own
        // History fields.
        billSubtotal.setText(Monetary.showRupiah(history.productPrice));
        billServiceFee.setText(Monetary.showRupiah(history.serviceFee));
        billTotal.setText(Monetary.showRupiah(history.totalAmount));

        // Null on devices without Bluetooth; printStruk checks it before use.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        alertprintDialog = new AlertDialog.Builder(Act_ShopStruk.this).setTitle(R.string.cetak_struk)
                .setIcon(R.drawable.ic_dialog_print).setMessage(R.string.cetak).setCancelable(true).setPositiveButton(R.string.ya, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        printStruk();
                    }

                }).setNegativeButton(R.string.batal, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the device picker and 2 is the enable-Bluetooth prompt, both started
        // from printStruk.
        switch (requestCode) {
            case 1:

                // When BTDeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    // Get the device MAC address
                    String address = data.getExtras()
                            .getString(BTDeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    // Get the BLuetoothDevice object
                    if (BluetoothAdapter.checkBluetoothAddress(address)) {
                        // Reached only when checkBluetoothAddress accepts the address, so a
                        // malformed value from the picker starts no connection.
                        BluetoothDevice device = mBluetoothAdapter
                                .getRemoteDevice(address);
                        // Attempt to connect to the device; a recreated screen has no service yet
                        if (mService == null)
                            mService = new BluetoothService(this, mHandler);
                        // Set before connect so the connected-state message that follows triggers
                        // print exactly once.
                        printOnConnect = true;
                        mService.connect(device);
                    }
                }
                break;
            // After Bluetooth is turned on, a fresh service is created and the device picker
            // follows, leading into the code 1 branch.
            case 2:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    mService = new BluetoothService(this, mHandler);
                    //Launch the BTDeviceListActivity to see devices and do scan
                    Intent serverIntent = new Intent(this,
                            BTDeviceListActivity.class);
                    startActivityForResult(serverIntent,
                            1);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly; the up button also goes through here.
        finish();
    }


    /**
     * Created during activity construction on the main thread, so service messages are handled on
     * the UI thread where toasts and the view bitmap can be used.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BluetoothService.MESSAGE_STATE_CHANGE:
                    // state change: the picked printer is now connected
                    if (msg.arg1 == BluetoothService.STATE_CONNECTED && printOnConnect) {
                        printOnConnect = false;
                        print();
                    }
                    break;
                case BluetoothService.MESSAGE_DEVICE_NAME:

                    // save the connected device's name
                    mConnectedDeviceName = msg.getData().getString(BluetoothService.DEVICE_NAME);
                    Toast.makeText(getApplicationContext(), "Connected to "
                            + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
                    break;
                case BluetoothService.MESSAGE_TOAST:

                    Toast.makeText(getApplicationContext(), msg.getData().getString(BluetoothService.TOAST),
                            Toast.LENGTH_SHORT).show();
                    break;
                case BluetoothService.MESSAGE_CONNECTION_LOST:    //蓝牙已断开连接
                    Toast.makeText(getApplicationContext(), "Device connection was lost",
                            Toast.LENGTH_SHORT).show();
                    break;
                case BluetoothService.MESSAGE_UNABLE_CONNECT:     //无法连接设备
                    // Cleared on failure so a later connection not started from the picker won't
                    // print by surprise.
                    printOnConnect = false;
                    Toast.makeText(getApplicationContext(), "Unable to connect device",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The service exists only after a print attempt; before that, resuming does nothing.
        if (mService != null) {
            // The service is restarted on resume only when it is idle. Other states are left
            // untouched.
            if (mService.getState() == BluetoothService.STATE_NONE) {
                mService.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        // Cleared before stopping the service, so a connected message arriving during teardown
        // doesn't start a print.
        printOnConnect = false;
        if (mService != null)
            mService.stop();
        super.onDestroy();
    }

    @Override
    public void onReceiptResult(String info) {
        // Keeping the JSON in history lets editStruk hand it to the editor without another
        // request.
        history.productInfo = info;
        loadInfo();
    }

    @Override
    public void onReceiptFailure(String message) {

    }
}
