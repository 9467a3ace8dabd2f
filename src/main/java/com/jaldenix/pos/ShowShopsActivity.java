/*
 * Shows the shop list from Sqldatabase in a ListView and lets the user filter it, open a shop, or
 * long-press a shop to call, edit or delete it. Every call to setdata rebuilds the database
 * helper, the cursor and the adapter, and stores them in fields. onCreate calls setdata once with
 * empty text, and the search box calls it again on every text change. The long-press, click and
 * resume handlers all use the cursor field, so they always act on the most recent query. A delete
 * removes the row locally first, then sends a delete request to the server on a background thread.
 */
package com.jaldenix.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class ShowShopsActivity extends Activity {
	
	Sqldatabase database;
	Cursor cursor;
	SimpleCursorAdapter adapter;
	ListView shopListView;
	CheckBox streetCheckBox;
	EditText searchEdit;
	/**
	 * Holds the _id, as a string, of the shop being deleted so the background thread can read it
	 * after the row is gone.
	 */
	String ids=null;
	/**
	 * Column indexes are read from the current cursor in setdata and then used by the ViewBinder;
	 * getColumnIndex gives -1 for a column the query lacks.
	 */
	int contactNameColumn,storeNameColumn,locationColumn,mobileNumberColumn;
	
	int selectedIndex = 0;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoplist);
        
        Button BTShopadd = (Button)findViewById(R.id.BTShopadd);
        Button BTMenu = (Button)findViewById(R.id.btMenu);
	 	   
		// On tablets the button opens the options menu. Elsewhere it is hidden with INVISIBLE,
		// which still keeps its space in the layout.
		if(Utils.isTablet(this))
		{
	 		BTMenu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					openOptionsMenu();
				}
			});
	 	}
	 	else
	 	{
	 		BTMenu.setVisibility(View.INVISIBLE);
	 	}
        
        BTShopadd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ShowShopsActivity.this,AddShopActivity.class);
				startActivity(i);
			}
		});
        LinearLayout layout = (LinearLayout) findViewById(R.id.addViewLay);
        streetCheckBox = (CheckBox) findViewById(R.id.cbStreet);
        searchEdit = (EditText) findViewById(R.id.etSearch);
        // When checkdemo is true, loadadd fills the layout; otherwise the layout is hidden.
        if(Utils.checkdemo(this))
        {
        	Utils.loadadd(this,layout);	
        } 
        else
        {
        	layout.setVisibility(LinearLayout.INVISIBLE);
        }
       
        shopListView = (ListView) findViewById(R.id.LVShop);
        shopListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position is copied into a final local because the dialog listener runs later
				// and can only capture final values.
				final int selitem = position;
				AlertDialog.Builder buil = new AlertDialog.Builder(ShowShopsActivity.this);
				buil.setTitle("Select Action");
				buil.setItems(new CharSequence[]
		                      {"Call", "Edit Details", "Delete Shop"},
		               new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int which) {
		                	  
		                       // The 'which' argument contains the index position
		                       // of the selected item
		                       if(which == 0)
		                       {
		                    	   // Each branch moves the shared cursor back to the long-pressed
		                    	   // row, because other handlers or a requery may have moved it
		                    	   // since.
		                    	   cursor.moveToPosition(selitem);
		                    	   String number = cursor.getString(cursor.getColumnIndex("mobilenumber"));
		                    	   try
		                    	   {
		                    		   // ACTION_CALL dials the number directly. If starting it
		                    		   // throws, the catch shows a toast instead.
		                    		   Intent callIntent = new Intent(Intent.ACTION_CALL);
			                           callIntent.setData(Uri.parse("tel:"+number));
			                           startActivityForResult(callIntent, 0);
		                    	   }
		                    	   catch (Exception e) {
		                    		   Toast.makeText(ShowShopsActivity.this,"Not a valid Number", Toast.LENGTH_SHORT).show();
		                    	   }
		                    	   
		                    	   
		                       }
		                       else if(which == 1)
		                       {
		                    	   cursor.moveToPosition(selitem);
		                    	   Intent i = new Intent(ShowShopsActivity.this,AddShopActivity.class);
		                    	   i.putExtra("editing",true);
		                    	   // The id is passed here as a long, while onItemClick passes
		                    	   // shopid to PurchaseActivity as a string.
		                    	   i.putExtra("shopid", cursor.getLong(cursor.getColumnIndex("_id")));
		                    	   startActivity(i);
		                       }
		                       else if(which == 2)
		                       {
		                    	   cursor.moveToPosition(selitem);
		                    	   // The id is read before the delete because the row can no
		                    	   // longer be read once it is removed and the cursor is
		                    	   // requeried.
		                    	   ids = cursor.getString(cursor.getColumnIndex("_id"));
		                    	   database.sqldelteshop(cursor.getLong(cursor.getColumnIndex("_id")));
		                    	   // The server post runs off the UI thread. It sends the row id,
		                    	   // the action, the stored uid and the table name.
		                    	   Thread thread=new Thread() {
		                    	      public void run() {
		                    	    	  ContentValues cv = new ContentValues();
		                    	    	  cv.put("id",ids);
		                    	    	  cv.put("process","delete");
		                    	    	  cv.put("uid",Utils.SharedPreferencesContain(ShowShopsActivity.this,"uid"));
		                    	    	  cv.put("table", "Shop_Table");
		                    	    	  Utils.postDataToServer("api.php", cv);
		                    	    	} 
		                    	    	 
		                    	    };
		                    	    	thread.start();
		                    	    	
		                    	   // Requerying drops the deleted row from the list right away,
		                    	   // without waiting for the server post to finish.
		                    	   cursor.requery();
		                    	   
		                       } 
		                   }
		            });
				buil.create().show();
				return true;
			}
		});
        shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent i = new Intent(ShowShopsActivity.this,PurchaseActivity.class);
				// The clicked list position matches the cursor row, since the adapter is bound
				// straight to this cursor.
				cursor.moveToPosition(position);
				i.putExtra("shopid", cursor.getString( cursor.getColumnIndex("_id")));
				i.putExtra("shopname", cursor.getString( cursor.getColumnIndex("storename")));
				startActivity(i);
			}
		});
        searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The whole current text is searched again on every keystroke, which replaces the
				// cursor and the adapter each time.
				setdata(searchEdit.getText().toString());
				Log.i("text","********************   "+searchEdit.getText().toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				
			}
		});
        setdata("");
    }
	
	public void setdata(String find)
	{
		// A new helper is made on every call, and the field is replaced with it.
		database = new Sqldatabase(this);
		
		int id=-1;
		try{
			// Text longer than 8 characters is cut to its first 8 before parsing. This keeps the
			// number inside int range, since 99999999 is below 2^31. For example, "123456789"
			// gives id 12345678, while "abc" or "" throws and leaves id at -1.
			if(find.length()>8)
			{
				String parfind = find.substring(0, 8);
				id = Integer.parseInt(parfind);
			}
			else
			{
				id = Integer.parseInt(find);
			}
	        
		}catch (Exception e) {
			// not a number, search by name instead
		}
		// escape quotes so the search text stays inside the SQL literal
		String escaped = find.replace("'", "''");
		try{
			if(find.length()>0)
			{
				// With the street box unchecked, the search matches a prefix of _id or storename.
				// With it checked, it matches the text anywhere in location.
				if(!streetCheckBox.isChecked())
				{
					// Only a non-negative number selects the _id search. The query still uses the
					// full escaped text: "123456789" searches _id like '123456789%'. A negative
					// input such as "-5" gives id -5 and falls through to the storename search.
					if(id > -1)
					{
						cursor = database.sqlQuery("select * from Shop_Table where _id like '"+escaped+"%'");
					}
					else
					{
						cursor = database.sqlQuery("select * from Shop_Table where storename like '"+escaped+"%'");
					}
				}
				else
				{
					cursor = database.sqlQuery("select * from Shop_Table where location like '%"+escaped+"%'");	
				}
			}
			else
			{
				cursor = database.sqlread("Shop_Table");
			}
		}catch (Exception e) {
			// Any failure while querying falls back to the whole table, so cursor is never left
			// unset before the column lookups below.
			cursor = database.sqlread("Shop_Table");
			Log.i("error on getdata", e.toString());
		}
        // The cursor is tied to the activity lifecycle, so the activity deactivates and requeries
        // it along with itself.
        startManagingCursor(cursor);
        
        contactNameColumn  = cursor.getColumnIndex("contactname");
        storeNameColumn  = cursor.getColumnIndex("storename");
        locationColumn  = cursor.getColumnIndex("location");
        mobileNumberColumn  = cursor.getColumnIndex("mobilenumber");
        // storename is bound to the row's name view and contactname to its details view. The
        // ViewBinder then takes over how both views are filled.
        adapter = new SimpleCursorAdapter(this,R.layout.shop_list_row,cursor,new String[] { "storename","contactname" }, new int[] {R.id.shoplist_row_name,R.id.shoplist_row_details },SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                 // Rows alternate backgrounds by even or odd cursor position. The background is
                 // set on the parent of each bound view, so the same row gets it once per bound
                 // column.
                 if(cursor.getPosition()%2==0){
                    ((View)view.getParent()).setBackgroundResource(R.drawable.stock_row_bg2);
                
                 }
                    else{
                    ((View)view.getParent()).setBackgroundResource(R.drawable.stock_row_bg1);

                    }
                	
                // The store name is shown alone. The contactname view gets a combined "contact ,
                // location , mobile" string, for example "Ravi , Main St , 98765".
                if(storeNameColumn==columnIndex){
                	TextView shname = (TextView) view;
	               	shname.setText(cursor.getString(storeNameColumn));
	               }
	               else if(contactNameColumn==columnIndex){
	            	   TextView shdet = (TextView) view;
	            	   shdet.setText(cursor.getString(contactNameColumn)+" , "+cursor.getString(locationColumn)+
		               		" , "+cursor.getString(mobileNumberColumn));
	               }
	               
	                // Returning true for every column stops the adapter from also doing its
	                // default text binding.
	                return true;
            }
        });

        shopListView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the cursor is already set by setdata("").
		// Requerying here shows changes made in other screens, such as an added or edited shop.
		cursor.requery();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.dashboard_menu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		Intent openlay1;
	    // Each known menu id starts its activity and marks the event handled. Any other id returns
	    // false, so the system can handle it.
	    switch (item.getItemId()) {
	        case R.id.menu_profile:
	        	openlay1 = new Intent(ShowShopsActivity.this,ProfileMenu.class);
				ShowShopsActivity.this.startActivity(openlay1);
	            handled = true;
	            break;
	        case R.id.menu_Stock:
	        	openlay1 = new Intent(ShowShopsActivity.this,StockActivity.class);
				ShowShopsActivity.this.startActivity(openlay1);
	            handled = true;
	            break;
	        case R.id.menu_Staff:
	        	openlay1 = new Intent(ShowShopsActivity.this,StaffActivity.class);
				ShowShopsActivity.this.startActivity(openlay1);
	            handled = true;
	            break;
	        case R.id.menu_report:
	        	openlay1 = new Intent(ShowShopsActivity.this,ShowReport.class);
				ShowShopsActivity.this.startActivity(openlay1);
	            handled = true;
	            break;
	        case R.id.men_sync:
	        	openlay1 = new Intent(ShowShopsActivity.this,Sync.class);
				ShowShopsActivity.this.startActivity(openlay1);
	            handled = true;
	            break;
	        case R.id.menu_pstock:
	        	openlay1 = new Intent(ShowShopsActivity.this,StockReportActivity.class);
				ShowShopsActivity.this.startActivity(openlay1);
	            handled = true;
	            break;
			
	    }
	    return handled;
	}
}
