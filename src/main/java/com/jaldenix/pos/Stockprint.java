package com.jaldenix.pos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Activity that sends a 30-column stock receipt, built from the "itemlist" extra and stored
 * header, footer and shop name, to a Bluetooth device through BluetoothChatService. It also shows
 * received and sent text in a list.
 */
public class Stockprint extends Activity {
	String qty, date;
	String Header, Footer, Cname;
	String expDate, serviceCode, EXPIRE, CVVNo;

	String itemname;
	ArrayList<String[]> itemList;
	String[] Ilist;
	private static final int DL_NUM = 4;
	private static final int ISS_AUTH = 5;
	private static final int DOI = 6;
	private static final int DOB = 3;
	private static final int NAME = 1;
	private static final int REG_NAME = 14;
	private static final int REG_NUM = 13;
	private static final int REG_UPTO = 15;
	private static final int SWD_OF = 2;
	private static final int VALID_TP = 7;
	private static final int VALID_NTP = 8;
	private static final int VEH_INFO_1 = 9;
	private static final int VEH_INFO_2 = 10;
	private static final int VEH_INFO_3 = 11;
	private static final int VEH_INFO_4 = 11;
	private static final int BADGE_INFO = 12;

	private static final boolean D = true;

	private Button mSendButton, mMSR_Read,
			mDL_Read;
		Context context;
	boolean close = true;

	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names received from the BluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	private static final int REQUEST_ENABLE_BT = 3;

	// Layout Views
	private ListView mConversationView;

	private EditText mOutEditText;
	// Name of the connected device
	private String mConnectedDeviceName = null;

	// String buffer for outgoing messages
	private StringBuffer mOutStringBuffer;

	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothChatService mChatService = null;

	private msr msrReader = new msr();
	private static final String TAG = "BluetoothChat";

	byte[] TRACK_A = new byte[1024];
	byte[] TRACK_B = new byte[1024];

	int TRACKB_Count = 0, TRACKA_Count = 0;
	int MSRState = 0;

	byte[] Account = new byte[1024];

	byte[] Name = new byte[1024];
	int count = 0;

	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	ArrayList<String[]> billshow;
	ProgressDialog conectingDialog = null;

	/**
	 * Array adapter for the conversation thread
	 */
	private ArrayAdapter<String> mConversationArrayAdapter;

