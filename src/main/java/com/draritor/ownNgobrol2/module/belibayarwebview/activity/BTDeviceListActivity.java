/*
 * Lets the user pick one of the paired Bluetooth devices, for a printer per the toolbar title, and
 * returns its MAC address to the caller. onCreate reads the bonded devices once and builds two
 * parallel lists: labels for the ListView and addresses for the result. A tap looks up the address
 * at the same position, returns it and finishes.
 */
package com.draritor.ownNgobrol2.module.belibayarwebview.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.activity.Act_Base;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists the paired Bluetooth devices. Choosing one returns RESULT_OK with its MAC address under
 * {@link #EXTRA_DEVICE_ADDRESS}; leaving returns RESULT_CANCELED.
 */
public class BTDeviceListActivity extends Act_Base {

    /**
     * The caller reads the chosen address from the result Intent under this key.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.list_paired_devices)
    ListView listPairedDevices;
    @Bind(R.id.no_paired_devices)
    TextView noPairedDevices;

    /**
     * Kept in the same order as the adapter's labels, so a list position indexes both lists.
     */
    private final List<String> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_device_list);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.pilih_printer);
        setSupportActionBar(toolbar);

        // Set first, so leaving by Back or Up without a pick reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);

        List<String> names = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = null;
        try {
            // A device with no Bluetooth adapter, or a missing permission that throws
            // SecurityException, leaves pairedDevices null. The list then stays empty and the
            // empty view shows.
            if (adapter != null) pairedDevices = adapter.getBondedDevices();
        } catch (SecurityException e) {
            pairedDevices = null;
        }
        if (pairedDevices != null) {
            for (BluetoothDevice device : pairedDevices) {
                String name;
                try {
                    // Reading the name can also throw without permission; the address then stands
                    // in for the name.
                    name = device.getName();
                } catch (SecurityException e) {
                    name = null;
                }
                // Each label is the name, a newline, then the address; an unnamed device shows its
                // address twice.
                names.add((name != null ? name : device.getAddress()) + "\n" + device.getAddress());
                addresses.add(device.getAddress());
            }
        }

        listPairedDevices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // Shown in place of the list whenever names is empty.
        listPairedDevices.setEmptyView(noPairedDevices);
        listPairedDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes addresses, which was filled in the same loop iteration as its
                // label.
                intent.putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
