package com.jaldenix.pos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Edits the stock item whose _id StockActivity passes as "id", on the add-item form.
 */
public class EditItemActivity extends Activity {

	EditText ETname, ETcode, ETqty, ETprice, ETvat;
	Button BTsave;
	Sqldatabase db;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.additem);
		// The _id arrives as a string and is used as-is in both the query and the update.
		id = getIntent().getStringExtra("id");
		ETname = (EditText) findViewById(R.id.etItemName);
		ETcode = (EditText) findViewById(R.id.etItemcode);
		ETqty = (EditText) findViewById(R.id.etItemQTY);
		ETprice = (EditText) findViewById(R.id.etItemPrice);
		ETvat = (EditText) findViewById(R.id.etItemVat);
		BTsave = (Button) findViewById(R.id.btItemSave);
		BTsave.setText("Update");
		db = new Sqldatabase(this);
		Cursor c = db.getdb().rawQuery("select * from Stock_Table where _id = ?", new String[] { id });
		// When no row has this _id, the form stays empty.
		if (c.moveToFirst()) {
			ETname.setText(c.getString(c.getColumnIndex("itemname")));
			ETcode.setText(c.getString(c.getColumnIndex("itemcode")));
			ETqty.setText(c.getString(c.getColumnIndex("itemquantity")));
			// Price and VAT are shown as doubles, for example "12.0".
			ETprice.setText(String.valueOf(c.getDouble(c.getColumnIndex("itemprice"))));
			ETvat.setText(String.valueOf(c.getDouble(c.getColumnIndex("itemvat"))));
		}
		c.close();
		BTsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ContentValues cv = new ContentValues();
				try {
					// code, price and quantity must be numbers; only the VAT falls back to 0
					cv.put("itemcode", Integer.parseInt(ETcode.getText().toString()));
					cv.put("itemprice", Double.parseDouble(ETprice.getText().toString()));
					// The quantity is saved as a double, though it was shown in the form exactly
					// as stored.
					cv.put("itemquantity", Double.parseDouble(ETqty.getText().toString()));
				} catch (NumberFormatException e) {
					Toast.makeText(EditItemActivity.this, "Enter Valid Values", Toast.LENGTH_SHORT).show();
					return;
				}
				double vat = 0;
				// An empty field or text that is not a number both save a VAT of 0.
				try {
					vat = Double.parseDouble(ETvat.getText().toString());
				} catch (Exception exe) {
				}
				cv.put("itemvat", vat);
				cv.put("itemname", ETname.getText().toString());
				db.sqlupdate("Stock_Table", cv, "_id", id);
				// StockActivity is opened again so that its list shows the change.
				startActivity(new Intent(EditItemActivity.this, StockActivity.class));
				finish();
			}
		});
	}
}