	// The action listener for the EditText widget, to listen for the return key
	private TextView.OnEditorActionListener mWriteListener = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView view, int actionId,
				KeyEvent event) {
			// If the action is a key-up event on the return key, send the
			// message
			if (actionId == EditorInfo.IME_NULL
					&& event.getAction() == KeyEvent.ACTION_UP) {
				String message = view.getText().toString();
				sendMessage(message);
			}

			if (D)
				Log.i(TAG, "END onEditorAction");
			return true;
		}
	};

	public void adjust() {
		itemname = "Item";
		itemname = addspaceRight(18, itemname);
		qty = "Qty";
		qty = addspaceleft(12, qty);

		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1.
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		int dates = c.get(Calendar.DATE);

		date = "Date : " + dates + "/" + (month + 1) + "/" + year;
		// Right-aligns the date in the same 30-column width used by item rows and header centring.
		date = addspaceleft(30, date);

	}

	/**
	 * Returns " " for empty input and, through the catch, for null, so callers always get a
	 * non-empty string.
	 */
	String removeNull(String value) {
		try {
			if (value.length() <= 0) {
				value = " ";
			}

		} catch (Exception e) {
			value = " ";

		}
		return value;
	}

	/**
	 * Left-pads value with spaces up to pos characters, e.g. (5, "ab") gives "   ab". A value
	 * already pos long or longer comes back unchanged.
	 */
	String addspaceleft(int pos, String value) {
		int i = 0, len;
		len = value.length();
		len = pos - len;
		if (len > 0) {
			for (i = 0; i < len; i++) {
				value = " " + value;
			}
		} else
			return value;

		return value;
	}

	/**
	 * Same as addspaceleft but pads on the right, e.g. (5, "ab") gives "ab   ".
	 */
	String addspaceRight(int pos, String value) {
		int i = 0, len;
		len = value.length();
		len = pos - len;
		if (len > 0) {
			for (i = 0; i < len; i++) {
				value = value + " ";
			}
		} else
			return value;

		return value;
	};

	// The Handler that gets information back from the BluetoothChatService
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				if (D)
					Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				switch (msg.arg1) {
				// The list is cleared on each new connection.
				case BluetoothChatService.STATE_CONNECTED:
					mConversationArrayAdapter.clear();
					break;
				}
				break;
			case MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;
				// construct a string from the buffer
				String writeMessage = new String(writeBuf);
				mConversationArrayAdapter.add("Me:  " + writeMessage);
				break;
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				// construct a string from the valid bytes in the buffer
				String readMessage = new String(readBuf, 0, msg.arg1);

				mConversationArrayAdapter.add(mConnectedDeviceName + ":  "
						+ readMessage);
				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(getApplicationContext(),
						"Connected to " + mConnectedDeviceName,
						Toast.LENGTH_SHORT).show();
				// Marks the link as open and dismisses the connecting dialog once the device name
				// arrives.
				close = false;
				if (conectingDialog != null && conectingDialog.isShowing())
					conectingDialog.cancel();
				break;
			case MESSAGE_TOAST:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString(TOAST), Toast.LENGTH_SHORT)
						.show();
				// Error toasts also end the connecting dialog, so a failed connect does not leave
				// it showing.
				if (conectingDialog != null && conectingDialog.isShowing())
					conectingDialog.cancel();
				break;
			}
		}
	};

	/**
	 * Feeds received bytes through a four-state machine whose state survives across calls, so a
	 * swipe split over several reads is put back together. State 0 skips to '%', state 1 copies
	 * exactly 76 Track A bytes, state 2 skips to ';', and state 3 copies exactly 37 Track B bytes
	 * and then decodes both. Only the first len bytes of readBuf are read.
	 */
	public void ParseAndPrintMSRData(byte[] readBuf, int len) {
		for (int i = 0; i < len; i++) {
			switch (MSRState) {
			case 0:// wating for % character
				if (readBuf[i] == 0x25) {
					MSRState = 1;
					TRACKA_Count = 0;
					MSRState = 1;
					count = 0;
				}

				break;
			case 1: // reading Track A IATA format

				TRACK_A[TRACKA_Count] = readBuf[i];
				TRACKA_Count++;
				if (TRACKA_Count >= 76) {
					MSRState = 2;
				}

				break;
			case 2:// wating for ; character
				if (readBuf[i] == 0x3b) {
					TRACKB_Count = 0;
					MSRState = 3;
				}
				break;
			case 3:// read Track B
				TRACK_B[TRACKB_Count] = readBuf[i];
				TRACKB_Count++;
				if (TRACKB_Count >= 37) {
					count = 0;
					MSRState = 0;
					// TRACK_A holds 1024 bytes but only the first 76 are ever written, so this
					// string carries zero bytes after the data.
					String tracka = new String(TRACK_A);
					StringTokenizer st2 = new StringTokenizer(tracka, "^");

					// Expects at most three '^'-separated fields. A fourth field would index past
					// result and throw. Fewer than three leave result[2] null, and the substring
					// call below throws.
					String[] result = new String[3];
					// split Track A into its fields
					while (st2.hasMoreElements()) {
						result[count] = st2.nextElement().toString();
						count++;
					}
					mConversationArrayAdapter.add("kkk");
					mConversationArrayAdapter.add("A/C No: " + result[0]);
					mConversationArrayAdapter.add("NAME: " + result[1]);
					EXPIRE = result[2].substring(0, 4);
					mConversationArrayAdapter.add("EXPIRY: " + EXPIRE);

					String trackb = new String(TRACK_B);
					int countB = 0;

					StringTokenizer TB = new StringTokenizer(trackb, "=");
					// Track B must split on '=' into two fields. The second field is read by
					// position: chars 0-3 go to expDate, 4-6 to serviceCode and 12-14 to CVVNo, so
					// it needs at least 15 characters.
					String[] resultb = new String[2];
					// split Track B into its fields
					while (TB.hasMoreElements()) {
						resultb[countB] = TB.nextElement().toString();
						countB++;
					}
					expDate = resultb[1].substring(0, 4);
					serviceCode = resultb[1].substring(4, 7);
					CVVNo = resultb[1].substring(12, 15);
					mConversationArrayAdapter.add("TRACKB: " + trackb);
					mConversationArrayAdapter.add("EXPIRY: " + expDate);
					mConversationArrayAdapter.add("Service Code: "
							+ serviceCode);
					mConversationArrayAdapter.add("CVVNo: " + CVVNo);

					MSRState = 0;
				}

				break;
			}
		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (D)
			Log.e(TAG, "+++ ON CREATE +++");
		setContentView(R.layout.main);
		context = this;
		
		// The "itemlist" extra is required; without it the log call below throws before Bluetooth
		// is checked.
		itemList = (ArrayList) getIntent().getSerializableExtra("itemlist");
		Log.i(itemList.toString(), itemList.size() + "");
		
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// populateList and adjust run before the Bluetooth check and depend on context and
		// itemList being set just above.
		populateList();
		adjust();

		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}

	}

	public void finish() {
		super.finish();

	}

	@Override
	public void onStart() {
		super.onStart();
		if (D)
			Log.e(TAG, "++ ON START ++");

		// If BT is not on, request that it be enabled.
		// setupChat() will then be called during onActivityResult
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			// Otherwise, setup the session
		} else {
			if (mChatService == null)
				setupChat();
		}
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		if (D)
			Log.e(TAG, "+ ON RESUME +");

	}

	private String getDataFromDL(int fieldIndex) {
		return "Test1234567890";
	}

	public void cardTest(byte[] readBuf, int len) {

		String result = "";
		result = "DL Output!\n";
		result += "Name:" + " " + getDataFromDL(NAME) + "\n";
		result += "S/W/D Of:+" + getDataFromDL(SWD_OF) + "\n";
		result += "DOB:" + " " + getDataFromDL(DOB) + "\n";
		result += "DL Num:" + " " + getDataFromDL(DL_NUM) + "\n";
		result += "Iss Auth:" + " " + getDataFromDL(ISS_AUTH) + "\n";
		result += "DOI:" + " " + getDataFromDL(DOI) + "\n";
		result += "Valid(TP):" + " " + getDataFromDL(VALID_TP) + "\n";
		result += "Valid(NTP):" + " " + getDataFromDL(VALID_NTP) + "\n";
		result += "Vehicle Info-1:" + " " + getDataFromDL(VEH_INFO_1) + "\n";
		result += "Vehicle Info-2:" + " " + getDataFromDL(VEH_INFO_2) + "\n";
		result += "Vehicle Info-3:" + " " + getDataFromDL(VEH_INFO_3) + "\n";
		result += "Vehicle Info-4:" + " " + getDataFromDL(VEH_INFO_4) + "\n";
		result += "Badge Info:" + " " + getDataFromDL(BADGE_INFO) + "\n";

	}

	private void setupChat() {
		Log.d(TAG, "setupChat()");

		// Initialize the array adapter for the conversation thread
		mConversationArrayAdapter = new ArrayAdapter<String>(this,
				R.layout.message);

		// Initialize the send button with a listener that for click events
		mSendButton = (Button) findViewById(R.id.button_send);
		mSendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				challan("", "", "", "");
			}
		});

		mMSR_Read = (Button) findViewById(R.id.MSR_Read);
		mMSR_Read.setText("Connect");
		mMSR_Read.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// stop any running connection before picking a device
				if (mChatService.getState() != BluetoothChatService.STATE_NONE) {
					mChatService.stop();
				}
				findDevice();

			}
		});
		// Initialize the BluetoothChatService to perform bluetooth connections
		mChatService = new BluetoothChatService(this, mHandler);
		msrReader.pChatService = mChatService;

		// Initialize the buffer for outgoing messages
		mOutStringBuffer = new StringBuffer("");
		try {
			String address = Utils.SharedPreferencesContain(context, "address");

			// A saved address from an earlier pick triggers an automatic insecure connect;
			// otherwise the user must press Connect.
			if (address != null) {
				Log.i("address on create", "*******************" + address);
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
				connectDevice(intent, false);
			} else
				Toast.makeText(this,
						"Pleasse connect to device using connect button",
						Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public synchronized void onPause() {
		super.onPause();

		// Stopping here drops the printer link on every pause. onStart will not rebuild it,
		// because mChatService is already set, so the user reconnects with Connect.
		try {
			if (mChatService != null)
				mChatService.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
		if (D)
			Log.e(TAG, "- ON PAUSE -");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stop the Bluetooth chat services
		if (mChatService != null)
			mChatService.stop();
		if (D)
			Log.e(TAG, "--- ON DESTROY ---");

	}

	private void ensureDiscoverable() {
		if (D)
			Log.d(TAG, "ensure discoverable");
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			// Asks for 300 seconds of discoverability.
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
					300);
			startActivity(discoverableIntent);
		}
	}

	/**
	 * Writes nothing unless the service is connected. Because challan sends line by
	 * line, a link that drops mid-receipt shows this toast once for each remaining line. Empty
	 * strings are skipped. A null message throws in length() and is only logged, so a null Header,
	 * Footer or Cname just drops that line.
	 */
	private void sendMessage(String message) {
		// Check that we're actually connected before trying anything
		if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
			Toast.makeText(this, "You are not connected to a device",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Check that there's actually something to send
		try {
			if (message.length() > 0) {
				byte[] send = message.getBytes();
				mChatService.write(send);

				// Reset out string buffer to zero
				mOutStringBuffer.setLength(0);
			}

		} catch (Exception e) {
			Log.i("send message", e.toString());
		}

	}

	private void challan(String name, String dl_num, String Vehicle_type,
			String fine) {
		String message = "";

		if (mChatService.getState() == BluetoothChatService.STATE_CONNECTED) {
			char cmd[] = new char[]{'\u001d', 'k', 'E', '\n', 'a', '*', 'A',
					'E', 'M', 'I', 'N', 'D', 'I', 'A', '*', };

			String head1 = "--------------------------------";
			String newline = "\r";

			// Every piece goes out as a separate write, and "\r" is the only line break sent.
			sendMessage(Cname);
			sendMessage(newline);
			sendMessage(Header);
			sendMessage(newline);
			sendMessage(head1);
			sendMessage(newline);
			sendMessage(date);
			sendMessage(newline);
			sendMessage(head1);
			sendMessage(newline);
			sendMessage(newline);
			sendMessage(itemname + qty);
			sendMessage(newline);
			sendMessage(newline);
			sendMessage(head1);
			Log.i("list length", "" + Ilist.length);
			for (int i = 0; i < Ilist.length - 1; i++) {
				message = Ilist[i];
				sendMessage(message);
				sendMessage(newline);
			}
			sendMessage(newline);
			sendMessage(newline);
			sendMessage(newline);
			sendMessage(head1);

			sendMessage(newline);
			sendMessage(Footer);
			sendMessage(newline);
			sendMessage(" Powered By posvendor.example");
			sendMessage(newline);
			sendMessage(newline);
			sendMessage(newline);
			sendMessage(newline);
			sendMessage(head1);

		} else {
			Toast.makeText(this, "You are not connected to a device",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (D)
			Log.d(TAG, "onActivityResult " + resultCode);
		if (D)
			Log.d(TAG, "onActivityRequest " + requestCode);
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE_SECURE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				Log.i("address", "$$$$$$$$$$$$$$$$$$   " + address);
				if (BluetoothAdapter.checkBluetoothAddress(address)) {
					// Get the BluetoothDevice object
					BluetoothDevice device = mBluetoothAdapter
							.getRemoteDevice(address);
					// Saving the address before connecting lets setupChat reconnect to the same
					// printer on the next launch.
					Utils.setSharedPreferences(context, "address", address);
					connectDevice(data, true);

				} else {
					Toast.makeText(this, "Invalid device", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case REQUEST_CONNECT_DEVICE_INSECURE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				Log.i("address", "$$$$$$$$$$$$$$$$$$   " + address);

				if (BluetoothAdapter.checkBluetoothAddress(address)) {
					Utils.setSharedPreferences(context, "address", address);
					// Attempt to connect to the device
					connectDevice(data, false);
				} else {
					Toast.makeText(this, "Invalid device", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now enabled, so set up a chat session
				setupChat();
			} else {
				// User did not enable Bluetooth or an error occurred
				Log.d(TAG, "BT not enabled");
				Toast.makeText(this,
						"Bluetooth was not enabled. leaving app.",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	private void connectDevice(Intent data, boolean secure) {

		// Get the device MAC address
		String address = data.getExtras().getString(
				DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		// Get the BluetoothDevice object
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

		try {

			int bondState = device.getBondState();
			Log.i("bondstate", "" + bondState);
			// Any state but bonded opens the system Bluetooth settings with the device attached
			// instead of connecting.
			if (bondState != BluetoothDevice.BOND_BONDED) {
				Toast.makeText(
						context,
						"Please pair the device with printer and connect again",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(
						Settings.ACTION_BLUETOOTH_SETTINGS);
				intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
				startActivity(intent);

			} else {
				// The dialog stays up until mHandler receives MESSAGE_DEVICE_NAME or
				// MESSAGE_TOAST.
				showConnectingProgreesDialog();
				mChatService.connect(device, false);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent serverIntent = null;
		switch (item.getItemId()) {
		case R.id.secure_connect_scan:
			// Launch the DeviceListActivity to see devices and do scan
			if (mChatService.getState() != BluetoothChatService.STATE_NONE) {
				mChatService.stop();
				mChatService.start();
			}
			serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_SECURE);
			return true;
		case R.id.insecure_connect_scan:
			// Launch the DeviceListActivity to see devices and do scan
			if (mChatService.getState() != BluetoothChatService.STATE_NONE) {
				mChatService.stop();
				mChatService.start();
			}
			serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_INSECURE);
			return true;
		case R.id.discoverable:
			ensureDiscoverable();
			return true;
		}
		return false;
	}

	String extract(String init1) {

		char[] cArray = init1.toCharArray();
		int number[] = new int[14];

		for (int i = 0; i + 14 < cArray.length; i++) {
			if (cArray[i] == 'B') {
				for (int j = 1; j <= 14; j++) {
					number[j - 1] = cArray[(i + j)];
				}
				break;
			}

		}

		return new String(number, 0, 14);

	}

	/**
	 * Gives two uppercase hex digits for a char up to 255, e.g. 'A' (65) splits into 4 and 1 and
	 * gives "41".
	 */
	String Char2Hex(char cNum) {
		char szResult[] = new char[2], szHex[] = new char[2];

		szResult[0] = (char) (cNum / 16);
		szResult[1] = (char) (cNum % 16);

		for (int i = 0; i < 2; i++) {
			if (szResult[i] >= 0 && szResult[i] <= 9) {
				szHex[i] = (char) (szResult[i] + 0x30);
			} else {
				szHex[i] = (char) (szResult[i] + 0x41 - 10);
			}
		}

		String szResultString = new String(szHex);

		return szResultString;
	}

	/**
	 * Keeps only the low 8 bits of each char, so characters above 255 lose their high bits.
	 */
	public static byte[] stringToBytesASCII(String str) {
		byte[] b = new byte[str.length()];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) str.charAt(i);
		}
		return b;
	}

	public void populateList() {
		// Sized one larger than itemList. The last slot stays null, and challan stops at length -
		// 1, so that slot is never sent.
		Ilist = new String[itemList.size() + 1];
		int i = 0;
		Log.i("temp 0", itemList.size() + "");
		billshow = new ArrayList<String[]>();
		for (int j = 0; j < itemList.size(); j++) {
			String temp[] = itemList.get(j);

			Log.i("temp 0", "forloopstarted" + itemList.get(0).length);

			int len = temp[0].length();
			len = 18 - len;

			if (len > 0) {
				for (int k = 0; k < len; k++) {
					// Pads the String[] taken from itemList in place, so the arrays in itemList
					// hold the padded text afterwards.
					temp[0] = temp[0] + " ";
					Log.i("temp 0", temp[0] + "");
				}

			}
			len = temp[1].length();
			len = 12 - len;
			if (len > 0) {
				for (int k = 0; k < len; k++) {
					temp[1] = " " + temp[1];
				}
			}

			// Each row is 30 columns: the name is padded right to 18 and the quantity padded left
			// to 12. For example, "Tea" and "2" give "Tea", then 26 spaces, then "2". Longer
			// values are kept whole and push the row past 30.
			Ilist[i] = temp[0] + temp[1];
			Log.i("Ilist", Ilist[i]);

			i++;
		}
		setHeader();

	}

	void setHeader() {
		Header = Utils.SharedPreferencesContain(context, "bh");
		try {
			int len = Header.length();
			// Centres within 30 columns: a 10-character header gives mid 10 and is left-padded to
			// 20 characters. If the preference lookup returns null, length() throws, the exception
			// is swallowed, and the value stays null.
			int mid = (30 - len) / 2;
			if (mid > 0) {
				Header = addspaceleft(mid + Header.length(), Header);
				Log.i("Header", ".." + Header);
			}
		} catch (Exception e) {

		}

		Footer = Utils.SharedPreferencesContain(context, "bf");
		try {
			int len = Footer.length();
			int mid = (30 - len) / 2;
			if (mid > 0) {
				Footer = addspaceleft(mid + Footer.length(), Footer);
			}
		} catch (Exception e) {

		}

		Cname = Utils.SharedPreferencesContain(context, "sname");
		try {
			int len = Cname.length();
			int mid = (30 - len) / 2;
			if (mid > 0) {
				Cname = addspaceleft(mid + Cname.length(), Cname);
			}
		} catch (Exception e) {

		}
	}

	public void showConnectingProgreesDialog() {
		conectingDialog = new ProgressDialog(context);
		conectingDialog.setMessage("Connecting to device");
		conectingDialog.show();
		System.out.println("Shown dialog");
	}

	/**
	 * Always opens the picker for an insecure connection; the result is handled under
	 * REQUEST_CONNECT_DEVICE_INSECURE.
	 */
	void findDevice() {

		Intent serverIntent = new Intent(this, DeviceListActivity.class);
		startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_INSECURE);

	}
}
