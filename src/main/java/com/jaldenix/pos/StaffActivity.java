/*
 * Lists staff records from the local database and lets the user add, edit, delete or call a staff
 * member. onCreate wires the buttons and row taps, then calls getdata, which fills the adapter and
 * a parallel ids array from db.getStaff(). A row tap stores its position in Pos and opens
 * alertbox, whose actions all look up ids[Pos]. Delete sends a delete request to the server on a
 * separate thread while removing the row locally and reloading the list. Edit and Add start
 * another screen and finish this one, and the options menu moves between the dashboard screens.
 */
package com.jaldenix.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class StaffActivity extends Activity {
	
	/**
	 * Holds one five-slot String[] per staff row; getdata replaces it with a new, empty adapter on
	 * every reload.
	 */
	BillAdapter badapt;
	Sqldatabase db;
	/**
	 * Position of the last tapped row, used as the index into ids by the dialog actions.
	 */
	int Pos;
	/**
	 * Record _id values in list order, so ids[Pos] is the id of the tapped row; getdata fills it
	 * in step with the adapter.
	 */
	String[] ids;
	ListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff);
		lv = (ListView)findViewById(R.id.LVitems);
		
		badapt = new BillAdapter(this);
		lv.setAdapter(badapt);
		
		Button BtAdd = (Button)findViewById(R.id.btAddstaff);
		
		Button BTMenu = (Button) findViewById(R.id.btMenu); 
	    // On tablets the on-screen button opens the options menu; elsewhere it is made INVISIBLE,
	    // which still keeps its space in the layout.
	    if(Utils.isTablet(this)){
	    	BTMenu.setOnClickListener(new View.OnClickListener() {                
		            @Override
		            public void onClick(View v) {
	    		         openOptionsMenu();
		            }
		        });
	    }else{
	    	BTMenu.setVisibility(Button.INVISIBLE);
	    }
		
		
		BtAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent openlay1 = new Intent(StaffActivity.this,
						AddStaffActivity.class);
				startActivity(openlay1);
				finish();

			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position, which matches the index in ids because getdata adds
				// adapter rows and ids entries in the same order.
				Pos = arg2;
				alertbox();
			}
		});
		// db only has to exist before getdata runs below; the listeners above use it only when
		// tapped, which happens after onCreate returns.
		db = new Sqldatabase(this);
		
	
			getdata();
		

	}
	/**
	 * Rebuilds the list from scratch with a new adapter. The cursor is read by column position, so
	 * its column order must match: 1 name, 3 contact number, 6 advance paid, 5 salary.
	 */
	public void getdata() {
		// A fresh adapter drops the rows of the previous load, so reloading does not duplicate
		// entries.
		badapt = new BillAdapter(this);
		lv.setAdapter(badapt);
		
		 Cursor c = db.getStaff();
		 
		 if(c.getCount() > 0){
			 Log.i(" dfvdfv`",c.getCount()+"'");
			 // One id slot per row, and i indexes both ids and the adapter rows: with 3 rows,
			 // ids[0..2] match list positions 0..2.
			 ids = new String[c.getCount()];
			 String name,contact, advance , salary;
			 int i = 0;
			 c.moveToFirst();
			 
			while(!c.isAfterLast()) {
				 name = c.getString(1);
				 contact = c.getString(3);
				 advance = c.getString(6);
				 salary = c.getString(5);
				 // Unlike the other fields, _id is looked up by column name, so its position in
				 // the cursor does not matter.
				 ids[i] = c.getString(c.getColumnIndex("_id"));
				
				 // Row slots 0 to 4 are name, contact number, a blank third field, advance and
				 // salary, in the order getView fills them.
				 badapt.addEntry(new String[] { name ,contact," ",advance,salary});
				 c.moveToNext(); i++;
			}
		 }
		 // Closed whether or not any rows were read.
		 c.close();
	}
	public void alertbox() {
		// setButton, setButton2 and setButton3 fill the dialog's positive, negative and neutral
		// buttons.
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("AucupaPOS");
		alert.setButton("Delete", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				try {
					// Parsing first ensures the id is numeric before the server request or the
					// local delete runs; the request sends this id, as getdata() below replaces ids.
					final int id = Integer.parseInt(ids[Pos]);
				    // The request runs on its own thread, so the local delete and reload below do
				    // not wait for it, and their order relative to the request is not fixed.
				    Thread t = new Thread() {
						
						public void run() {
							ContentValues cv = new ContentValues();

							cv.put("id", id);
							cv.put("process", "delete");
							// The uid is read from shared preferences when the thread runs, not
							// when the dialog is tapped.
							cv.put("uid",Utils.SharedPreferencesContain(StaffActivity.this,"uid"));
							cv.put("table", "Staff_Table");
							Utils.postDataToServer("api.php", cv);
						}
					};
					t.start();
					// The local row is removed by the same numeric id the request sends, then the
					// connection is reopened and the list rebuilt.
					db.sqldeltestaff(id);
					db.sqlclose();
					db.sqlopen();
					getdata();
				} catch (Exception e) {
				}
			}
		});
		alert.setButton2("Edit", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				try {
					// The parsed value is discarded; the call only checks that the id is numeric,
					// and a NumberFormatException skips the launch through the outer catch.
					Integer.parseInt(ids[Pos]);

					Intent i = new Intent(StaffActivity.this,
							EditStaffActivity.class);

					// The edit screen receives the fixed type "bill" and the id as its original
					// string.
					i.putExtra("type", "bill");
					try {
						Log.i("id", ids[Pos]+"");
						i.putExtra("id",ids[Pos]);
					} catch (Exception e) {
						e.printStackTrace();
					}

					startActivity(i);
					finish();
				} catch (Exception e) {
				}

			}
		});

		alert.setButton3("Call", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				try {
					final int id = Integer.parseInt(ids[Pos]);
					// id comes from parseInt, so only an integer's text is joined into the SQL.
					Cursor d = (db.sqlQuery("select * from Staff_Table where _id = "+id));
					d.moveToFirst();
					String no = "";
					
					// The loop keeps the contact number of the last matching row; if no row
					// matches, no stays "" and the call gets "tel:" alone.
					while(!d.isAfterLast()){
						no = d.getString(d.getColumnIndex("contactnumber"));
						 d.moveToNext();
					}
					d.close();
					try {
					      // ACTION_CALL dials at once; if starting it throws, for example a
					      // SecurityException without the CALL_PHONE permission, the toast is
					      // shown instead.
					      Intent callIntent = new Intent(Intent.ACTION_CALL);
					      callIntent.setData(Uri.parse("tel:"+no));
					      startActivityForResult(callIntent, 0);
					    } catch (Exception e) {
					      Toast.makeText(StaffActivity.this, "Not a valid Number", Toast.LENGTH_SHORT).show();
					    }
					// After the call is started, the connection is reopened and the list reloaded
					// as in Delete.
					db.sqlclose();
					db.sqlopen();
					getdata();
				} catch (Exception e) {
				}
			}
		});
		alert.show();

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dashboard_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True for each handled menu id, including the current screen, so the menu treats it as
		// consumed; false lets other ids pass on.
		boolean MenuChoice;
		switch (item.getItemId()) {
		case R.id.menu_profile:
			MenuChoice = true;
			Intent openlay1 = new Intent(this, ProfileMenu.class);
			startActivity(openlay1);
			break;
		case R.id.menu_Stock:
			MenuChoice = true;
			 openlay1 = new Intent(this, StockActivity.class);
			startActivity(openlay1);
			break;
		case R.id.menu_Staff:
			// already on this screen
			MenuChoice = true;
			break;
		case R.id.menu_report:
			MenuChoice = true;
			 openlay1 = new Intent(this, ShowReport.class);
			startActivity(openlay1);
			break;
		case R.id.men_sync:
			MenuChoice = true;
			 openlay1 = new Intent(this, Sync.class);
			startActivity(openlay1);
			break;
		case R.id.menu_pstock:
			MenuChoice = true;
			 openlay1 = new Intent(this, StockReportActivity.class);
			startActivity(openlay1);
			break;
		default:
			MenuChoice = false;
		}

		return MenuChoice;
	}
	/**
	 * Row adapter over comm, where each entry is the five-slot array built in getdata.
	 */
	private class BillAdapter extends BaseAdapter {
		Context context;
		List<String[]> comm;
		LayoutInflater inflator;

		public BillAdapter(Context context) {

			this.context = context;
			comm = new ArrayList<String[]>();
			inflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return comm.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row's array.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call; convertView is not reused.
			View view = inflator.inflate(R.layout.staff_row_item, null);

			// Alternating backgrounds: position 0 gets stock_row_bg2, position 1 gets
			// stock_row_bg1, and so on.
			if ((position % 2) == 0) {
				view.setBackgroundResource(R.drawable.stock_row_bg2);
			} else {
				view.setBackgroundResource(R.drawable.stock_row_bg1);
			}

			TextView itmname = (TextView) view.findViewById(R.id.pur_itm_name);
			TextView itmcode = (TextView) view.findViewById(R.id.pur_itm_code);
			TextView itmquan = (TextView) view.findViewById(R.id.pur_itm_quan);
			TextView itmunitp = (TextView) view
					.findViewById(R.id.pur_itm_unitprice);
			TextView itmtotp = (TextView) view
					.findViewById(R.id.pur_itm_totlprice);


			itmname.setText(comm.get(position)[0]);
			itmcode.setText(comm.get(position)[1]);

			itmquan.setText(comm.get(position)[2]);
			itmunitp.setText(comm.get(position)[3]);
			itmtotp.setText(comm.get(position)[4]);

			return view;
		}

		/**
		 * Each add notifies the list, so it redraws once per added row during getdata.
		 */
		public void addEntry(String[] entry) {
			comm.add(entry);
			this.notifyDataSetChanged();
		}

	}

}
