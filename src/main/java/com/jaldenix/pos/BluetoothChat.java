/*
 * Prints a shop receipt to a paired Bluetooth printer from an Android activity. onCreate reads the
 * bill figures and the item list from the launching intent. populateList and setHeader pad the
 * item rows and load the header, footer and shop name from shared preferences, and adjust pads the
 * totals and date into fixed-width lines. onStart makes sure Bluetooth is on, and setupChat
 * creates the BluetoothChatService, reconnecting to a saved printer address if one exists. The
 * send button runs challan, which writes the receipt line by line through sendMessage, while
 * status from the service arrives on mHandler; ParseAndPrintMSRData separately decodes card-stripe
 * bytes with a state machine kept in fields.
 */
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

public class BluetoothChat extends Activity {
	private static final String TAG = "BluetoothChat";
	private static final boolean D = true;

	/**
	 * mHandler, which is passed to BluetoothChatService in setupChat, switches on these values of
	 * Message.what.
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	String CVVNo;
	String Cname;
	String EXPIRE;
	String Footer;
	String Header;
	/**
	 * One padded row per item, filled by populateList; it has one extra slot at the end that stays
	 * null.
	 */
	String[] Ilist;
	String advance;
	String amount;
	String balance;
	ArrayList<String[]> billshow;
	Context context;
	String customer;
	String date;
	String discount;
	String expDate;
	String gtotal;
	String itemname;
	ArrayList<String[]> itemList;
	private ArrayAdapter<String> mConversationArrayAdapter;
	private ListView mConversationView;
	private Button mDL_Read;
	private Button mMSR_Read;
	private EditText mOutEditText;
	private StringBuffer mOutStringBuffer;
	private Button mSendButton;
	String price;
	String qty;
	String serviceCode;
	String shopname;
	String vat;
	boolean close = true;
	/**
	 * Request codes that onActivityResult uses to tell the secure picker, the insecure picker and
	 * the enable-Bluetooth prompt apart.
	 */
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	private static final int REQUEST_ENABLE_BT = 3;

	private String mConnectedDeviceName = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothChatService mChatService = null;
	private msr msrReader = new msr();
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
	/**
	 * Card-stripe decoding state is kept across calls to ParseAndPrintMSRData, so a swipe split
	 * over several reads is still assembled. It holds the two track buffers, how many bytes of
	 * each have been stored, and MSRState, which runs from 0 to 3.
	 */
	byte[] TRACK_A = new byte[1024];
	byte[] TRACK_B = new byte[1024];
	int TRACKB_Count = 0;
	int TRACKA_Count = 0;
	int shopid = 0;
	int MSRState = 0;
	byte[] Account = new byte[1024];
	byte[] Name = new byte[1024];
	/**
	 * Index of the next track A field while tokenizing; it is reset when a new swipe starts and
	 * again once track B is complete.
	 */
	int count = 0;
	private static final int NAME = 1;
	private static final int DL_NUM = 4;
	private static final int DOB = 3;
	private static final int DOI = 6;
	private static final int ISS_AUTH = 5;
	private static final int SWD_OF = 2;
	private static final int REG_NAME = 14;
	private static final int REG_NUM = 13;
	private static final int REG_UPTO = 15;
	private static final int BADGE_INFO = 12;
	private static final int VEH_INFO_4 = 11;
	private static final int VEH_INFO_3 = 11;
	private static final int VEH_INFO_2 = 10;
	private static final int VEH_INFO_1 = 9;
	private static final int VALID_NTP = 8;
	private static final int VALID_TP = 7;

