/*
 * Lets the user pick a date range and open a shop, item or credit report for it. Two buttons hold
 * the start and end dates as yyyy-MM-dd text, both starting at today. A click on either opens a
 * date picker, and the picked date is written back to whichever button opened it through
 * currentdatebtnid. Each report button starts ShowReportList with its type and both button texts
 * as extras, and the options menu opens other screens.
 */
package com.jaldenix.pos;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShowReport extends Activity {
	Button BTstartdt,BTenddt;
	SimpleDateFormat dateFormat;
	/**
	 * Id of the button that opened the current picker; setdate writes to this button, so it is set
	 * before the dialog is shown.
	 */
	int currentdatebtnid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		BTstartdt = (Button)findViewById(R.id.BTstartdate);
		BTenddt = (Button)findViewById(R.id.BTenddate);
		Date d = new Date();
		// ShowReportList parses this same pattern, so the button text itself is what gets passed
		// on as the date.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		BTstartdt.setText(dateFormat.format(d));
		BTenddt.setText(dateFormat.format(d));
		
		
		BTstartdt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDateDialog(BTstartdt.getId());
			}
		});
		BTenddt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDateDialog(BTenddt.getId());
			}
		});
		                
		
		Button BTviewshop = (Button)findViewById(R.id.BTshopwise);
		// The three report buttons differ only in the type extra; the receiving screen reads type,
		// startdate and enddate.
		BTviewshop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(ShowReport.this, ShowReportList.class);
				i.putExtra("type", "shop");
				try{
				i.putExtra("startdate", ""+BTstartdt.getText().toString());
				i.putExtra("enddate", ""+BTenddt.getText().toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				startActivity(i);
			}
		});
		
		Button BTviewitem = (Button)findViewById(R.id.BTitemwise);
		BTviewitem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(ShowReport.this, ShowReportList.class);
				i.putExtra("type", "item");
				try{
					i.putExtra("startdate", ""+BTstartdt.getText().toString());
					i.putExtra("enddate", ""+BTenddt.getText().toString());
					}catch(Exception e){
						e.printStackTrace();
					}
				startActivity(i);
			}
		});
		
		
		Button BTcredititem = (Button)findViewById(R.id.BTcreditwise);
		BTcredititem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(ShowReport.this, ShowReportList.class);
				i.putExtra("type", "credit");
				try{
					i.putExtra("startdate", ""+BTstartdt.getText().toString());
					i.putExtra("enddate", ""+BTenddt.getText().toString());
					}catch(Exception e){
						e.printStackTrace();
					}
				startActivity(i);
			}
		});

	}
	
	/**
	 * The picker always opens on today's date in the device's timezone, not on the date the button
	 * currently shows; Time.month is zero-based, as the dialog expects.
	 */
	public void showDateDialog(int id){
		currentdatebtnid = id;
		DatePickerDialog.OnDateSetListener dtlis = new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker arg0, int year, int m, int d) {
				String selectdate =""+year+" "+m+" "+d;
				Date d1 = new Date();
				// java.util.Date stores the year offset from 1900. The picker's month is
				// zero-based, just as Date.setMonth expects. Picking 5 March 2024 gives year=2024
				// and m=2, so setYear(124) and setMonth(2). The day is set to 1 first, so that
				// today's 31st does not roll a 30-day month over into the next.
				d1.setDate(1);
				d1.setYear(year-1900);
				d1.setMonth(m);
				d1.setDate(d);
				setdate(d1);
			}
		};
		Date d = new Date();
		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();
		DatePickerDialog dial = new DatePickerDialog(this, dtlis, today.year, today.month, today.monthDay);
		dial.show();
	}
	
	/**
	 * Writes the formatted date onto the remembered button. The parse that follows only prints the
	 * epoch milliseconds of that day's start and changes nothing on screen.
	 */
	public void setdate(Date date){
		Button b = (Button)findViewById(currentdatebtnid);
		b.setText(dateFormat.format(date));
		try {
			Date d = dateFormat.parse(b.getText().toString());
			System.out.println(d.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		System.out.println();
	}
	
	/**
	 * Returning true makes the inflated menu show.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.dashboard_menu, menu);
        return true;
    }
	/**
	 * Each handled item returns true after starting its screen; an unknown id returns false so the
	 * system can handle it.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent openlay1;
		switch (item.getItemId()) {

		case R.id.menu_profile:
			openlay1 = new Intent(this, ProfileMenu.class);
			startActivity(openlay1);
			return true;

		case R.id.menu_Stock:
			openlay1 = new Intent(this, StockActivity.class);
			startActivity(openlay1);
			return true;
		case R.id.menu_Staff:
			openlay1 = new Intent(this, StaffActivity.class);
			startActivity(openlay1);
			return true;
		case R.id.men_sync:
			openlay1 = new Intent(this, Sync.class);
			startActivity(openlay1);
			return true;
		case R.id.menu_report:
			// already on the report screen
			return true;
		default:
			return false;

		}
	}

}
