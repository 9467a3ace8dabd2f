/*
 * Lists stock items from the local database with quantity, unit price and line total, and lets the
 * user add, edit or delete an item. onCreate wires the buttons and row taps, then getdata fills
 * the adapter and a parallel ids array, with prices rounded by RoundDecimal. A row tap stores its
 * position in Pos and opens alertbox, whose actions look up ids[Pos]. Delete sends a delete
 * request to the server on a separate thread while removing the item locally and reloading. The
 * options menu moves between dashboard screens and, through setMenuBackground, gives legacy icon
 * menu items a white background.
 */
package com.jaldenix.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StockActivity extends Activity {

	/**
	 * Holds one five-slot String[] per item row; replaced by getdata on every reload.
	 */
	BillAdapter badapt;
	Sqldatabase db;
	/**
	 * Position of the last tapped row, used as the index into ids.
	 */
	int Pos;
	/**
	 * Item _id values in list order, so ids[Pos] is the id of the tapped row.
	 */
	String[] ids;
	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock);
		Button BTMenu = (Button) findViewById(R.id.btMenu); 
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
		// lv must be found before getdata runs, since getdata attaches a new adapter to it.
		lv = (ListView) findViewById(R.id.LVitems);

		badapt = new BillAdapter(this);
		lv.setAdapter(badapt);

		Button BtAdd = (Button) findViewById(R.id.btAddItem);

		BtAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openlay1 = new Intent(StockActivity.this,
						AddItemActivity.class);
				startActivity(openlay1);
				finish();

			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Pos = arg2;
				Log.d("pos", Pos + "");
				alertbox();
			}
		});

		db = new Sqldatabase(this);

		getdata();

	}

	/**
	 * Rebuilds the list with a new adapter from db.getItem(). Columns are looked up by name, so
	 * their order in the cursor does not matter. itemprice and itemquantity must parse as numbers;
	 * otherwise Double.parseDouble throws out of getdata.
	 */
	public void getdata() {
		badapt = new BillAdapter(this);
		lv.setAdapter(badapt);


		Cursor c = db.getItem();

		if (c.getCount() > 0) {
			// One id slot per row; i indexes both ids and the adapter rows, so ids[Pos] matches
			// the tapped position.
			ids = new String[c.getCount()];

			int i = 0;
			c.moveToFirst();

			while (!c.isAfterLast()) {

				String name = c.getString(c
						.getColumnIndex("itemname"));
				String code = c.getString(c
						.getColumnIndex("itemcode"));
				String quan = c.getString(c
						.getColumnIndex("itemquantity"));
				String price = c.getString(c
						.getColumnIndex("itemprice"));
				ids[i] = c.getString(c.getColumnIndex("_id"));
				// The line total is computed from the unrounded values: price 2.5 and quantity 3
				// give 7.5.
				double pr = Double.parseDouble(price)
						* Double.parseDouble(quan);

				// Slots are name, code, quantity as stored, rounded unit price and rounded total;
				// a double's text drops trailing zeros, so 7.5 shows as "7.5", not "7.50".
				badapt.addEntry(new String[] {
						name,
						code,
						quan,
						RoundDecimal(Double.parseDouble(price), 2) + "",
						RoundDecimal(pr, 2) + "" });
				c.moveToNext();
				i++;
			}
		}
		c.close();
	}

	public void alertbox() {
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("AucupaPOS");
		alert.setButton("Delete", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				try {
					// Must be numeric before the server request and the local delete run. The request
					// sends this id, as getdata() below replaces ids.
					final int id = Integer.parseInt(ids[Pos]);
					// The request runs on its own thread, so the local delete and reload below do
					// not wait for it.
					Thread t = new Thread() {

						public void run() {
							ContentValues cv = new ContentValues();

							cv.put("id", id);
							cv.put("process", "delete");
							cv.put("table", "Stock_Table");
							cv.put("uid",
									Utils.SharedPreferencesContain(
											StockActivity.this, "uid"));
							// Logs the id, table and uid joined with no separators.
							Log.i("dee",
									id
											+ ""
											+ "Stock_Table"
											+ ""
											+ Utils.SharedPreferencesContain(
													StockActivity.this, "uid"));
							Utils.postDataToServer("api.php", cv);
						}
					};
					t.start();
					// Removes the item locally by the same id the request sends, then reopens the
					// connection and reloads the list.
					db.sqldeltestock(id);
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
					// Only checks that the id is numeric; a NumberFormatException skips the launch
					// through the outer catch.
					Integer.parseInt(ids[Pos]);

					Intent i = new Intent(StockActivity.this, EditItemActivity.class);

					i.putExtra("type", "bill");
					try {
						Log.i("id", ids[Pos] + "");
						i.putExtra("id", ids[Pos]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// finish only marks this screen to close, so the startActivity call below
					// still launches the edit screen.
					finish();

					startActivity(i);
				} catch (Exception e) {
				}

			}
		});

		alert.show();

	}

	/**
	 * Rounds to iRoundTo decimal places with half-even rounding. new BigDecimal(double) keeps the
	 * exact binary value, so 2.675, stored as 2.67499..., becomes 2.67; half-even only decides
	 * exact ties such as 0.125 to 0.12. NaN or infinity make the constructor throw, and the catch
	 * returns 0.0.
	 */
	public double RoundDecimal(double dAmount, int iRoundTo) {
		double dTotal = 0.0;
		try {
			BigDecimal bg = new BigDecimal(dAmount);
			bg = bg.setScale(iRoundTo, BigDecimal.ROUND_HALF_EVEN);
			dTotal = bg.doubleValue();
		} catch (Exception e) {

		}
		return dTotal;
	}

	// Gives the legacy options-menu items a white background
	protected void setMenuBackground() {
		// The factory is asked about each view the inflater creates; returning null lets the
		// inflater build that view normally.
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {

			@Override
			public View onCreateView(String name, Context context,
					AttributeSet attrs) {
				// Only the icon menu item view is built here, by createView, so its background can
				// be changed.
				if (name.equalsIgnoreCase(
						"com.android.internal.view.menu.IconMenuItemView")) {
					try { 
						LayoutInflater f = getLayoutInflater();
						final View view =  f.createView(name, null, attrs);
						 // The white background is set in a posted runnable, so it is applied
						 // after the current inflation pass finishes.
						 new  Handler().post(new Runnable() {
							 @Override
							 public void run() {
							view.setBackgroundResource(android.R.color.white);

							 }
						 });
						
						return view;
					}
					catch (InflateException e) {}
					catch (ClassNotFoundException e) {}
				}
				// Other names and failed creation fall through to null, leaving the default
				// inflation.
				return null;
			}
		});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dashboard_menu, menu);
		// Installs the inflater factory after the menu items are inflated.
		setMenuBackground();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True for each handled menu id, including the current screen; false lets other ids pass
		// on.
		boolean MenuChoice;
		switch (item.getItemId()) {
		case R.id.menu_profile:
			MenuChoice = true;
			Intent openlay1 = new Intent(this, ProfileMenu.class);
			startActivity(openlay1);
			break;
		case R.id.menu_Stock:
			// already on this screen
			MenuChoice = true;
			break;
		case R.id.menu_Staff:
			MenuChoice = true;
			openlay1 = new Intent(this, StaffActivity.class);
			startActivity(openlay1);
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
			View view = inflator.inflate(R.layout.purchase_row_item, null);

			// Position 0 gets stock_row_bg2, position 1 stock_row_bg1, alternating down the list.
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
		 * Each add notifies the list, so it redraws once per added row.
		 */
		public void addEntry(String[] entry) {
			comm.add(entry);
			this.notifyDataSetChanged();
		}

	}

}
