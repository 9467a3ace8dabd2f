package com.jaldenix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

public class BillingTest extends PosTest {

	@Test
	public void purchaseChecksStockRepeatsAndNamesAndKeepsTheTotal() {
		PurchaseActivity purchase = purchaseStore1(login(), 4);
		addLine(purchase, "Item 1", "50");
		// Item 1 has 10 in stock, so 50 is refused.
		assertEquals("Insuficient stock available quantity is 10 nos", toast());
		addLine(purchase, "Item 1", "2");
		assertEquals("21.0", text(purchase, R.id.txtotal));
		addLine(purchase, "Item 1", "1");
		assertEquals("Item already added", toast());
		addLine(purchase, "Nothing", "1");
		assertEquals("Invalid item name", toast());
		// Item 2 adds 12.0 for three, so the total becomes 33.0.
		addLine(purchase, "Item 2", "3");
		assertEquals(2, rows(purchase, R.id.LVitems));
		assertEquals("33.0", text(purchase, R.id.txtotal));

		// Tapping a row opens a dialog whose first choice removes that row; the total falls back
		// to Item 2's 12.0.
		tap(purchase, R.id.LVitems, 0);
		dialogItem(0);
		assertEquals(1, rows(purchase, R.id.LVitems));
		assertEquals("Item 2", row(purchase, R.id.LVitems, 0, R.id.pur_itm_name));
		assertEquals("12.0", text(purchase, R.id.txtotal));
	}

	@Test
	public void printedBillIsSavedTextedAndKeptAsThePreviousBill() {
		ShowShopsActivity shops = login();
		BillActivity bill = billStore1(shops, 12499.95);
		assertEquals("Store 1", text(bill, R.id.TVbillshopname));
		// 37499.85 is 3 × 12499.95. With row 0 at 21.00, this gives the total of 37520.85.
		assertEquals("37499.85", row(bill, R.id.LVbill, 1, R.id.TVbillitmtotalprice));
		assertEquals("1.00", text(bill, R.id.TVbillvat));
		assertEquals("37520.85", text(bill, R.id.TVbilltotalamount));
		assertEquals("5.00", text(bill, R.id.TVBalcredit));
		type(bill, R.id.ETbilldiscount, "3");
		type(bill, R.id.ETbilladvance, "20");
		// 37520.85 - 3 + 5 = 37522.85, and after paying 20 the balance is 37502.85.
		assertEquals("37522.85", text(bill, R.id.TVbilltotalamountgrand));
		assertEquals("37502.85", text(bill, R.id.ETbillbalamnt));
		click(bill, R.id.BTbillprint);

		Intent receipt = shadowOf(bill).getNextStartedActivity();
		assertEquals(BluetoothChat.class.getName(), receipt.getComponent().getClassName());
		assertEquals("37520.85", receipt.getStringExtra("Amount"));
		assertEquals("37502.85", receipt.getStringExtra("gtotal"));
		assertEquals(2, ((ArrayList<?>) receipt.getSerializableExtra("itemlist")).size());
		assertTrue(bill.isFinishing());

		Sqldatabase db = new Sqldatabase(bill);
		// Printing takes stock off: Item 1 goes from 10 to 8, and Item 2 goes down by its 3.
		assertEquals("8", db.getItemName("1", "Item 1")[3]);
		assertEquals("7", db.getItemName("2", "Item 2")[3]);
		// The shop's credit becomes 5 + (37517.85 - 20) = 37502.85.
		assertEquals(37502.85, db.getCreditOfShop("1"), 0);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("9000000000", sms.getDestinationAddress());
		// The texted amount leaves out the earlier credit, while the balance includes it.
		assertEquals("Bill amount 37517.85, paid 20.00, balance 37502.85", sms.getText());

		// today's reports
		ShowReport report = menu(shops, R.id.menu_report);
		click(report, R.id.BTitemwise);
		ShowReportList list = follow(report);
		assertEquals("Item 2", row(list, R.id.RPTlistshow, 1, R.id.TVreportfieldname));
		assertEquals("3.00", row(list, R.id.RPTlistshow, 1, R.id.TVreportfieldvalue));
		// 2 of Item 1 and 3 of Item 2 make 5.
		assertEquals("Total : 5.00", text(list, R.id.tvreporttotal));
		click(report, R.id.BTshopwise);
		// The shop-wise report sums the saved bill amount, which is after the discount and without
		// the credit.
		assertEquals("Total : 37517.85", text(follow(report), R.id.tvreporttotal));

		ProfileMenu profile = menu(shops, R.id.menu_profile);
		// This button rebuilds the receipt from what print() saved in the preferences.
		click(profile, R.id.btprintpromenu);
		Intent again = shadowOf(profile).getNextStartedActivity();
		assertEquals(BluetoothChat.class.getName(), again.getComponent().getClassName());
		assertEquals("37502.85", again.getStringExtra("gtotal"));
		assertEquals(2, ((ArrayList<?>) again.getSerializableExtra("itemlist")).size());
	}

	@Test
	public void nonNumericDiscountSavesNothing() {
		BillActivity bill = billStore1(login(), 4);
		type(bill, R.id.ETbilldiscount, "abc");
		click(bill, R.id.BTbillprint);
		assertEquals("Enter Valid Values", toast());
		assertNull(shadowOf(bill).getNextStartedActivity());
		// The failed parse happens before any insert, so the bill table stays empty.
		assertEquals(0, new Sqldatabase(bill).getCount(Sqldatabase.tbl_bill_report));
	}

	@Test
	public void billWhoseItemRowFailsSavesNoPartOfIt() {
		Sqldatabase db = new Sqldatabase(login());
		ContentValues bill = new ContentValues();
		bill.put("billdate", "1");
		bill.put("reportshopid", 1);
		bill.put("billamount", 10);
		bill.put("billcredit", 10);
		ContentValues item = new ContentValues();
		item.put("reportitemid", 1);
		item.put("itemquantity", 2);
		// The call returns -1. The bill row, the stock and the shop's credit must all be left as
		// they were before.
		assertEquals(-1, db.insertReports(bill, new ContentValues[] { item }));
		assertEquals(0, db.getCount(Sqldatabase.tbl_bill_report));
		assertEquals("0", db.getItemName("1", "Item 1")[3]);
		assertEquals(0, db.getCreditOfShop("1"), 0);
	}
}
