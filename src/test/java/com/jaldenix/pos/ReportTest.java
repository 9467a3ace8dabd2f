package com.jaldenix.pos;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

public class ReportTest extends PosTest {

	/** Saves a bill of one line of item 1 through Sqldatabase.insertReports. */
	static void saveBill(Sqldatabase db, String day, int shop, double amount, double credit, int quantity)
			throws Exception {
		// billdate is stored as epoch milliseconds in text, parsed in the default time zone.
		String date = String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime());
		ContentValues bill = new ContentValues();
		bill.put("billdate", date);
		bill.put("reportshopid", shop);
		bill.put("billamount", amount);
		bill.put("billcredit", credit);
		ContentValues item = new ContentValues();
		item.put("billdate", date);
		item.put("reportitemid", 1);
		item.put("itemquantity", quantity);
		db.insertReports(bill, new ContentValues[] { item });
	}

	/** Picks a date in the report screen's date dialog, as the user does. */
	static void pickDate(ShowReport report, int button, int month, int day) {
		click(report, button);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, month, day);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	static String total(ShowReport report, int button) {
		click(report, button);
		return text(follow(report), R.id.tvreporttotal);
	}

	@Test
	public void reportsSumTheBillsOfTheChosenDates() throws Exception {
		ShowShopsActivity shops = login();
		Sqldatabase db = new Sqldatabase(shops);
		ContentValues stock = new ContentValues();
		stock.put("itemquantity", 10);
		db.sqlupdate("Stock_Table", stock, "_id", "1");
		// Item 1 stock is set to 10; the three bills sell 2, 3 and 1 of it, leaving the 4 the
		// stock report shows.
		saveBill(db, "2026-11-01", 1, 30, 10, 2);
		saveBill(db, "2026-11-05", 2, 20, 0, 3);
		saveBill(db, "2026-11-06", 2, 7, 0, 1);

		ShowReport report = menu(shops, R.id.menu_report);
		pickDate(report, R.id.BTstartdate, 10, 1);
		pickDate(report, R.id.BTenddate, 10, 1);
		assertEquals("2026-11-01", text(report, R.id.BTstartdate));
		// Start and end both 1 November take only the first bill: 2 units and 30.00.
		assertEquals("Total : 2.00", total(report, R.id.BTitemwise));
		assertEquals("Total : 30.00", total(report, R.id.BTshopwise));

		// Up to 5 November: 2 + 3 = 5 units and 30 + 20 = 50.00; the 6 November bill stays out.
		pickDate(report, R.id.BTenddate, 10, 5);
		click(report, R.id.BTitemwise);
		ShowReportList items = follow(report);
		assertEquals("Item 1", row(items, R.id.RPTlistshow, 0, R.id.TVreportfieldname));
		assertEquals("5.00", row(items, R.id.RPTlistshow, 0, R.id.TVreportfieldvalue));
		click(report, R.id.BTshopwise);
		ShowReportList bills = follow(report);
		assertEquals(2, rows(bills, R.id.RPTlistshow));
		assertEquals("Total : 50.00", text(bills, R.id.tvreporttotal));
		// credit stands in the shops' balances, whatever the dates
		assertEquals("Total : 10.00", total(report, R.id.BTcreditwise));

		StockReportActivity left = menu(shops, R.id.menu_pstock);
		assertEquals("Item 1", row(left, R.id.RPTlistshow, 0, R.id.TVreportfieldname));
		assertEquals("4", row(left, R.id.RPTlistshow, 0, R.id.TVreportfieldvalue));
	}

	@Test
	public void creditReportShowsAShopSavedWithAnEmptyCredit() {
		ShowShopsActivity shops = login();
		// ETShopcredit is never typed, so the shop is saved with an empty credit field.
		click(shops, R.id.BTShopadd);
		AddShopActivity form = follow(shops);
		type(form, R.id.ETstorename, "Fresh Mart");
		type(form, R.id.ETcontactname, "Ravi");
		type(form, R.id.ETlocation, "Lake View");
		type(form, R.id.ETmobno, "9111111111");
		click(form, R.id.BTshopsave);
		ShowReport report = menu(shops, R.id.menu_report);
		click(report, R.id.BTcreditwise);
		ShowReportList credit = follow(report);
		assertEquals("Fresh Mart", row(credit, R.id.RPTlistshow, 0, R.id.TVreportfieldname));
		assertEquals("0.00", row(credit, R.id.RPTlistshow, 0, R.id.TVreportfieldvalue));
		assertEquals("Total : 0.00", text(credit, R.id.tvreporttotal));
	}
}
