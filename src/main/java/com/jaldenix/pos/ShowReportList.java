/*
 * Builds one report screen from the type and date extras. The dates are parsed to the start of
 * each day and passed as millisecond strings to Sqldatabase queries, each result row becomes a
 * name and value pair in list, and the values are summed into total. The item and shop reports are
 * limited to the date range, while the credit report reads balances from the shop table without
 * dates. ReportAdapter shows list in the ListView with each value rounded to two places, and the
 * total is shown rounded the same way by the static RoundDecimal.
 */
package com.jaldenix.pos;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShowReportList extends Activity {

	TextView tvtotal;
	String type,startdate,enddate;
	SimpleDateFormat dateFormat;
	/**
	 * Each date stands for the first millisecond of that day in the default timezone, since the
	 * pattern carries no time.
	 */
	Date d1,d2;
	/**
	 * Each entry is {name, value as text}; the adapter holds this same list object.
	 */
	ArrayList<String[]> list = new ArrayList<String[]>();
	TextView fieldname,fieldvalue;
	int f1,f2,f3,f4;
	/**
	 * Sum of every row value that parses as a number.
	 */
	double total = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		type = getIntent().getStringExtra("type");
		startdate = getIntent().getStringExtra("startdate");
		enddate = getIntent().getStringExtra("enddate");
		try{
			System.out.println(startdate+" start date show reportlist");
			System.out.println(enddate);
			d1 = dateFormat.parse(startdate);
			d2 = dateFormat.parse(enddate);
			System.out.println(d1.getTime());
			System.out.println(d2.getTime());
		}catch(ParseException e){
			e.printStackTrace();
		}
		setContentView(R.layout.reportlistshow);
		fieldname = (TextView) findViewById(R.id.TVreportheadfieldname);
		fieldvalue = (TextView) findViewById(R.id.TVreportheadfieldvalue);
		tvtotal = (TextView)findViewById(R.id.tvreporttotal);
			ListView liv = (ListView)findViewById(R.id.RPTlistshow);
			Sqldatabase db = new Sqldatabase(this);
			// Both bounds go to the queries as decimal millisecond strings.
			String starttm = String.valueOf(d1.getTime());
			String endtm =String.valueOf(d2.getTime());
			
			Long dbst = System.currentTimeMillis();
			// type is compared ignoring case; a type that matches no branch leaves list empty and
			// shows a total of 0.00.
			if (type.equalsIgnoreCase("item")){

				fieldname.setText("Item Name");
				fieldvalue.setText("Item quantity");
				Cursor items = db.getDistItemsFromReport(starttm,endtm);
				startManagingCursor(items);
				items.moveToFirst();
				while(!items.isAfterLast()){
					try{
						// Column 0 of each distinct row is the key for that item's total. The same
						// query runs again below for the shown text, so the sum and the row come
						// from two calls.
						total+=Double.parseDouble(db.getTotItemsFromReport(items.getString(0),starttm,endtm));
					}catch(Exception e){
						// values that are not numbers are left out of the total
					}
					String[]temp = {items.getString(items.getColumnIndex("itemname")),
							db.getTotItemsFromReport(items.getString(0),starttm,endtm)};
					list.add(temp); 
					items.moveToNext();
				}
			}else if(type.equalsIgnoreCase("shop")){
				fieldname.setText("Shop Name");
				fieldvalue.setText("Total Purchase");
				Cursor shops = db.getDistShopsFromReport(starttm, endtm);
				startManagingCursor(shops);
				shops.moveToFirst();
				while(!shops.isAfterLast()){
					try{
						// Works like the item branch, keyed on column 0 of each distinct shop row,
						// with the amount query run once for the sum and once for the row.
						total+=Double.parseDouble(db.getTotAmountFromReport(shops.getString(0),starttm,endtm));
					}catch(Exception e){
						// values that are not numbers are left out of the total
					}
					String[]temp = {shops.getString(shops.getColumnIndex("storename")),
							db.getTotAmountFromReport(shops.getString(0),starttm,endtm)};
					list.add(temp); 
					shops.moveToNext();
				}
			}else if (type.equalsIgnoreCase("credit")){
				fieldname.setText("Shop Name");
				fieldvalue.setText("Total Credit");
			
				// This query takes no dates, so the credit report is the same whatever range was
				// chosen.
				Cursor creditshops = db.getCreditsFromShopTable();

				creditshops.moveToFirst();
				try{
				Log.i("credit counts",""+creditshops.getCount());
				// This first pass only logs every column of every row; the cursor is then moved
				// back to the first row for the pass that fills list.
				while (!creditshops.isAfterLast()){
					for (int i = 0; i < creditshops.getColumnCount(); i++){
					Log.i("****************"+creditshops.getColumnName(i),creditshops.getString(i));	
					}
					creditshops.moveToNext();
				}
				}catch (Exception e){
					Log.i("display shops", e.toString());
				}
				startManagingCursor(creditshops);
				creditshops.moveToFirst();
				while(!creditshops.isAfterLast()){
					try{
						// The balcredit column supplies both the amount added to the total and the
						// value shown in the row.
						total+=Double.parseDouble(creditshops.getString(creditshops.getColumnIndex("balcredit")));
					}catch(Exception e){
						// values that are not numbers are left out of the total
					}
					String[]temp = {creditshops.getString(creditshops.getColumnIndex("storename")),
							creditshops.getString(creditshops.getColumnIndex("balcredit"))};
					list.add(temp); 
					creditshops.moveToNext();
				}
			}
			
			System.out.println("Time to generate ="+(System.currentTimeMillis()-dbst));
			// The total uses the outer static RoundDecimal and the rows use the adapter's copy;
			// both produce the same text for the same number.
			tvtotal.setText("Total : "+RoundDecimal(total, 2));
			ReportAdapter repadapt;
			if (type.equalsIgnoreCase("bill"))
			{
				repadapt = new ReportAdapter(this, list, true);
			}
			else
			{
				repadapt = new ReportAdapter(this, list, false);
			}
			
			liv.setAdapter(repadapt);
	
		
	}

	/**
	 * Adapter over the {name, value} pairs. It keeps the caller's list by reference, so addEntry
	 * also changes the activity's list.
	 */
	private class ReportAdapter extends BaseAdapter{
		Context context;
		List<String[]> comm;
		LayoutInflater inflator;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		boolean isbill;
		public ReportAdapter(Context con, List<String[]> lis,boolean isbill){
			this.context = con;
			this.comm = lis;
			inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.isbill = isbill;
		}
		
		@Override
		public int getCount() {
			return comm.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View conv, ViewGroup arg2) {
			// Each call inflates report_list_row and fills it from comm at pos: index 0 is the
			// name and index 1 the value.
			View view = inflator.inflate(R.layout.report_list_row, null);
		
			TextView fname = (TextView)view.findViewById(R.id.TVreportfieldname);
			TextView fvalue = (TextView)view.findViewById(R.id.TVreportfieldvalue);
			
			// Each row is shown rounded to 2 places; a value that is not a number shows as 0, as
			// the total counts it.
			double price = 0;
			try {
				price = Double.parseDouble(comm.get(pos)[1]);
			} catch (Exception e) {
			}
			
			fname.setText(comm.get(pos)[0]);
		
			fvalue.setText(RoundDecimal(price, 2));
			return view;
		}

		/**
		 * Appends to the shared list and notifies, so an attached ListView redraws with the new
		 * row.
		 */
		public void addEntry(String[] arr){
	        this.comm.add(arr);
	        this.notifyDataSetChanged();
	    }

	    public List<String[]> getStingArray() {
	         return this.comm;
	    }
		/**
		 * Same rounding as the static RoundDecimal; inside the adapter an unqualified call reaches
		 * this copy.
		 */
		public  String RoundDecimal (double value, int decimalPlace )
		{
			String rdecimalStr  = "" ;
			try
			{
				BigDecimal rdecimal = new BigDecimal(value);
				// new BigDecimal(double) keeps the exact binary value, so ties are decided on that
				// value, not on the printed decimal.
				rdecimal = rdecimal.setScale( decimalPlace , BigDecimal.ROUND_HALF_EVEN);
				double rdePrice = rdecimal.doubleValue();
				rdecimalStr = String.valueOf(rdePrice);
				int din = rdecimalStr.indexOf(".");

				if(din + decimalPlace+1 != rdecimalStr.length()){
					for(int i=rdecimalStr.length();i<(din +decimalPlace+1);i++)
						rdecimalStr = rdecimalStr + "0";
				}

			}catch(Exception ex){
				rdecimalStr = "";
			}
			return rdecimalStr ;
		}
	}
	
	/**
	 * Rounds half-even to decimalPlace places, turns the result back into a double and pads its
	 * text with trailing zeros; any exception gives an empty string.
	 */
	public static String RoundDecimal (double value, int decimalPlace )
	{
		String rdecimalStr  = "" ;
		try
		{
			BigDecimal rdecimal = new BigDecimal(value);
			rdecimal = rdecimal.setScale( decimalPlace , BigDecimal.ROUND_HALF_EVEN);
			double rdePrice = rdecimal.doubleValue();
			rdecimalStr = String.valueOf(rdePrice);
			int din = rdecimalStr.indexOf(".");

			// The target length is the dot index plus the places plus one. With 2 places, 12.5
			// gives "12.5" with the dot at 2, a target of 5 and one zero added, making "12.50"; 0
			// becomes "0.0" and then "0.00"; 3.14159 rounds to "3.14", which already fits.
			if(din + decimalPlace+1 != rdecimalStr.length()){
				for(int i=rdecimalStr.length();i<(din +decimalPlace+1);i++)
					rdecimalStr = rdecimalStr + "0";
			}

		}catch(Exception ex){
			rdecimalStr = "";
		}
		return rdecimalStr ;
	}
}
