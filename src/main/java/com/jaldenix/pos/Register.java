/*
 * Registers a new account. The screen collects a username, the password twice, a mobile number and
 * one field that serves as either email or group ID, depending on the chosen account type. It
 * checks these in a fixed order and posts them to the server. The radio listener sets the type
 * field that the click handler reads; the handler fills cv, shows a progress dialog, posts on a
 * background thread, then hands the reply to handleResponse on the main thread through mHandler.
 * The response and conectingDialog fields carry state between those steps, and a numeric reply of
 * zero or more is saved as uid before the Login screen opens.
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
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

public class Register extends Activity {
	RadioButton rb1, rb2;
	Button btreg;
	EditText etname, etpass, etcpass, etgid, etmob;
	TextView tx1;
	/**
	 * type stays null until a radio button is checked; the other strings are refilled from the
	 * text fields on each click.
	 */
	String type, uname, pass, cpass, gid, mob;
	ContentValues cv;
	Context context;
	private Handler mHandler;
	ProgressDialog conectingDialog;
	/**
	 * Written by the worker thread and read by handleResponse after the post, so it holds only the
	 * latest reply.
	 */
	String response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		context = this;
		// Created on the main thread, so a runnable posted to it from the worker thread runs on
		// the main thread, where views and toasts may be used.
		mHandler = new Handler();
		cv = new ContentValues();
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init() {
		etname = (EditText) findViewById(R.id.etUsername);
		etpass = (EditText) findViewById(R.id.etPassword);
		etcpass = (EditText) findViewById(R.id.etCpass);
		etgid = (EditText) findViewById(R.id.etGID);
		rb1 = (RadioButton) findViewById(R.id.rbIND);
		etmob = (EditText) findViewById(R.id.etMob);
		rb2 = (RadioButton) findViewById(R.id.rdGroup);
		btreg = (Button) findViewById(R.id.btReg);
		tx1 = (TextView) findViewById(R.id.textView5);
		// Both radio buttons share one listener, which sets type and relabels the shared field.
		rb1.setOnCheckedChangeListener(listener);
		rb2.setOnCheckedChangeListener(listener);

		btreg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each click reads all five fields afresh. The checks run in order: an uppercase
				// letter, a username of 6 or more characters, a non-empty group field, a password
				// of 6 or more, then a matching confirmation. The first failure shows its toast
				// and returns, so one message appears per click; for example "Alice1" passes both
				// username checks.
				uname = etname.getText().toString();
				pass = etpass.getText().toString();
				cpass = etcpass.getText().toString();
				gid = etgid.getText().toString();
				mob = etmob.getText().toString();
				
				// validating Username: needs at least one uppercase letter
				try{
					// A negative result from Utils.lastIndexOfUCL is taken as no uppercase letter,
					// and an exception from it is treated the same way.
					if (Utils.lastIndexOfUCL(uname)<0){
						Toast.makeText(context, "Enter atleast one Uppercase alphabet",Toast.LENGTH_SHORT).show();
						return;
					}
				}catch(Exception e){
					Toast.makeText(context, "Enter atleast one Uppercase alphabet",Toast.LENGTH_SHORT).show();
					return;
				}
				
				//Username length validation
				try{
					if (uname.length()<6){
						Toast.makeText(context, "Username minimum 6 characters required",Toast.LENGTH_SHORT).show();
						return;
					}
				}catch (Exception e){
					Toast.makeText(context, "Username minimum 6 characters required",Toast.LENGTH_SHORT).show();
					return;
				}
				
				//GROUP ID validation
				try{
					if (gid.length()<1){
						Toast.makeText(context, "Enter group id by selecting account type as Group",Toast.LENGTH_SHORT).show();
						return;
					}
				}catch(Exception e){
					Toast.makeText(context, "Enter group id by selecting account type as Group",Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Password length validation.
				try{
					if (pass.length()<6){
						Toast.makeText(context, "password minimum 6 characters required",Toast.LENGTH_SHORT).show();
						return;
					}
				}catch(Exception e){
					Toast.makeText(context, "password minimum 6 characters required",Toast.LENGTH_SHORT).show();
					return;
				}
				
				//Password compare validations
				if (!pass.equals(cpass)) {
					Toast.makeText(context, "password doesnt match",Toast.LENGTH_SHORT).show();
					return;
				} else {
					try {

						// If no account type has been checked, type is null and the equals call
						// throws, so the catch shows Enter Group ID and stops before anything is
						// sent.
						if (type.equals("group") && gid.length() < 0) {
							Toast.makeText(context, "Enter Group ID",Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception e) {
						Toast.makeText(context, "Enter Group ID",Toast.LENGTH_SHORT).show();
						return;
					}
					// cv is one map held by the activity and reused across clicks. It is cleared
					// on each attempt, so an "email" or "groupid" key from an earlier attempt of
					// the other type does not stay in it.
					try {
						cv.clear();
						cv.put("username", uname);
						cv.put("mobile", mob);
						cv.put("password", pass);
						cv.put("type", type);
						
						// Individuals send the field as email with Distributor as industry type
						if (type.equals("individual")){
						cv.put("email", gid);
						cv.put("industry_type", "Distributor");
						}else{
						cv.put("groupid", gid);
						}
						cv.put("process", "registration");
						
						// The dialog must be shown before the thread starts, because handleResponse
						// cancels the conectingDialog field.
						showConnectingProgreesDialog(context, true,"Connecting to server");
						// The network call runs off the main thread; its result goes into
						// response, and handleResponse is then posted back to the main thread.
						new Thread() {
							public void run() {
								response = Utils.postDataToServer("api.php", cv);
								mHandler.post(handleResponse);
							}
						}.start();
					} catch (Exception e) {
						Toast.makeText(context, "Registration Failed",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		});

	}

	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

			// Only the button that becomes checked acts: rbIND gives individual, any other id
			// gives group, and tx1 is relabelled to match what the shared field means.
			if (arg0.isChecked()) {
				if (arg0.getId() == R.id.rbIND) {
					type = "individual";
				} else {
					type = "group";
				}
				
				if (type.equals("individual")){
					tx1.setText("Email");
					}else if (type.equals("group")) {
						tx1.setText("Group ID");
					}
			}
			Log.i("rb check`", type);
		}
	};


	/**
	 * Closes the dialog, then reads response as an integer. A reply of 42 is stored as uid "42",
	 * Login opens and this screen finishes; -1 shows Registration Failed; a non-numeric reply
	 * makes parseInt throw, so its raw text is shown after "Registration: ".
	 */
	private Runnable handleResponse = new Runnable() {
		public void run() {
			showConnectingProgreesDialog(context, false,
					"Connecting to server");
			Log.i("response", response);
			try {
				int id = Integer.parseInt(response);
				if (id > -1) {
					Toast.makeText(context, "Successfully Registered",
							Toast.LENGTH_SHORT).show();
					Utils.setSharedPreferences(context, "uid", "" + id);
					Intent openlay1 = new Intent(Register.this, Login.class);
					startActivity(openlay1);
					finish();
				} else {
					Toast.makeText(context, "Registration Failed",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Registration: " + response,
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * With show true a new dialog is made and kept in conectingDialog; with false the kept one is
	 * cancelled, so a false call depends on an earlier true call.
	 */
	public void showConnectingProgreesDialog(Context context, Boolean show,
			String Message) {
		if (show) {
			conectingDialog = new ProgressDialog(context);
			conectingDialog.setMessage(Message);
			conectingDialog.show();
			System.out.println("Shown dialog");
		} else {
			conectingDialog.cancel();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent openlay1 = new Intent(this, Login.class);
		startActivity(openlay1);
		finish();
	}
}