	/**
	 * Turns the bill figures into fixed-width printer lines. The column headings are sized 13, 6
	 * and 11, the same widths populateList uses for item rows, so headings and rows line up in 30
	 * columns. Each total is left-padded and then labelled: for example, vat "5" becomes 24 spaces
	 * plus "5", with "VAT : " in front. This runs from onCreate, after the extras are read.
	 */
	public void adjust() {
		this.price = "Price";
		this.price = addspaceleft(11, this.price);
		this.itemname = "Item";
		this.itemname = addspaceRight(13, this.itemname);
		this.qty = "Qty";
		this.qty = addspaceleft(6, this.qty);
		// Null or empty figures become a single space, so the padding below always gets a string.
		this.vat = removeNull(this.vat);
		this.balance = removeNull(this.balance);
		this.advance = removeNull(this.advance);
		this.discount = removeNull(this.discount);
		this.amount = removeNull(this.amount);
		// When the value fits its width, label plus padding comes to 30 characters, e.g. "Balance
		// : " (10) plus 20; the VAT line comes to 31.
		this.gtotal = addspaceleft(20, this.gtotal);
		this.gtotal = ("Balance : " + this.gtotal);
		this.vat = addspaceleft(25, this.vat);
		this.vat = ("VAT : " + this.vat);
		this.discount = addspaceleft(19, this.discount);
		this.discount = ("Discount : " + this.discount);
		this.advance = addspaceleft(14, this.advance);
		this.advance = ("Amount Paying : " + this.advance);
		this.balance = addspaceleft(12, this.balance);
		this.balance = ("Previous Credit : " + this.balance);
		this.amount = addspaceleft(15, this.amount);
		this.amount = ("Total Amount : " + this.amount);
		Calendar c = Calendar.getInstance();

		// Calendar.MONTH is zero-based, hence the +1 below.
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		int dates = c.get(Calendar.DAY_OF_MONTH);
		// Day and month are not zero-padded, so the text length varies; addspaceleft then
		// right-aligns it in 30 columns.
		this.date = ("Date : " + dates + "/" + (month + 1) + "/" + year);
		this.date = addspaceleft(30, this.date);
	}

	/**
	 * Returns " " for null input (the exception from s.length() is caught) and for empty input.
	 * Any other string comes back unchanged.
	 */
	String removeNull(String s) {
		try {
			if (s.length() <= 0) {
				s = " ";
			}
		} catch (Exception e) {
			s = " ";
		}
		return s;
	}

	/**
	 * Right-aligns s in a field of width i by prepending spaces; a string of i characters or more
	 * comes back unchanged, not truncated. Example: addspaceleft(6, "Qty") gives three spaces then
	 * "Qty". s must not be null.
	 */
	String addspaceleft(int i, String s) {
		int len = s.length();
		len = i - len;
		if (len > 0) {
			for (int j = 0; j < len; j++) {
				s = " " + s;
			}
			return s;
		}
		return s;
	}

	/**
	 * Mirror of addspaceleft that appends spaces instead, e.g. "Item" at width 13 becomes "Item"
	 * plus 9 spaces.
	 */
	String addspaceRight(int i, String s) {
		int len = s.length();
		len = i - len;
		if (len > 0) {
			for (int j = 0; j < len; j++) {
				s = s + " ";
			}
			return s;
		}
		return s;
	}

