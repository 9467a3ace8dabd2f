/*
 * Shows every stock item's name and quantity in a two-column list and hands the same rows to a
 * print screen. onCreate reads db.getItems() into list, which ReportAdapter displays as the same
 * list object. The print button sends list as the "itemlist" extra, then finishes this screen.
 */
package com.jaldenix.pos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class StockReportActivity extends Activity {
	/**
	 * Rows of {item name, quantity}; shared by the adapter and the print intent.
	 */
	ArrayList<String[]> list = new ArrayList<String[]>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stockreportlistshow);
		
		TextView fieldname = (TextView)findViewById(R.id.TVreportheadfieldname);
		TextView fieldvalue = (TextView)findViewById(R.id.TVreportheadfieldvalue);
		
		ListView liv = (ListView)findViewById(R.id.RPTlistshow);
		
		Sqldatabase db = new Sqldatabase(this);
		fieldname.setText("Item Name");
		fieldvalue.setText("Item quantity");
		Cursor items = db.getItems();
		// The activity manages this cursor's lifecycle, so it is not closed here.
		startManagingCursor(items);
		// On an empty cursor, isAfterLast is true at once, so list stays empty and the report
		// shows no rows.
		items.moveToFirst();
		while(!items.isAfterLast()){
			String[] temp = new String[]{items.getString(items.getColumnIndex("itemname")),
					items.getString(items.getColumnIndex("itemquantity"))};
			list.add(temp);
			items.moveToNext();
		}
		ReportAdapter repadapt = new ReportAdapter(this,list, true);
		liv.setAdapter(repadapt);
		
		Button btprint = (Button)findViewById(R.id.bt_stock_report_print);
		
		btprint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(StockReportActivity.this, Stockprint.class);
				// The ArrayList of String arrays goes into the intent as a Serializable extra.
				i.putExtra("itemlist", list);
				startActivity(i);
				finish();
			}
		});
	}
	private class ReportAdapter extends BaseAdapter {
		Context context;
		List<String[]> comm;
		LayoutInflater inflator;
		boolean isbill;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		public ReportAdapter(Context context, List<String[]> list, boolean isbill) {
			this.context = context;
			// comm is the list passed in, not a copy, so addEntry would also add to the activity's
			// list.
			comm = list;
			inflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.isbill = isbill;
		}

		@Override
		public int getCount() {
			return comm.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call; slot 0 fills the name field and slot 1 the
			// value field.
			View view = inflator.inflate(R.layout.report_list_row, null);
			TextView fname= (TextView) view.findViewById(R.id.TVreportfieldname);
			TextView fvalue= (TextView) view.findViewById(R.id.TVreportfieldvalue);
			
			fname.setText(comm.get(position)[0]);
			fvalue.setText(comm.get(position)[1]);
			
			return view;
		}

		public void addEntry(String[] entry) {
			comm.add(entry);
			this.notifyDataSetChanged();
		}
		
		public List<String[]> getStingArray() {
			return comm;
		}
	}

}
