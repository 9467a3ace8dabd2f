/*
 * Lets the user edit the shop name, address, bill header and bill footer and choose whether SMS is
 * sent, all kept in shared preferences through Utils. onCreate binds the views, ticks the box from
 * the SendSMS value, attaches the save handler and then fills the four fields through getdetails.
 * Saving either rejects the whole form when a field is too long, or writes all five values and
 * closes the screen.
 */
package com.jaldenix.pos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

public class profile extends Activity {

	Context context;
	EditText et;
	EditText et1;
	EditText et2;
	EditText et3;
	/**
	 * Mirrors the SendSMS preference, which is stored as the text true or false.
	 */
	CheckBox cb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		context = this;
		et = (EditText) findViewById(R.id.etsHOPnAME);
		cb = (CheckBox) findViewById(R.id.cbSendsms);
		et1 = (EditText) findViewById(R.id.etAddress);
		// view reference binding
		et2 = (EditText) findViewById(R.id.etBillHeader);
		et3 = (EditText) findViewById(R.id.etBillFooter);
		Button b1 = (Button) findViewById(R.id.btProfileSave);
		// check SendSMS shared preference
		if (Utils.SharedPreferencesContain(context, "SendSMS").equalsIgnoreCase(
				"true")) {
			// Matched ignoring case, so TRUE also ticks the box; any other value leaves it clear.
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}

		b1.setOnClickListener(new View.OnClickListener() {// on click listener for
														// save details

					@Override
					public void onClick(View v) {

						// Each field may hold up to 30 characters; if any one has 31 or more, only
						// a toast appears and none of the five values is saved, so the user can
						// correct the entry and try again.
						String sname = Utils.getString(et);
						String add = Utils.getString(et1);
						String bh = Utils.getString(et2);
						String bf = Utils.getString(et3);
						// input validation
						if ((sname != null && sname.length() > 30)
								|| (add != null && add.length() > 30)
								|| (bh != null && bh.length() > 30)
								|| (bf != null && bf.length() > 30)) {
							// show permissible length

							Toast.makeText(profile.this,
									"Maximum 30 characters", Toast.LENGTH_SHORT)
									.show();
						}

						else {
							// save entries in shared preferences
							Utils.setSharedPreferences(context, "sname",
									Utils.getString(et));
							// The keys sname, add, bh and bf must match those read back in
							// getdetails.
							Utils.setSharedPreferences(context, "add",
									Utils.getString(et1));
							Utils.setSharedPreferences(context, "bh",
									Utils.getString(et2));
							Utils.setSharedPreferences(context, "bf",
									Utils.getString(et3));

							if (cb.isChecked()) {
								Utils.setSharedPreferences(context, "SendSMS",
										"true");
							} else {
								Utils.setSharedPreferences(context, "SendSMS",
										"false");
							}
							// The screen closes only after a valid save.
							finish();
						}

					}
				});
		// show existing entries from shared preferences
       getdetails();
	}

	/**
	 * Copies the four stored strings back into their fields; an exception is swallowed, so once
	 * one lookup or setText fails the fields after it stay unfilled.
	 */
	public void getdetails() {
		try {
			String name = Utils.SharedPreferencesContain(context, "sname");
			String address = Utils.SharedPreferencesContain(context, "add");
			String bH = Utils.SharedPreferencesContain(context, "bh");
			String bf = Utils.SharedPreferencesContain(context, "bf");
			et.setText(name);
			et1.setText(address);
			et2.setText(bH);
			et3.setText(bf);

		} catch (Exception e) {

		}
	}

}
