package com.jaldenix.pos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows the bill of the items picked in PurchaseActivity, takes the discount and the amount paid,
 * and on Print saves the bill, keeps it as the previous bill and opens the receipt printer.
 * itemlist rows are {name, code, quantity, unit price, line total with VAT, item id}.
 */
public class BillActivity extends Activity {

	ArrayList<String[]> itemlist;
	int shopid;
	String shopname, vat;
	/** The sum of the line totals, and the shop's credit before this bill. */
	double total, credit;
	EditText etCustomer, etDiscount, etPaid, etBalance;
	TextView tvGrand;
	Sqldatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billlayout);
		// Each row is {name, code, quantity, unit price, line total with VAT, item id}, and the
		// whole screen reads the list built by PurchaseActivity.
		itemlist = (ArrayList<String[]>) getIntent().getSerializableExtra("itemlist");
		shopid = getIntent().getIntExtra("shopid", 0);
		shopname = getIntent().getStringExtra("shopname");
		vat = getIntent().getStringExtra("vat");
		db = new Sqldatabase(this);
		credit = db.getCreditOfShop(String.valueOf(shopid));
		// A line total that is not a number throws here, before the screen is shown.
		for (String[] item : itemlist) {
			total += Double.parseDouble(item[4]);
		}
		etCustomer = (EditText) findViewById(R.id.etBilcus);
		etDiscount = (EditText) findViewById(R.id.ETbilldiscount);
		etPaid = (EditText) findViewById(R.id.ETbilladvance);
		etBalance = (EditText) findViewById(R.id.ETbillbalamnt);
		tvGrand = (TextView) findViewById(R.id.TVbilltotalamountgrand);
		((TextView) findViewById(R.id.TVbillshopname)).setText(shopname);
		((TextView) findViewById(R.id.TVbillvat)).setText(vat);
		((TextView) findViewById(R.id.TVbilltotalamount)).setText(PurchaseActivity.RoundDecimal(total, 2));
		((TextView) findViewById(R.id.TVBalcredit)).setText(PurchaseActivity.RoundDecimal(credit, 2));
		((ListView) findViewById(R.id.LVbill)).setAdapter(new ArrayAdapter<String[]>(this,
				R.layout.bill_list_row, itemlist) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call, so convertView is never reused.
				View row = getLayoutInflater().inflate(R.layout.bill_list_row, null);
				((TextView) row.findViewById(R.id.TVbillrowitmname)).setText(getItem(position)[0]);
				((TextView) row.findViewById(R.id.TVbillrowitmquantity)).setText(getItem(position)[2]);
				((TextView) row.findViewById(R.id.TVbillitmtotalprice)).setText(getItem(position)[4]);
				return row;
			}
		});
		// Both fields share this watcher, so the grand total and the balance are recomputed on
		// every keystroke in either field.
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				showBalance();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		etDiscount.addTextChangedListener(watcher);
		etPaid.addTextChangedListener(watcher);
		// This first call runs while both fields are empty, so the grand total starts at total +
		// credit.
		showBalance();
		findViewById(R.id.BTbillprint).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				print();
			}
		});
	}

	/** An empty field counts as 0; text that is not a number throws. */
	static double number(EditText et) {
		String s = Utils.getString(et);
		return s == null ? 0 : Double.parseDouble(s);
	}

	/** Grand total = total - discount + previous credit; balance = grand total - amount paid. */
	void showBalance() {
		try {
			// Example: total 37520.85, discount 3 and credit 5 give 37522.85; with 20 paid, the
			// balance is 37502.85.
			double grand = total - number(etDiscount) + credit;
			tvGrand.setText(PurchaseActivity.RoundDecimal(grand, 2));
			etBalance.setText(PurchaseActivity.RoundDecimal(grand - number(etPaid), 2));
		} catch (NumberFormatException e) {
			// shown again once both fields hold numbers
		}
	}

	/**
	 * Both fields are parsed before anything is written, so text that is not a number saves
	 * nothing and opens no receipt.
	 */
	void print() {
		double discount, paid;
		try {
			discount = number(etDiscount);
			paid = number(etPaid);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "Enter Valid Values", Toast.LENGTH_SHORT).show();
			return;
		}
		// local midnight of today, the form ShowReportList gives its date range
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Every bill printed on one day gets the same billdate, and so do its item rows.
		String billdate = String.valueOf(day.getTimeInMillis());
		// The saved amount leaves out the earlier credit: 37520.85 - 3 = 37517.85. The shop-wise
		// report and the SMS show this figure.
		double amount = total - discount;
		// The balance adds the earlier credit back: 37517.85 + 5 - 20 = 37502.85.
		double balance = amount + credit - paid;
		ContentValues bill = new ContentValues();
		bill.put(Sqldatabase.key_billreport_billdate, billdate);
		bill.put(Sqldatabase.key_billreport_shopid, shopid);
		bill.put(Sqldatabase.key_billreport_billamount, amount);
		// Only this bill's unpaid part is stored here (37517.85 - 20 = 37497.85); the earlier
		// credit is not stored again.
		bill.put(Sqldatabase.key_billreport_billcredit, amount - paid);
		ContentValues[] items = new ContentValues[itemlist.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new ContentValues();
			items[i].put(Sqldatabase.key_itemreport_billdate, billdate);
			items[i].put(Sqldatabase.key_itemreport_itemid, itemlist.get(i)[5]);
			items[i].put(Sqldatabase.key_itemreport_itemquantity, itemlist.get(i)[2]);
		}
		long billid = db.insertReports(bill, items);
		// A negative id means no part of the bill was saved. The return comes before any
		// preference is written, so the previous bill stays as it was.
		if (billid < 0) {
			Toast.makeText(this, "Bill not saved", Toast.LENGTH_SHORT).show();
			return;
		}

		// kept for ProfileMenu's "print previous bill" and handed to the receipt printer
		String[][] receipt = { { "Amount", PurchaseActivity.RoundDecimal(total, 2) },
				{ "Balance", PurchaseActivity.RoundDecimal(credit, 2) },
				{ "Advance", PurchaseActivity.RoundDecimal(paid, 2) },
				{ "Discount", PurchaseActivity.RoundDecimal(discount, 2) },
				{ "gtotal", PurchaseActivity.RoundDecimal(balance, 2) }, { "Vat", vat },
				{ "shopname", shopname }, { "CustomerName", Utils.getString(etCustomer) } };
		Intent i = new Intent(this, BluetoothChat.class);
		for (String[] entry : receipt) {
			// Each entry is both saved for "print previous bill" and sent to BluetoothChat under
			// the same key.
			Utils.setSharedPreferences(this, entry[0], entry[1]);
			i.putExtra(entry[0], entry[1]);
		}
		Utils.setSharedPreferences(this, "previousbillid", String.valueOf(billid));
		// The receipt's items are read back from the database by the new bill id, not taken from
		// itemlist.
		i.putExtra("itemlist", db.getItemArrayList(String.valueOf(billid)));
		i.putExtra("shopid", shopid);

		// A missing preference reads as null, so no SMS is sent unless it was set to "true".
		if ("true".equals(Utils.SharedPreferencesContain(this, "SendSMS"))) {
			try {
				// The bill is already saved at this point, so a refused number only shows a toast
				// and the receipt still opens.
				SmsManager.getDefault().sendTextMessage(db.getCNOOfShop(String.valueOf(shopid)), null,
						"Bill amount " + PurchaseActivity.RoundDecimal(amount, 2) + ", paid "
								+ PurchaseActivity.RoundDecimal(paid, 2) + ", balance "
								+ PurchaseActivity.RoundDecimal(balance, 2), null, null);
			} catch (IllegalArgumentException e) {
				Toast.makeText(this, "SMS not sent: no valid number", Toast.LENGTH_SHORT).show();
			}
		}
		startActivity(i);
		// The screen is closed so that Back cannot print and save the same bill again.
		finish();
	}
}
