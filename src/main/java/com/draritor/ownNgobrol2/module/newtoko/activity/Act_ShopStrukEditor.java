/*
 * Shows a transaction receipt built from the History passed in the "history" extra, and lets the
 * user edit the source line and the service fee in Act_ShopEditValue. It prints the rendered
 * receipt view as a bitmap to a Bluetooth printer, and can also save it as an image. From the
 * print menu item a dialog calls printStruk, or saveStruk then printStruk. printStruk may first
 * ask to enable Bluetooth (request 2) and then open the device picker (request 1).
 * onActivityResult connects to the picked device with printOnConnect set, and mHandler calls print
 * when the service reports STATE_CONNECTED. mService and printOnConnect are shared by the handler,
 * printStruk, onActivityResult and onDestroy.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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
import com.draritor.ownNgobrol2.module.newtoko.adapter.EditStrukDetailAdapter;
import com.draritor.ownNgobrol2.ui.Monetary;
import com.ralretra.printstruk.config.Command;
import com.ralretra.printstruk.config.PrinterCommand;
import com.ralretra.printstruk.service.BluetoothService;
import com.ralretra.printstruk.ui.PrintPicture;
import com.ralretra.shop.ShopConfig;
import com.ralretra.shop.model.response.BillInfo;
import com.ralretra.shop.model.response.History;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Act_ShopStrukEditor extends Act_Base {
	
	@Bind(R.id.toolbar) Toolbar toolbar;
	@Bind(R.id.scrview) NestedScrollView nestedScrollView;
	@Bind(R.id.strukLayout) LinearLayout strukLayout;
	@Bind(R.id.strukSource) TextView strukSource;
	@Bind(R.id.trxId) TextView trxId;
	@Bind(R.id.trxDate) TextView trxDate;
	@Bind(R.id.productName) TextView productName;
	@Bind(R.id.listInfo) RecyclerView listInfo;
	
	@Bind(R.id.subTotal) TextView billSubtotal;
	@Bind(R.id.serviceFee) TextView billServiceFee;
	@Bind(R.id.totalAmount) TextView billTotal;
	
	private EditStrukDetailAdapter detailAdapter;
	
	/**
	 * Receipt data read in onCreate. It falls back to an empty History when the extra is missing,
	 * so later field reads do not dereference null.
	 */
	private History history;
	
	/**
	 * Bill detail rows parsed from history.productInfo by loadInfo. It is replaced on each parse,
	 * and on failed parses it may become null.
	 */
	private List<BillInfo> detailInfo;
	
	// Bluetooth printer
	private BluetoothAdapter	mBluetoothAdapter		= null;
	/**
	 * Created lazily by printStruk or onActivityResult, so it stays null until the first print
	 * attempt. onDestroy stops it.
	 */
	private BluetoothService	mService				= null;
	private String	mConnectedDeviceName	= null;
	// Set when a printer was picked: the receipt prints once the service reports it connected.
	private boolean	printOnConnect			= false;
	
	private AlertDialog.Builder alertprintDialog;
	
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case BluetoothService.MESSAGE_STATE_CHANGE:
					switch (msg.arg1) {
						case BluetoothService.STATE_CONNECTING:
							Log.d("WKO", "Connecting...");
						break;
						case BluetoothService.STATE_CONNECTED:
							Log.d("WKO", "STRUK SIAP DI PRINT");
							if (printOnConnect) {
								// The flag is cleared before printing, so a later reconnect of the
								// same service does not print the receipt again.
								printOnConnect = false;
								print();
							}
						break;
					}
				break;
				case BluetoothService.MESSAGE_DEVICE_NAME:
					mConnectedDeviceName = msg.getData().getString(BluetoothService.DEVICE_NAME);
					Toast.makeText(getApplicationContext(), "Connected to "+mConnectedDeviceName, Toast.LENGTH_SHORT).show();
				break;
				case BluetoothService.MESSAGE_TOAST:
					Toast.makeText(getApplicationContext(), msg.getData().getString(BluetoothService.TOAST),
						Toast.LENGTH_SHORT).show();
				break;
				case BluetoothService.MESSAGE_CONNECTION_LOST:
					Toast.makeText(getApplicationContext(), "Device connection was lost", Toast.LENGTH_SHORT).show();
				break;
				case BluetoothService.MESSAGE_UNABLE_CONNECT:
					// A failed connect drops the pending print. Without this, a later successful
					// connection would print unexpectedly.
					printOnConnect = false;
					Toast.makeText(getApplicationContext(), "Unable to connect device", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Parses a JSON array into BillInfo objects. The TypeToken carries the generic List type that
	 * erasure would otherwise lose. When the string parses to null or an empty list, the adapter
	 * keeps its previous rows.
	 */
	private void loadInfo(String jsonInfo) {
		Gson gson = new Gson();
		Type type = new TypeToken<List<BillInfo>>() {}.getType();
		detailInfo = gson.fromJson(jsonInfo, type);
		if (detailInfo != null && detailInfo.size() > 0) {
			detailAdapter.setData(detailInfo);
		}
	}
	
	/**
	 * Turns Bluetooth on first (request 2), then opens the printer picker (request 1) unless the
	 * service is already connected. When the picker is needed, the print happens once the printer
	 * picked there is connected.
	 */
	private void printStruk(){
		if (mBluetoothAdapter != null) {
			// Blutooth tidak aktif
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, 2);
			} else {
				// Bluetooth aktif
				if (mService == null) {
					// Printer belum di setting
					mService = new BluetoothService(this, mHandler);
				}
				if (mService.getState() == BluetoothService.STATE_CONNECTED) {
					// Printer sudah connect
					print();
				} else {
					// Mencari device printer
					Intent serverIntent = new Intent(this, BTDeviceListActivity.class);
					startActivityForResult(serverIntent, 1);
				}
			}
		} else {
			Toast.makeText(Act_ShopStrukEditor.this, "Something wrong with device bluetooth!", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void print(){
		// The layout is switched to white only while the bitmap is captured, so the editing tint
		// does not appear on paper. It is then restored.
		strukLayout.setBackgroundResource(R.color.white);
		Bitmap mBitmap = ShopConfig.getImage(nestedScrollView);
		strukLayout.setBackgroundResource(R.color.color_bg_struk_editing);
		// Passed to POS_PrintBMP as the paper width when the bitmap is converted to printer bytes.
		final int nPaperWidth = 384;
		final int nMode = 0;
		// If the capture returns null, nothing is sent and no error is shown.
		if (mBitmap != null) {
			byte[] data = PrintPicture.POS_PrintBMP(mBitmap, nPaperWidth, nMode);
			// Each byte sequence goes through SendDataByte in order: printer init, the image,
			// three line feeds, then the printer init command from PrinterCommand.
			SendDataByte(Command.ESC_Init);
			SendDataByte(data);
			SendDataByte(Command.LF);
			SendDataByte(Command.LF);
			SendDataByte(Command.LF);
			SendDataByte(PrinterCommand.POS_Set_PrtInit());
		}
	}
	
	/**
	 * Uses the same white-background swap as print. The file name is "RESI_" plus the current
	 * millisecond count, so repeated saves get distinct names. The toast is shown whatever the
	 * save outcome.
	 */
	private void saveStruk(){
		strukLayout.setBackgroundResource(R.color.white);
		String imagename = "RESI_"+System.currentTimeMillis();
		ShopConfig.saveImage(this, nestedScrollView, imagename);
		strukLayout.setBackgroundResource(R.color.color_bg_struk_editing);
		Toast.makeText(this, "Menyimpan Resi sebagai gambar", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The image is saved before printing starts, so the saved copy does not depend on Bluetooth
	 * being enabled, picked or connected.
	 */
	private void printAndSaveStruk(){
		saveStruk();
		printStruk();
	}
	
	/**
	 * Requests READ_EXTERNAL_STORAGE with request code 101 when it is not granted. The request is
	 * asynchronous, and onCreate carries on without waiting for the answer.
	 */
	private void checkStoragePermission(){
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
						101);

			} else {

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
						101);

			}
		}
	}
	
	/**
	 * Assumes mService is non-null. It is reached only from print, which runs after printStruk or
	 * the handler has found the service connected.
	 */
	private void SendDataByte(byte[] data) {
		// Each chunk checks the state on its own. When the service is not connected, print shows
		// one toast per chunk and sends nothing.
		if (mService.getState() != BluetoothService.STATE_CONNECTED) {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
			return;
		}
		mService.write(data);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_shop_struk_editor, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
			return true;
			case R.id.action_print:
				// Shows the same builder made in onCreate each time, so a new dialog is created
				// per press.
				alertprintDialog.show();
			return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_struk_editor);
		ButterKnife.bind(this);
		toolbar.setTitle(R.string.activity_struk_editor);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Runtime permission requests exist only from API 23 (M), so older devices skip the check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Storage permission
			checkStoragePermission();
		}
		
		// The positive button saves and prints, the negative one prints only, and the neutral one
		// just closes the dialog.
		alertprintDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.cetak_struk)
		.setIcon(R.drawable.ic_dialog_print)
		.setMessage(R.string.cetak_dan_simpan)
		.setCancelable(true)
		.setPositiveButton(R.string.ya, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				printAndSaveStruk();
			}
		})
		.setNegativeButton(R.string.cetak_saja, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				printStruk();
			}
		})
		.setNeutralButton(R.string.batal, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		})
		;
		
		history = (History) getIntent().getSerializableExtra("history");
		if (history == null) {
			history = new History();
		}
		
		String strukSourceText = "Aplikasi "+ConfigCore.BRAND_RESOURCE;
		strukSource.setText(strukSourceText);
		// trxDate is formatted with the shared DATE_AND_TIME format, the same one used when saving
		// analytics elsewhere in the module.
		trxDate.setText(Key.DATE_AND_TIME.format(history.trxDate));
		trxId.setText(history.trxId);
		productName.setText(history.productName);
		
		detailInfo = new ArrayList<>();
		detailAdapter = new EditStrukDetailAdapter(this);
		listInfo.setHasFixedSize(true);
		listInfo.setAdapter(detailAdapter);
		loadInfo(history.productInfo);
		
		billSubtotal.setText(Monetary.showRupiah(history.productPrice));
		billServiceFee.setText(Monetary.showRupiah(history.serviceFee));
		// Tapping the fee opens the value editor in mode 2, with the current fee as hint. The
		// reply arrives as request 321.
		billServiceFee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Act_ShopStrukEditor.this, Act_ShopEditValue.class);
				i.putExtra("hint", String.valueOf(history.serviceFee));
				i.putExtra("type", 2);
				startActivityForResult(i, 321);
			}
		});
		// The initial total comes straight from history.totalAmount. After a fee edit it is
		// recomputed in onActivityResult.
		billTotal.setText(Monetary.showRupiah(history.totalAmount));
		
		// Tapping the source line opens the editor in mode 1, with the current text as hint. The
		// reply arrives as request 123.
		strukSource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Act_ShopStrukEditor.this, Act_ShopEditValue.class);
				i.putExtra("hint", strukSource.getText().toString().trim());
				i.putExtra("type", 1);
				startActivityForResult(i, 123);
			}
		});
		
		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 is the device picker, 2 is enabling Bluetooth, 123 is the source text
		// edit and 321 is the service fee edit.
		switch (requestCode) {
			case 1:
				if(resultCode == Activity.RESULT_OK) {
					// A malformed address fails checkBluetoothAddress, and then nothing connects
					// and no print is queued.
					String address = data.getExtras().getString(BTDeviceListActivity.EXTRA_DEVICE_ADDRESS);
					if (BluetoothAdapter.checkBluetoothAddress(address)) {
						BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
						// A recreated screen has no service yet. Printing waits for the connection.
						if (mService == null) {
							mService = new BluetoothService(this, mHandler);
						}
						printOnConnect = true;
						mService.connect(device);
					}
				}
			break;
			case 2:
				if(resultCode == Activity.RESULT_OK) {
					// Once the user enables Bluetooth, a fresh service is created and the picker
					// opens. The print then follows the request 1 path.
					mService = new BluetoothService(this, mHandler);
					Intent serverIntent = new Intent(Act_ShopStrukEditor.this, BTDeviceListActivity.class);
					startActivityForResult(serverIntent, 1);
				}
			break;
			case 123:
				if (resultCode == Activity.RESULT_OK) {
					strukSource.setText(data.getStringExtra("value"));
				}
			break;
			case 321:
				if (resultCode == Activity.RESULT_OK) {
					// The fee defaults to 0 when the extra is missing. For example, productPrice
					// 50000, adminFee 2500 and fee 1000 give a total of 53500. Only the labels
					// change, and history keeps its old values.
					final long serviceFee = data.getLongExtra("value", 0);
					final long totalAmount = history.productPrice + history.adminFee + serviceFee;
					
					billServiceFee.setText(Monetary.showRupiah(serviceFee));
					billTotal.setText(Monetary.showRupiah(totalAmount));
				}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Start bluetooth service
		if (mService != null) {
			// The service is restarted only when idle, so a live connection is left as it is.
			if (mService.getState() == BluetoothService.STATE_NONE) {
				mService.start();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		ButterKnife.unbind(this);
		// Clearing the flag prevents a connection event that arrives during teardown from
		// printing. Stopping the service releases the Bluetooth connection.
		printOnConnect = false;
		if (mService != null) {
			mService.stop();
		}
		super.onDestroy();
	}
}
