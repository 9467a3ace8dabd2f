package com.jaldenix.pos;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Picks the receipt printer: lists the paired devices as "name\naddress", scans for others, and
 * returns the tapped device's address under EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {

	/**
	 * The caller reads the picked address from the result under this key.
	 */
	public static String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mNewDevices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// The result is canceled by default, so leaving with Back returns RESULT_CANCELED and no
		// address.
		setResult(Activity.RESULT_CANCELED);
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		ArrayAdapter<String> paired = new ArrayAdapter<String>(this, R.layout.device_name);
		mNewDevices = new ArrayAdapter<String>(this, R.layout.device_name);
		ListView pairedList = (ListView) findViewById(R.id.paired_devices);
		pairedList.setAdapter(paired);
		pairedList.setOnItemClickListener(mDeviceClick);
		ListView newList = (ListView) findViewById(R.id.new_devices);
		newList.setAdapter(mNewDevices);
		newList.setOnItemClickListener(mDeviceClick);
		// The heading for found devices stays hidden until a scan is started.
		findViewById(R.id.title_new_devices).setVisibility(View.GONE);

		// The paired list is filled once, here; pairing a device while this screen is open does
		// not add it.
		for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
			paired.add(device.getName() + "\n" + device.getAddress());
		}
		if (paired.isEmpty()) {
			findViewById(R.id.title_paired_devices).setVisibility(View.GONE);
		}

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// This receiver is registered here and unregistered in onDestroy; the two calls must stay
		// paired.
		registerReceiver(mReceiver, filter);

		findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTitle("Scanning for devices...");
				findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
				// A scan already running is cancelled so that the scan starts over.
				if (mBtAdapter.isDiscovering()) {
					mBtAdapter.cancelDiscovery();
				}
				mBtAdapter.startDiscovery();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A scan the user started is stopped when the screen closes.
		mBtAdapter.cancelDiscovery();
		unregisterReceiver(mReceiver);
	}

	private final AdapterView.OnItemClickListener mDeviceClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mBtAdapter.cancelDiscovery();
			String info = (String) parent.getItemAtPosition(position);
			// the address is the last 17 characters of the row
			Intent result = new Intent();
			// A Bluetooth address such as 00:11:22:33:44:55 is 17 characters long and ends every
			// row after "\n", so a device name may hold any text.
			result.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(info.length() - 17));
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are already in the paired list, so they are not shown twice.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					mNewDevices.add(device.getName() + "\n" + device.getAddress());
				}
			} else {
				// The only other action in the filter is ACTION_DISCOVERY_FINISHED.
				setTitle("Select a device to connect");
			}
		}
	};
}
