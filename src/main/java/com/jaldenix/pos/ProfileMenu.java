/*
 * Profile hub offering edit profile, change password and a reprint of the previous bill, plus an
 * options menu leading to other screens. onCreate wires the three buttons to listener fields and
 * loads the stored name and password, which the first two listeners use to block the demo account.
 * printPreviousBill rebuilds the last bill from shared preferences and its item list from
 * Sqldatabase, then hands all of it to BluetoothChat in intent extras.
 */
package com.jaldenix.pos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class ProfileMenu extends Activity {

	private Button b1, b2, b3;
	String name;
	String password;
	/**
	 * Both profile actions refuse when name and password are each "demo", ignoring case; onCreate
	 * sets both fields before any click can arrive.
	 */
	View.OnClickListener editProfile = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (name.equalsIgnoreCase("demo")
					&& password.equalsIgnoreCase("demo")) {
				Toast.makeText(ProfileMenu.this,
						"Demo Application : You cannot personalize your profile",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent openlay1 = new Intent(ProfileMenu.this, profile.class);
				startActivity(openlay1);
			}
		}
	};
	View.OnClickListener changePassword = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (name.equalsIgnoreCase("demo")
					&& password.equalsIgnoreCase("demo")) {
				Toast.makeText(ProfileMenu.this,
						"Demo Application : You cannot personalize your profile",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent openlay1 = new Intent(ProfileMenu.this,
						PasswordActivity.class);
				startActivity(openlay1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profilemenu);
		b1 = (Button) findViewById(R.id.btPromenu);
		b2 = (Button) findViewById(R.id.btpasspromenu);
		// The change-password button is hidden, so changePassword cannot be clicked from this
		// layout.
		b2.setVisibility(View.INVISIBLE);
		b3 = (Button) findViewById(R.id.btprintpromenu);
		b1.setOnClickListener(editProfile);
		b2.setOnClickListener(changePassword);
		b3.setOnClickListener(print);
		name = Utils.SharedPreferencesContain(this, "name");
		password = Utils.SharedPreferencesContain(this, "pass");
	}

	/**
	 * Although declared after onCreate, this field is set when the instance is built, before
	 * onCreate runs, so b3 gets a non-null listener.
	 */
	View.OnClickListener print = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			printPreviousBill();
		}
	};

	public void printPreviousBill() {
		String bal = Utils.SharedPreferencesContain(this, "Balance");
		// A missing Balance preference is taken to mean no bill was saved; the other keys are not
		// checked.
		if (bal == null) {
			Toast.makeText(this, "No Previous bill", Toast.LENGTH_SHORT).show();
		} else {
			String adv = Utils.SharedPreferencesContain(this, "Advance");
			String dis = Utils.SharedPreferencesContain(this, "Discount");
			String gtotal = Utils.SharedPreferencesContain(this, "gtotal");
			String vat = Utils.SharedPreferencesContain(this, "Vat");
			String previousbillid = Utils.SharedPreferencesContain(this,
					"previousbillid");
			String shopname = Utils.SharedPreferencesContain(this, "shopname");
			String amount = Utils.SharedPreferencesContain(this, "Amount");
			String customer = Utils.SharedPreferencesContain(this,
					"CustomerName");
			Sqldatabase db = new Sqldatabase(this);
			Intent i = new Intent(this, BluetoothChat.class);
			i.putExtra("itemlist",
					db.getItemArrayList(previousbillid));
			i.putExtra("Amount", amount);
			i.putExtra("Balance", bal);
			i.putExtra("Advance", adv);
			// Concatenation turns a missing Vat value into the text "null".
			i.putExtra("Vat", vat + "");
			i.putExtra("Discount", dis);
			i.putExtra("shopname", shopname);
			i.putExtra("gtotal", gtotal);
			i.putExtra("CustomerName", customer);
			startActivity(i);
			// finish() drops this menu, so Back from the print screen skips it.
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dashboard_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean a = false;
		Intent openlay1;
		switch (item.getItemId()) {
		case R.id.menu_Staff:
			openlay1 = new Intent(ProfileMenu.this, StaffActivity.class);
			startActivity(openlay1);
			a = true;
			break;
		// Profile and Stock are reported as handled without opening anything.
		case R.id.menu_profile:
			a = true;
			break;
		case R.id.menu_report:
			openlay1 = new Intent(ProfileMenu.this, ShowReport.class);
			startActivity(openlay1);
			a = true;
			break;
		case R.id.men_sync:
			openlay1 = new Intent(ProfileMenu.this, Sync.class);
			startActivity(openlay1);
			a = true;
			break;
		case R.id.menu_Stock:
			a = true;
			break;
		}
		// Returns false for any other item so the framework can process it.
		return a;
	}

}
