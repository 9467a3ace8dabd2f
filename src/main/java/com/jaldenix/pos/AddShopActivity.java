/*
 * Creates a shop record in Shop_Table or edits an existing one. An intent carrying the "editing"
 * extra switches to edit mode and supplies the row id through "shopid". In that mode the form is
 * prefilled from the row and saving updates it. Otherwise saving inserts a new row and keeps its
 * id in shopid. In both cases the id may be posted through Utils.postReport on a background thread
 * before the screen closes. The options menu opens the profile, staff, report and sync screens.
 */
package com.jaldenix.pos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class AddShopActivity extends Activity {
EditText ETshopname,ETcontactname,ETlocation,ETmobno,ETcredit;
Button BTsave;
Sqldatabase db;
String name,password;
double credit;
/**
 * Set only in onCreate from the intent; the save handler reads it to choose between update and
 * insert.
 */
boolean is_editing=false;
/**
 * Holds the id of the row being edited, or after an insert the new row's id; the reporting thread
 * reads it.
 */
long shopid=0;
protected Context context;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	context=this;
	if(getIntent().hasExtra("editing")){
		is_editing=true;
		shopid=getIntent().getLongExtra("shopid", 0);
	}
	 name=Utils.SharedPreferencesContain(this, "name");
	 password=Utils.SharedPreferencesContain(this, "pass");
	db=new Sqldatabase(this);
	setContentView(R.layout.shop);
	
	  // The demo limit applies only to new shops, so editing is never blocked. With "demo"/"demo",
	  // ten or more existing rows (more than nine) close the screen.
	  if((name.equals("demo")&&password.equals("demo"))&&!is_editing)
      	{
      		
      		if(db.getCount("Shop_Table")>9)
      		{
      			Toast.makeText(this, "You have reached limit for Demo application", Toast.LENGTH_SHORT).show();
      			finish();
      		}
      
      	}
	  ETshopname=(EditText)findViewById(R.id.ETstorename);
	  ETcontactname=(EditText)findViewById(R.id.ETcontactname);
	  ETmobno=(EditText)findViewById(R.id.ETmobno);
	  ETlocation=(EditText)findViewById(R.id.ETlocation);
	  ETcredit=(EditText)findViewById(R.id.ETShopcredit);
	  BTsave=(Button)findViewById(R.id.BTshopsave);
		if(is_editing){
			db=new Sqldatabase(this);
			Cursor c=db.getShopDetails(shopid);
			// The fields are filled from the first row returned for shopid.
			c.moveToFirst();
			ETshopname.setText(c.getString(c.getColumnIndex("storename")));
			ETcontactname.setText(c.getString(c.getColumnIndex("contactname")));
			ETmobno.setText(c.getString(c.getColumnIndex("mobilenumber")));
			ETlocation.setText(c.getString(c.getColumnIndex("location")));
			ETcredit.setText(c.getString(c.getColumnIndex("balcredit")));
			// credit keeps the balance as a double, apart from the text placed in the field.
			credit = c.getDouble(c.getColumnIndex("balcredit"));
			c.close();
		}
	  BTsave.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			
			ContentValues cv=new ContentValues();
			cv.put("storename",ETshopname.getText().toString());
			cv.put("contactname",ETcontactname.getText().toString());
			cv.put("location", ETlocation.getText().toString());
			cv.put("mobilenumber",ETmobno.getText().toString());
			// balcredit is stored as the raw field text and is not parsed, so no number check
			// happens on save.
			cv.put("balcredit",ETcredit.getText().toString());
			if(is_editing){
				db.sqlupdate("Shop_Table", cv, "_id", String.valueOf(shopid));
			}
			else
			shopid=db.sqlins("Shop_Table", cv);
			
			// The id is posted only with a network connection and outside demo mode, on a separate
			// thread so that the toast and finish are not delayed.
			if(Utils.CheckNet(context)&&!Utils.checkdemo(context)){
				new Thread(){
					public void run(){
						
						Utils.postReport(context, "Shop_Table", shopid+"");
					}
				}.start();
			}
			Toast.makeText(AddShopActivity.this, "Shop saved", Toast.LENGTH_SHORT).show();
			finish();
		}
	});
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	 getMenuInflater().inflate(R.menu.dashboard_menu, menu);
	    return true;
}


@Override
public boolean onOptionsItemSelected(MenuItem item) {
	
	// Stays false for any item id not listed, so the system can handle the item instead.
	boolean ret_state=false;
		switch(item.getItemId())
		{
	
		
		case R.id.menu_profile:
		{
			Intent openlay1=new Intent(this, ProfileMenu.class);
            startActivity(openlay1);
            ret_state=true;
            break;
		}
		// menu_Stock is reported as handled but opens no screen.
		case R.id.menu_Stock:
		{
			
			ret_state=true;
			break;
		}
		case R.id.menu_Staff:
		{
			Intent openlay1=new Intent(this, StaffActivity.class);
            startActivity(openlay1);
            ret_state=true;
			break;
		}
		case R.id.menu_report:
		{
			Intent openlay1=new Intent(this, ShowReport.class);
            startActivity(openlay1);
            ret_state=true;
			break;
        }
		case R.id.men_sync:
		{
			Intent openlay1=new Intent(this, Sync.class);
            startActivity(openlay1);
            ret_state=true;
			break;
        }
		
	}
	return ret_state;
}
}