	/**
	 * Decodes card-stripe bytes with a four-state machine, looking only at the first ReadNbr
	 * bytes. State 0 waits for '%', state 1 stores the next 76 bytes as track A, state 2 waits for
	 * ';', and state 3 stores 37 bytes as track B, then parses both tracks and appends the results
	 * to the conversation adapter. Because the state lives in fields, the method can be fed
	 * consecutive chunks; the marker bytes themselves are not stored.
	 */
	public void ParseAndPrintMSRData(byte[] readBuf, int ReadNbr) {
		for (int i = 0; i < ReadNbr; i++) {
			switch (this.MSRState) {
			case 0:
				// 37 is the ASCII code of '%'; seeing it restarts the track A count.
				if (readBuf[i] == 37) {
					this.TRACKA_Count = 0;
					this.MSRState = 1;
					this.count = 0;
				}
				break;
			case 1:
				this.TRACK_A[this.TRACKA_Count] = readBuf[i];
				this.TRACKA_Count += 1;
				// Track A is taken as exactly 76 bytes; no end marker is looked for.
				if (this.TRACKA_Count >= 76) {
					this.MSRState = 2;
				}
				break;
			case 2:
				// 59 is the ASCII code of ';'. Bytes between the two tracks are dropped.
				if (readBuf[i] == 59) {
					this.TRACKB_Count = 0;
					this.MSRState = 3;
				}
				break;
			case 3:
				this.TRACK_B[this.TRACKB_Count] = readBuf[i];
				this.TRACKB_Count += 1;
				if (this.TRACKB_Count >= 37) {
					this.count = 0;
					this.MSRState = 0;

					// The whole 1024-byte buffer is converted, so the zero bytes after the 76
					// written ones end up in the last token. The text is split on '^' into
					// account, name and the rest; at most three fields are kept, and a missing
					// field stays null.
					String tracka = new String(this.TRACK_A);
					StringTokenizer st2 = new StringTokenizer(tracka, "^");
					String[] result = new String[3];
					while (st2.hasMoreElements() && this.count < result.length) {
						result[this.count] = st2.nextElement().toString();
						this.count += 1;
					}

					this.mConversationArrayAdapter.add("kkk");
					this.mConversationArrayAdapter.add("A/C No: " + result[0]);
					this.mConversationArrayAdapter.add("NAME: " + result[1]);
					// The expiry is the first four characters of the third track A field; a short
					// or missing field gives an empty string.
					if (result[2] != null && result[2].length() >= 4) {
						this.EXPIRE = result[2].substring(0, 4);
					} else {
						this.EXPIRE = "";
					}
					this.mConversationArrayAdapter.add("EXPIRY: "
							+ this.EXPIRE);

					String trackb = new String(this.TRACK_B);
					int countB = 0;
					// Track B is split on '=' into at most two parts. The second part must hold at
					// least 15 characters: 0-3 are taken as expiry, 4-6 as service code and 12-14
					// as CVVNo. For example, "123456700000789" gives "1234", "567" and "789"; a
					// shorter part gives three empty strings.
					StringTokenizer TB = new StringTokenizer(trackb, "=");
					String[] resultb = new String[2];

					while (TB.hasMoreElements() && countB < resultb.length) {
						resultb[countB] = TB.nextElement().toString();
						countB += 1;
					}

					if (resultb[1] != null && resultb[1].length() >= 15) {
						this.expDate = resultb[1].substring(0, 4);
						this.serviceCode = resultb[1].substring(4, 7);
						this.CVVNo = resultb[1].substring(12, 15);
					} else {
						this.expDate = "";
						this.serviceCode = "";
						this.CVVNo = "";
					}
					this.mConversationArrayAdapter.add("TRACKB: " + trackb);
					this.mConversationArrayAdapter
							.add("EXPIRY: " + this.expDate);
					this.mConversationArrayAdapter.add("Service Code: "
							+ this.serviceCode);
					this.mConversationArrayAdapter.add("CVVNo: " + this.CVVNo);
					this.MSRState = 0;
				}
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (D) {
			Log.e(TAG, "+++ ON CREATE +++");
		}
		setContentView(R.layout.main);
		// Set first because setHeader, reached through populateList, reads shared preferences with
		// this context.
		this.context = this;

		// shopid is -1 when the extra is absent.
		this.shopid = getIntent().getIntExtra("shopid", -1);
		this.shopname = getIntent().getStringExtra("shopname");
		this.amount = getIntent().getStringExtra("Amount");
		this.balance = getIntent().getStringExtra("Balance");
		this.advance = getIntent().getStringExtra("Advance");
		this.discount = getIntent().getStringExtra("Discount");
		this.gtotal = getIntent().getStringExtra("gtotal");
		this.customer = getIntent().getStringExtra("CustomerName");
		this.customer = removeNull(this.customer);
		// The customer line is labelled here rather than in adjust; a missing name prints as "Name
		// : " followed by the single space from removeNull.
		this.customer = ("Name : " + this.customer);

		System.out
				.println(this.gtotal
						+ this.amount);

		this.vat = getIntent().getStringExtra("Vat");
		// Callers must supply "itemlist": the log on the next line and populateList both
		// dereference it.
		this.itemList = ((ArrayList<String[]>) getIntent()
				.getSerializableExtra("itemlist"));
		Log.i(this.itemList.toString(), this.itemList.size() + "");

		this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		populateList();
		adjust();

		if (this.mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (D) {
			Log.e(TAG, "++ ON START ++");
		}
		if (!this.mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else if (this.mChatService == null) {
			setupChat();
		}
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		if (D) {
			Log.e(TAG, "+ ON RESUME +");
		}
	}

	private String getDataFromDL(int index) {

		String sData = "Test1234567890";
		switch (index) {
		case NAME:
			break;
		case SWD_OF:
			break;
		case DOB:
			break;
		case DL_NUM:
			break;
		case ISS_AUTH:
			break;
		case DOI:
			break;
		case VALID_TP:
			break;
		case VALID_NTP:
			break;
		case VEH_INFO_1:
			break;
		case VEH_INFO_2:
			break;
		case VEH_INFO_3:
			break;
		case BADGE_INFO:
			break;
		case REG_NUM:
			break;
		case REG_NAME:
			break;
		case REG_UPTO:
			break;
		default:

			break;
		}
		return sData;

	}

	public void cardTest(byte[] readBuf, int ReadNbr) {
		String sResult = "DL Output!\n";
		sResult += "Name:" + " " + getDataFromDL(NAME) + "\n";
		sResult += "S/W/D Of:+" + getDataFromDL(SWD_OF) + "\n";
		sResult += "DOB:" + " " + getDataFromDL(DOB) + "\n";
		sResult += "DL Num:" + " " + getDataFromDL(DL_NUM) + "\n";
		sResult += "Iss Auth:" + " " + getDataFromDL(ISS_AUTH) + "\n";
		sResult += "DOI:" + " " + getDataFromDL(DOI) + "\n";
		sResult += "Valid(TP):" + " " + getDataFromDL(VALID_TP) + "\n";
		sResult += "Valid(NTP):" + " " + getDataFromDL(VALID_NTP) + "\n";
		sResult += "Vehicle Info-1:" + " " + getDataFromDL(VEH_INFO_1) + "\n";
		sResult += "Vehicle Info-2:" + " " + getDataFromDL(VEH_INFO_2) + "\n";
		sResult += "Vehicle Info-3:" + " " + getDataFromDL(VEH_INFO_3) + "\n";
		sResult += "Vehicle Info-4:" + " " + getDataFromDL(VEH_INFO_4) + "\n";
		sResult += "Badge Info:" + " " + getDataFromDL(BADGE_INFO) + "\n";

	}

	/**
	 * Creates the service and wires the buttons. The send button prints the receipt through
	 * challan. The button relabelled "Connect" stops any active session and then opens the device
	 * list. If onActivityResult saved a printer address earlier, it connects straight away without
	 * the picker.
	 */
	private void setupChat() {
		Log.d(TAG, "setupChat()");

		this.mConversationArrayAdapter = new ArrayAdapter(this,
				R.layout.message);

		this.mSendButton = ((Button) findViewById(R.id.button_send));
		this.mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BluetoothChat.this.challan("", "", "", "");
			}
		});
		this.mMSR_Read = ((Button) findViewById(R.id.MSR_Read));
		this.mMSR_Read.setText("Connect");

		this.mMSR_Read
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (BluetoothChat.this.mChatService.getState() != BluetoothChatService.STATE_NONE) {
							BluetoothChat.this.mChatService.stop();
						}
						BluetoothChat.this.findDevice();
					}
				});
		this.mChatService = new BluetoothChatService(this, this.mHandler);
		// msrReader gets the same service instance.
		this.msrReader.pChatService = this.mChatService;

		this.mOutStringBuffer = new StringBuffer("");
		try {
			// The saved address is put in an intent under this class's EXTRA_DEVICE_ADDRESS key
			// and handed to connectDevice with secure set to false.
			String address = Utils.SharedPreferencesContain(this.context,
					"address");
			if (address != null) {
				Log.i("address on create", "*******************" + address);
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
				connectDevice(intent, false);
			} else {
				Toast.makeText(this,
						"Pleasse connect to device using connect button",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void onPause() {
		try {
			if (this.mChatService != null) {
				this.mChatService.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
		if (D) {
			Log.e(TAG, "- ON PAUSE -");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (this.mChatService != null) {
			this.mChatService.stop();
		}
		if (D) {
			Log.e(TAG, "--- ON DESTROY ---");
		}
	}

	private void ensureDiscoverable() {
		if (D) {
			Log.d(TAG, "ensure discoverable");
		}
		// The request asks for 300 seconds of visibility.
		if (this.mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);

			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
					300);
			startActivity(discoverableIntent);
		}
	}

	/**
	 * Writes one string to the printer as bytes in the platform default charset. When not
	 * connected it shows a toast and writes nothing, and an empty string is skipped. A null
	 * message throws from message.length() inside the try, so it is logged and skipped; this is
	 * what happens in challan when Header or Footer is null.
	 */
	private void sendMessage(String message) {
		if (this.mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
			Toast.makeText(this, "You are not connected to a device",
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			if (message.length() > 0) {
				byte[] send = message.getBytes();

				this.mChatService.write(send);

				this.mOutStringBuffer.setLength(0);
			}
		} catch (Exception e) {
			Log.i("send message", e.toString());
		}
	}

	/**
	 * The parameters and the local cs are not used. The receipt is sent as a sequence of separate
	 * writes, each followed by "\r".
	 */
	private void challan(String name, String dl_num, String Vehicle_type,
			String fine) {
		// Checked once up front, so a disconnected printer gives a single toast instead of one for
		// every line.
		if (this.mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
			Toast.makeText(this, "You are not connected to a device",
					Toast.LENGTH_SHORT).show();
			return;
		}

		char[] cs = { 29, 'k', 'E', '\n', 'a', '*', 'A', 'E', 'M', 'I', 'N',
				'D', 'I', 'A', '*' };

		String star = "--------------------------------";
		// "\r" ends each line, so every text write is followed by a separate linefeed write.
		String linefeed = "\r";

		sendMessage(this.Cname);
		sendMessage(linefeed);
		sendMessage(this.Header);
		sendMessage(linefeed);
		sendMessage(star);
		sendMessage(linefeed);
		sendMessage(this.date);
		sendMessage(linefeed);
		sendMessage(this.customer);
		sendMessage(linefeed);
		sendMessage(star);
		sendMessage(linefeed);

		sendMessage(linefeed);

		// Column heading padded by adjust; the item rows below use the same 13, 6 and 11 column
		// widths.
		sendMessage(this.itemname + this.qty + this.price);

		sendMessage(linefeed);
		sendMessage(linefeed);

		sendMessage(star);

		Log.i("list length", "" + this.Ilist.length);

		// The last slot of Ilist is left empty by populateList
		for (int i = 0; i < this.Ilist.length - 1; i++) {
			String msg = this.Ilist[i];
			sendMessage(msg);
			sendMessage(linefeed);
		}

		sendMessage(linefeed);
		// Totals print in the order VAT, total amount, discount, amount paying, previous credit
		// and balance, each already labelled and padded by adjust.
		sendMessage(this.vat);
		sendMessage(linefeed);
		sendMessage(this.amount);
		sendMessage(linefeed);
		sendMessage(this.discount);
		sendMessage(linefeed);
		sendMessage(this.advance);
		sendMessage(linefeed);
		sendMessage(this.balance);
		sendMessage(linefeed);
		sendMessage(this.gtotal);
		sendMessage(linefeed);
		sendMessage(linefeed);
		sendMessage(star);
		sendMessage(linefeed);
		sendMessage(this.Footer);
		sendMessage(linefeed);
		sendMessage(" Powered By posvendor.example");
		sendMessage(linefeed);
		sendMessage(linefeed);

		sendMessage(linefeed);
		sendMessage(linefeed);
		sendMessage(star);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (D) {
			Log.d(TAG, "onActivityResult " + resultCode);
		}
		if (D) {
			Log.d(TAG, "onActivityRequest " + requestCode);
		}
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE_SECURE:
			// The address is validated before it is saved, so only well-formed addresses reach
			// shared preferences.
			if (resultCode == Activity.RESULT_OK) {
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				Log.i("address", "$$$$$$$$$$$$$$$$$$   " + address);
				if (BluetoothAdapter.checkBluetoothAddress(address)) {
					BluetoothDevice device = this.mBluetoothAdapter
							.getRemoteDevice(address);
					Utils.setSharedPreferences(this.context, "address", address);

					connectDevice(data, true);
				} else {
					Toast.makeText(this, "Invalid device", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case REQUEST_CONNECT_DEVICE_INSECURE:
			if (resultCode == Activity.RESULT_OK) {
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				Log.i("address", "$$$$$$$$$$$$$$$$$$   " + address);
				if (BluetoothAdapter.checkBluetoothAddress(address)) {
					Utils.setSharedPreferences(this.context, "address", address);

					connectDevice(data, false);
				} else {
					Toast.makeText(this, "Invalid device", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		// setupChat only runs once Bluetooth is on, so declining the prompt closes the activity.
		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				setupChat();
			} else {
				Log.d(TAG, "BT not enabled");

				Toast.makeText(this, "Bluetooth was not enabled. leaving app.",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}

	}

	/**
	 * Expects the address under EXTRA_DEVICE_ADDRESS. Unpaired devices open the system Bluetooth
	 * settings instead of connecting.
	 */
	private void connectDevice(Intent data, boolean secure) {
		String address = data.getExtras().getString(
				DeviceListActivity.EXTRA_DEVICE_ADDRESS);

		BluetoothDevice device = this.mBluetoothAdapter.getRemoteDevice(address);
		try {
			int bondState = device.getBondState();
			Log.i("bondstate", "" + bondState);
			// Only bonded devices are connected. The progress dialog shown here is cancelled by
			// mHandler when MESSAGE_DEVICE_NAME or MESSAGE_TOAST arrives.
			if (bondState == BluetoothDevice.BOND_BONDED) {
				showConnectingProgreesDialog();
				this.mChatService.connect(device, false);
			} else {
				Toast.makeText(this.context,
						"Please pair the device with printer and connect again",
						Toast.LENGTH_LONG).show();
				// Opens the system Bluetooth settings for pairing, with the device as an extra;
				// the user must pick the device again afterwards.
				Intent bluetooth = new Intent(
						Settings.ACTION_BLUETOOTH_SETTINGS);
				bluetooth.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
				startActivity(bluetooth);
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
		boolean bol = true;
		switch (item.getItemId()) {
		case R.id.secure_connect_scan:
			if (this.mChatService.getState() != BluetoothChatService.STATE_NONE) {
				this.mChatService.stop();
			}
			Intent serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_SECURE);
			break;

		case R.id.insecure_connect_scan:
			if (this.mChatService.getState() != BluetoothChatService.STATE_NONE) {
				this.mChatService.stop();
			}
			Intent serverIntent1 = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent1,
					REQUEST_CONNECT_DEVICE_INSECURE);

			break;

		case R.id.discoverable:
			this.ensureDiscoverable();
			break;

		default:
			bol = false;
			break;
		}
		return bol;
	}

	/**
	 * Finds the first 'B' that has at least 14 characters after it and returns those 14
	 * characters. The loop bound keeps a[i + 14] inside the array. If nothing qualifies, number
	 * stays all zeros and the result is 14 NUL characters. Example: "xB12345678901234" gives
	 * "12345678901234".
	 */
	String extract(String s) {
		char[] a = s.toCharArray();
		int[] number = new int[14];
		int i = 0;
		for (i = 0; i + 14 < a.length; i++) {
			if (a[i] == 'B') {
				for (int j = 1; j <= 14; j++) {
					number[j - 1] = a[(i + j)];
				}
				break;
			}

		}
		return new String(number, 0, 14);
	}

	/**
	 * Formats c as two uppercase hex digits taken from c / 16 and c % 16. Values 0-9 add 48 ('0')
	 * and values 10-15 map to 'A'-'F'. Example: 79 gives 4 and 15, so "4F". Values above 255 give
	 * a first digit past 'F'.
	 */
	String Char2Hex(char c) {
		char[] szHex = new char[2];
		char[] bytes = { 0, 0 };
		bytes[0] = ((char) (c / 16));
		bytes[1] = ((char) (c % 16));
		for (int i = 0; i < 2; i++) {
			if ((bytes[i] >= 0) && (bytes[i] <= 9)) {
				szHex[i] = ((char) (bytes[i] + 48));
			} else
				szHex[i] = ((char) (bytes[i] + 65 - 10));
		}
		String hexString = new String(szHex);
		return hexString;
	}

	/**
	 * Keeps only the low 8 bits of each char, so characters above 255 lose their upper bits; no
	 * charset is applied.
	 */
	public static byte[] stringToBytesASCII(String str) {
		byte[] b = new byte[str.length()];
		for (int i = 0; i < b.length; i++) {
			b[i] = ((byte) str.charAt(i));
		}
		return b;
	}

	/**
	 * Builds one Ilist row per item by padding the name on the right to 13, the quantity on the
	 * left to 6 and the price on the left to 11. That makes 30 characters when each field fits.
	 * Example: {"Tea", "2", "40.00"} gets 10, 5 and 6 spaces. The padding is written back into the
	 * arrays held by itemList. Ilist has one slot more than there are items, and challan skips it.
	 * Ends by calling setHeader.
	 */
	public void populateList() {
		this.Ilist = new String[this.itemList.size() + 1];
		int k = 0;
		int len = 0;
		int j = 0;

		Log.i("temp 0", "" + this.itemList.size());
		this.billshow = new ArrayList();

		for (j = 0; j < this.itemList.size(); j++) {
			String[] temp = this.itemList.get(j);
			Log.i(temp[0] + "  temp 0  " + temp[1], "   " + temp[2]
					+ this.itemList.toString());

			Log.i("temp 0",
					"forloopstarted" + this.itemList.get(0).length);
			len = temp[0].length();
			len = 13 - len;
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					temp[0] = temp[0] + " ";
					Log.i("temp 0", "" + temp[0]);
				}
			}
			len = temp[1].length();
			len = 6 - len;
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					temp[1] = " " + temp[1];
				}
			}
			len = temp[2].length();
			len = 11 - len;
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					temp[2] = " " + temp[2];
				}
			}

			this.Ilist[k] = temp[0] + temp[1] + temp[2];

			Log.i("Ilist", this.Ilist[k]);
			k++;
		}
		setHeader();
	}

	/**
	 * Loads the header, footer and shop name from the shared preferences keys "bh", "bf" and
	 * "sname". Header and footer are centred in 30 columns by prefixing (30 - length) / 2 spaces,
	 * e.g. 11 spaces for "My Shop". A value of 29 characters or more is left as is. A null value
	 * makes length() throw, the empty catch swallows it, and the field stays null.
	 */
	void setHeader() {
		this.Header = Utils.SharedPreferencesContain(this.context, "bh");

		int mid = 0;
		try {
			int len = this.Header.length();
			mid = (30 - len) / 2;
			if (mid > 0) {
				this.Header = addspaceleft(mid + this.Header.length(),
						this.Header);
				Log.i("Header", ".." + this.Header);
			}
		} catch (Exception e) {
		}
		this.Footer = Utils.SharedPreferencesContain(this.context, "bf");

		try {
			int len = this.Footer.length();
			mid = (30 - len) / 2;
			if (mid > 0) {
				this.Footer = addspaceleft(mid + this.Footer.length(),
						this.Footer);
			}
		} catch (Exception e) {
		}
		// Only the shop name goes through removeNull, so it is never null when printed.
		this.Cname = Utils.SharedPreferencesContain(this.context, "sname");
		this.Cname = removeNull(this.Cname);
	}

	/**
	 * Uses the insecure request code, so the chosen device is handled by that branch of
	 * onActivityResult.
	 */
	void findDevice() {
		Intent serverIntent = new Intent(this, DeviceListActivity.class);
		startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_INSECURE);
	}

	/**
	 * Returns true for every editor action, consuming it whether or not anything was sent.
	 */
	private TextView.OnEditorActionListener mWriteListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			// Only the key-up of an Enter key press sends. event is null for other editor actions.
			if ((actionId == EditorInfo.IME_NULL) && (event.getAction() == KeyEvent.ACTION_UP)) {
				String message = view.getText().toString();
				BluetoothChat.this.sendMessage(message);
			}
			Log.i(TAG, "END onEditorAction");
			return true;
		}
	};
	/**
	 * Built as a field while the activity is constructed on the main thread, so UI updates here
	 * run on that thread. It handles connection state, echoed writes, reads (arg1 is the byte
	 * count), the connected device name and toast requests.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				switch (msg.arg1) {
				case BluetoothChatService.STATE_CONNECTED:
					// A new connection clears the conversation log.
					BluetoothChat.this.mConversationArrayAdapter.clear();
					break;
				case BluetoothChatService.STATE_CONNECTING:
				case BluetoothChatService.STATE_LISTEN:
				}

				break;
			case MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;

				String writeMessage = new String(writeBuf);
				BluetoothChat.this.mConversationArrayAdapter.add("Me:  "
						+ writeMessage);

				break;
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;

				String readMessage = new String(readBuf, 0, msg.arg1);
				BluetoothChat.this.mConversationArrayAdapter
						.add(BluetoothChat.this.mConnectedDeviceName + ":  "
								+ readMessage);

				break;
			case MESSAGE_DEVICE_NAME:
				BluetoothChat.this.mConnectedDeviceName = msg.getData()
						.getString(DEVICE_NAME);
				Toast.makeText(BluetoothChat.this.getApplicationContext(),
						"Connected to "
								+ BluetoothChat.this.mConnectedDeviceName,
						Toast.LENGTH_SHORT).show();
				// Once the device name arrives, close is cleared and the connecting dialog is
				// dismissed.
				BluetoothChat.this.close = false;
				if ((BluetoothChat.this.conectingDialog != null)
						&& (BluetoothChat.this.conectingDialog.isShowing())) {
					BluetoothChat.this.conectingDialog.cancel();
				}
				break;
			case MESSAGE_TOAST:
				Toast.makeText(BluetoothChat.this.getApplicationContext(), msg
						.getData().getString(TOAST), Toast.LENGTH_SHORT)
						.show();

				// A toast from the service also dismisses the connecting dialog, so the dialog
				// ends on this path as well as on a successful connection.
				if ((BluetoothChat.this.conectingDialog != null)
						&& (BluetoothChat.this.conectingDialog.isShowing())) {
					BluetoothChat.this.conectingDialog.cancel();
				}
			}
		}
	};

	ProgressDialog conectingDialog = null;

	/**
	 * Each call creates a new dialog and replaces the reference, so mHandler can cancel only the
	 * latest one.
	 */
	public void showConnectingProgreesDialog() {
		this.conectingDialog = new ProgressDialog(this.context);
		this.conectingDialog.setMessage("Connecting to device");

		this.conectingDialog.show();
		System.out.println("Shown dialog");
	}
}
