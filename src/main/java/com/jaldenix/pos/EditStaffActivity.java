/*
 * Loads one staff record into the add-staff form and writes the edited values back. The "id"
 * intent extra selects the row: setdata fills the fields when the screen opens. The Update
 * button's listener puts all six fields into ContentValues, updates Staff_Table where _id equals
 * that id, then returns to StaffActivity.
 */
package com.jaldenix.pos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class EditStaffActivity extends Activity {

	EditText ETname, ETaddress, ETjoindate;
	Button BTsave;
	EditText ETcontactno;
	EditText etsal, etap;
	Sqldatabase db;
	/**
	 * Row key from the launching intent, read by both setdata and the save listener.
	 */
	String id;
	String[] ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addstaff);
		id = getIntent().getStringExtra("id");
		Log.i("id", id);
		ETname = (EditText) findViewById(R.id.ETstaffName);
		ETjoindate = (EditText) findViewById(R.id.etJdate);
		ETcontactno = (EditText) findViewById(R.id.etcNo);
		ETaddress = (EditText) findViewById(R.id.etsAdd);
		etsal = (EditText) findViewById(R.id.etstaffsal);
		etap = (EditText) findViewById(R.id.etstaffAP);
		BTsave = (Button) findViewById(R.id.btstaffSave);
		// The add-staff layout is reused, so only the button label marks this as an edit screen.
		BTsave.setText("Update");
		db = new Sqldatabase(this);
		setdata();
		BTsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ContentValues cv = new ContentValues();
				db.sqlopen();
				cv.put("name", ETname.getText().toString());
				cv.put("joindate", ETjoindate.getText().toString());
				cv.put("address", ETaddress.getText().toString());
				cv.put("contactnumber", ETcontactno.getText().toString());
				cv.put("advance_paid", etap.getText().toString());
				cv.put("salary", etsal.getText().toString());
				// Every field is sent as text, including salary and advance_paid, so a cleared
				// field is written as an empty string.
				db.sqlupdate("Staff_Table", cv, "_id", id);
				Intent openlay1 = new Intent(EditStaffActivity.this,
						StaffActivity.class);
				startActivity(openlay1);
				// finish() removes this screen so Back from the staff list does not reopen the old
				// form.
				finish();
			}
		});
	}

	public void setdata() {
		Cursor c = db.sqlQuery("select *  from Staff_Table where _id = "
				+ DatabaseUtils.sqlEscapeString(id));
		Log.i("id", c.getCount() + "");
		if (c.getCount() > 0) {
			c.moveToFirst();
			// Each matching row overwrites the fields, so if several rows matched the last one
			// would be shown; with no match the fields keep their layout defaults.
			while (c.isAfterLast() == false) {
				ETname.setText(c.getString(c.getColumnIndex("name")));
				ETcontactno.setText("" + c.getString(c.getColumnIndex("contactnumber")));
				ETaddress.setText("" + c.getString(c.getColumnIndex("address")));
				ETjoindate.setText("" + c.getString(c.getColumnIndex("joindate")));
				// Salary and advance are read as integers, so a stored 2500 shows as "2500".
				etsal.setText("" + c.getInt(c.getColumnIndex("salary")));
				etap.setText("" + c.getInt(c.getColumnIndex("advance_paid")));
				c.moveToNext();
			}
			db.sqlclose();
		}
		c.close();
		db.sqlclose();
	}
}
