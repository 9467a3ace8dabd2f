/*
 * Collects a stock item's name, code, price, quantity and VAT from form fields and inserts them as
 * one row in Stock_Table through Sqldatabase. On save, existing rows are checked first by name and
 * then by code, and a match is refused with a toast. Only when neither check finds a row are the
 * numbers parsed and the row inserted. The new row id may then be handed to Utils.postReport on a
 * background thread, and control moves to StockActivity.
 */
package com.jaldenix.pos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class AddItemActivity extends Activity {
	EditText ETname,ETprice,ETcode,ETqty,ETvat;
	Button BTsave;
	Sqldatabase db;
	String[] ids;
	String name,password;
	private Context context;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.additem);
	ETname=(EditText)findViewById(R.id.etItemName);
	context=this;
	ETcode=(EditText)findViewById(R.id.etItemcode);
	ETqty=(EditText)findViewById(R.id.etItemQTY);
	ETprice=(EditText)findViewById(R.id.etItemPrice);
	ETvat=(EditText)findViewById(R.id.etItemVat);
	BTsave=(Button)findViewById(R.id.btItemSave);
	db=new Sqldatabase(this);	
	name=Utils.SharedPreferencesContain(this, "name");
	password=Utils.SharedPreferencesContain(this, "pass");
	  // With the stored login "demo"/"demo", the activity is finished as soon as Stock_Table
	  // already holds more than five rows, for example six.
	  if(name.equals("demo")&&password.equals("demo"))
      	{
      		
      		if(db.getCount("Stock_Table")>5)
      		{
      			Toast.makeText(this, "You have reached limit for Demo application", Toast.LENGTH_SHORT).show();
      			finish();
      		}
      
      	}
	BTsave.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// quotes in the name are doubled so they stay inside the SQL literal
			Cursor c1=db.sqlQuery("select *  from Stock_Table where itemname = '"+ETname.getText().toString().replace("'", "''")+"'");
				
			if(c1.getCount()>0){
				c1.close();
				Toast.makeText(AddItemActivity.this,"Item Already Exists",Toast.LENGTH_SHORT).show();
			}
			else{
			c1.close();
			try{
				// The code text is parsed as an int here, so non-numeric input throws and goes to
				// the catch at the end, which shows "Enter Valid Values".
				c1=db.sqlQuery("select *  from Stock_Table where itemcode = "+Integer.parseInt(ETcode.getText().toString()));
				
				if(c1.getCount()>0){
					c1.close();
					Toast.makeText(AddItemActivity.this,"Item Already Exists",Toast.LENGTH_SHORT).show();
				}
				else{
				c1.close();
				double price=Double.parseDouble(ETprice.getText().toString());
				
				Log.i("price", ""+price);
				int code=Integer.parseInt(ETcode.getText().toString());
				double qty=Double.parseDouble(ETqty.getText().toString());
				// VAT is optional: blank or unparseable text leaves it at 0 instead of stopping
				// the save.
				double vat=0;
				try{
					vat=Double.parseDouble(ETvat.getText().toString());
					
				}
				catch(Exception exe){}
				
				ContentValues cv=new ContentValues();
				cv.put("itemname",ETname.getText().toString());
				cv.put("itemcode",code);
				cv.put("itemprice",price);
				cv.put("itemquantity",qty);
				cv.put("itemvat",vat);
				// id is final so the anonymous thread below can capture it.
				final long id=db.sqlins("Stock_Table", cv);
				Toast.makeText(AddItemActivity.this,"Item Added",Toast.LENGTH_SHORT).show();

				

				// The row id is passed on only with a network connection and outside demo mode.
				// The call runs on its own thread, so the screen goes on to StockActivity without
				// waiting for it.
				if(Utils.CheckNet(context)&&!Utils.checkdemo(context)){
					new Thread(){
						public void run(){
							
							Utils.postReport(context, "Stock_Table", id+"");
						}
					}.start();
					
				}
				Intent openlay1=new Intent(AddItemActivity.this,StockActivity.class);
				startActivity(openlay1);
				AddItemActivity.this.finish();
				
			}
			}
			catch(Exception e){
				// A parse failure of code, price or quantity ends here, before any insert.
				Toast.makeText(AddItemActivity.this, "Enter Valid Values", Toast.LENGTH_SHORT).show();
			}
		}
		}
	});
}
}
