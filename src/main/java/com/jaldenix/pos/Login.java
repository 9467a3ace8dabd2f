/*
 * Entry screen that logs in either offline, against the name and password kept in shared
 * preferences, or online through Utils.postDataToServer when the checkbox is ticked. onCreate
 * starts a background daily sync unless Utils.checkdemo returns true, prefills the credentials,
 * and seeds demo data when reading them fails. Online login runs the request on a worker thread,
 * stores the reply in the response field, and posts handleResponse to the main thread, which saves
 * the credentials and user id on success. Both paths end in login(), which opens
 * ShowShopsActivity.
 */
package com.jaldenix.pos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

public class Login extends Activity {

	EditText et, et1;
	Button bt;
	CheckBox cb;
	ProgressDialog conectingDialog;
	Context contect;
	String uname;
	String pass;
	String password;
	String name;
	Sqldatabase db;
	ContentValues cv;
	String response;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the worker run on the
	 * UI thread.
	 */
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		contect = this;
		// Runs off the UI thread, and the sync result is not waited for.
		new Thread() {
			public void run() {
				if (!Utils.checkdemo(contect)) {
					Utils.dailysync(contect);
				}
			};
		}.start();
		et = (EditText) findViewById(R.id.ETlogin);
		cb = (CheckBox) findViewById(R.id.cblogin);
		mHandler = new Handler();
		et1 = (EditText) findViewById(R.id.ETpass);
		Button BTReg = (Button) findViewById(R.id.btReg);
		BTReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openlay1 = new Intent(Login.this, Register.class);
				startActivity(openlay1);
				finish();
			}
		});
		try {
			name = Utils.SharedPreferencesContain(contect, "name");
			password = Utils.SharedPreferencesContain(contect, "pass");
			// A null stored name throws here and is handled by the catch below.
			if (name.length() > 0) {
				et.setText(name);
				et1.setText(password);
			} else {
				et.setText("demo");
				et1.setText("demo");
			}
		} catch (Exception e) {
			et.setText("demo");
			et1.setText("demo");
			Utils.setSharedPreferences(contect, "name", "demo");
			Utils.setSharedPreferences(contect, "pass", "demo");
			db = new Sqldatabase(this);
			for (int i = 1; i <= 5; i++) {
				addItem(i);
				addShop(i);
				addStaff(i);
			}
		}
		bt = (Button) findViewById(R.id.btLogin);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				uname = et.getText().toString();
				pass = et1.getText().toString();
				try {
					if (cb.isChecked()) {
						if (Utils.CheckNet(contect)) {
							
							// Held in a field so the worker thread below can read it.
							cv = new ContentValues();
							cv.put("process", "login");
							cv.put("username", uname);
							cv.put("password", pass);

							showConnectingProgreesDialog(contect, true,
									"Connecting to server");

							new Thread() {
								public void run() {
									response = Utils.postDataToServer("api.php",
											cv);
									// The reply is handed to the main thread because
									// handleResponse shows toasts and starts an activity.
									mHandler.post(handleResponse);
								}
							}.start();

						} else {
							Toast.makeText(contect,
									"Requires Network Connectivity",
									Toast.LENGTH_LONG).show();
						}
					} else {
						// If name is null, this length call throws and the catch below accepts
						// only demo/demo.
						if (name.length() > 0)
							;
						// The offline check ignores case in both fields, so "DEMO"/"Demo" matches
						// a stored demo/demo.
						if (uname.equalsIgnoreCase(name)) {
							if (pass.equalsIgnoreCase(password)) {
								login();
							} else {
								Toast.makeText(contect, "Invalid password",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(contect, "Invalid Username",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					if (uname.equalsIgnoreCase("demo")) {
						if (pass.equalsIgnoreCase("demo")) {
							login();
						} else {
							Toast.makeText(contect, "Please Register",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(contect, "Please Register",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		try {
			String sms = Utils.SharedPreferencesContain(contect, "SendSMS");
			// An empty SendSMS preference defaults to "true", and the catch does the same when
			// reading it fails.
			if (sms.length() < 1) {
				Utils.setSharedPreferences(contect, "SendSMS", "true");
			}
		} catch (Exception e) {
			Utils.setSharedPreferences(contect, "SendSMS", "true");
		}

	}

	/**
	 * Runs on the main thread after the network reply arrives and first closes the progress dialog
	 * opened before the request.
	 */
	private Runnable handleResponse = new Runnable() {

		@Override
		public void run() {
			showConnectingProgreesDialog(contect, false, "Connecting to server");
			Log.i("response", response);
			try {
				// The reply must be an integer: "12" is a success stored as uid 12, "-1" is a
				// refusal, and non-numeric text lands in the catch and is shown in the toast.
				int id = Integer.parseInt(response);
				if (id > -1) {
					Toast.makeText(contect, "Successfull Authentication",
							Toast.LENGTH_SHORT).show();
					Utils.setSharedPreferences(contect, "name", uname);
					Utils.setSharedPreferences(contect, "pass", pass);
					Utils.setSharedPreferences(contect, "uid", "" + id);
					login();
					// Only the online path finishes this screen; the offline login() calls leave
					// it on the back stack.
					finish();
				} else {
					Toast.makeText(contect, "Login Failed", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				Toast.makeText(contect, "Login Failed : " + response,
						Toast.LENGTH_LONG).show();
			}
		}
	};

	public void login() {
		Intent openlay1 = new Intent(Login.this, ShowShopsActivity.class);
		startActivity(openlay1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean a = false;
		switch (item.getItemId()) {
		case R.id.menu_reg:
			Intent openlay = new Intent(Login.this, Register.class);
			startActivity(openlay);
			finish();
			a = true;
			break;
		}
		return a;
	}

	/**
	 * Demo seed row for Stock_Table; i supplies both the name suffix and the code, so i=3 gives
	 * "Item 3" with code 3 and zero price, quantity and VAT.
	 */
	void addItem(int i) {
		ContentValues cv = new ContentValues();
		cv.put("itemname", "Item " + i);
		cv.put("itemcode", i);
		cv.put("itemprice", 00.00);
		cv.put("itemquantity", 00);
		cv.put("itemvat", 00);
		db.sqlins("Stock_Table", cv);
	}

	void addShop(int i) {

		ContentValues cv = new ContentValues();
		cv.put("storename", "Store " + i);
		cv.put("contactname", "Name");
		cv.put("location", "Address");
		cv.put("mobilenumber", "9000000000");
		cv.put("balcredit", 00.00);
		db.sqlins("Shop_Table", cv);
	}

	void addStaff(int i) {

		ContentValues cv = new ContentValues();
		cv.put("name", "Customer " + i);
		cv.put("joindate", "12/10/2012");
		cv.put("address", "Address");
		cv.put("contactnumber", "9000000000");
		cv.put("advance_paid", 00);
		cv.put("salary", 00);
		db.sqlins("Staff_Table", cv);
	}

	/**
	 * Passing false cancels the dialog created by the last call with true, so a hide must follow a
	 * show.
	 */
	public void showConnectingProgreesDialog(Context context, Boolean show,
			String Message) {
		if (show == true) {
			conectingDialog = new ProgressDialog(context);
			conectingDialog.setMessage(Message);
			conectingDialog.show();
			System.out.println("Shown dialog");
		} else {
			conectingDialog.cancel();
		}
	}

}
