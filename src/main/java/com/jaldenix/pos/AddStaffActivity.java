/*
 * Adds a staff member to Staff_Table from a form. On save, the only check is that the name is
 * longer than three characters. All fields are then stored as text, StaffActivity is opened and
 * this screen finishes.
 */
package com.jaldenix.pos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class AddStaffActivity extends Activity {
	EditText ETname,ETjoindate,ETaddress,ETcontactno,etsal,etap;
	Button BTsave;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.addstaff);
	ETname=(EditText)findViewById(R.id.ETstaffName);
	ETjoindate=(EditText)findViewById(R.id.etJdate);
	ETcontactno=(EditText)findViewById(R.id.etcNo);
	ETaddress=(EditText)findViewById(R.id.etsAdd);
	etsal=(EditText)findViewById(R.id.etstaffsal);
	etap=(EditText)findViewById(R.id.etstaffAP);	
	BTsave=(Button)findViewById(R.id.btstaffSave);
	BTsave.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			try{
				// A name of three characters or fewer, for example "Ann", is refused with "Enter
				// Name" and nothing is written.
				if(ETname.getText().toString().length()>3){
			
			ContentValues cv=new ContentValues();
			cv.put("name",ETname.getText().toString());
			cv.put("joindate",ETjoindate.getText().toString());
			cv.put("address",ETaddress.getText().toString());
			Log.i("address iinsert", ETaddress.getText().toString());
			cv.put("contactnumber",ETcontactno.getText().toString());
			Log.i("staff ", ETcontactno.getText().toString());
			// Advance paid and salary are stored as the entered text; nothing here parses them as
			// numbers.
			cv.put("advance_paid", etap.getText().toString());
			cv.put("salary", etsal.getText().toString());
			// A new Sqldatabase is built for each save, because this activity keeps no database
			// field.
			new Sqldatabase(AddStaffActivity.this).sqlins("Staff_Table", cv);
			Intent openlay1=new Intent(AddStaffActivity.this,StaffActivity.class);
			startActivity(openlay1);
			AddStaffActivity.this.finish();
				}
				else{
					Toast.makeText(AddStaffActivity.this, "Enter Name", Toast.LENGTH_SHORT).show();
				}
			}
			catch(Exception e){
				Toast.makeText(AddStaffActivity.this, "Enter Valid Values", Toast.LENGTH_SHORT).show();
			}
		}
	});
}
}
