/*
 * Stores a point-of-sale app's shops, stock, staff, sold item lines and bills in one SQLite
 * database, and runs the queries and writes the app's screens need. The constructor opens one
 * writable connection through the nested open helper, which creates the five tables the first time
 * the database file is made; every other method uses that connection. Most reads return cursors
 * the caller closes, while sqlread and getItemCodes park theirs in a shared field that cursorclose
 * closes later. Report methods pick rows whose billdate text lies between two bounds and join
 * report rows to stock or shop rows by row id. insertReports records a bill, its item lines, the
 * stock decrements and the shop credit inside one transaction.
 */
package com.jaldenix.pos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Sqldatabase {

	/**
	 * File name given to the open helper, so every instance opens the same database.
	 */
	public static final String database_name = "ACCUPA";
	public static final String tbl_shop = "Shop_Table";
	public static final String tbl_stock = "Stock_Table";
	public static final String tbl_staff = "Staff_Table";
	public static final String tbl_itm_report = "Item_Report_Table";
	public static final String tbl_bill_report = "Bill_Report_Table";

	/**
	 * Schema version passed to the open helper with the database name.
	 */
	public static final int database_ver = 1;

	public static final String key_shop_rowid = "_id";
	public static final String key_shop_storename = "storename";
	public static final String key_shop_contactname = "contactname";
	public static final String key_shop_location = "location";
	public static final String key_shop_balcredit = "balcredit";
	public static final String key_shop_mobileno = "mobilenumber";

	public static final String key_stock_rowid = "_id";
	public static final String key_stock_itemname = "itemname"; // Type-TEXT
	public static final String key_stock_itemcode = "itemcode";
	public static final String key_stock_itemvat = "itemvat"; // Type-REAL
	public static final String key_stock_itemquantity = "itemquantity"; // Type-INTEGER
	public static final String key_stock_itemprice = "itemprice"; // Type-REAL

	public static final String key_staff_rowid = "_id";
	public static final String key_staff_name = "name"; // Type-TEXT
	public static final String key_staff_joindate = "joindate"; // Type-TEXT
	public static final String key_staff_contactno = "contactnumber"; // Type-TEXT
	public static final String key_staff_address = "address"; // Type-TEXT
	public static final String key_staff_salary = "salary"; // Type-REAL
	public static final String key_staff_advancepaid = "advance_paid"; // Type-REAL

	/**
	 * Both report tables key on ID, not _id as the other three tables do.
	 */
	public static final String key_itemreport_rowid = "ID";
	public static final String key_itemreport_billdate = "billdate"; // Type-TEXT
	/**
	 * Holds a Stock_Table _id, which is how the report queries join item lines to stock names and
	 * prices.
	 */
	public static final String key_itemreport_itemid = "reportitemid"; // Type-INTEGER
	public static final String key_itemreport_billid = "billid"; // Type-INTEGER
	/**
	 * Same column name as the stock table's itemquantity, so a select * over both tables returns
	 * two columns with this name.
	 */
	public static final String key_itemreport_itemquantity = "itemquantity"; // Type-INTEGER

	public static final String key_billreport_rowid = "ID";
	public static final String key_billreport_billdate = "billdate"; // Type-TEXT
	/**
	 * Holds a Shop_Table _id, the join key for the shop reports and the credit update in
	 * insertReports.
	 */
	public static final String key_billreport_shopid = "reportshopid"; // Type-INTEGER
	public static final String key_billreport_billamount = "billamount"; // Type-REAL
	public static final String key_billreport_billcredit = "billcredit"; // Type-REAL

	private Context mycontext;
	private dbhelper myhelper;
	private SQLiteDatabase mydatabase;
	/**
	 * Shared cursor that sqlread and getItemCodes overwrite on each call, so only the latest one
	 * can still be closed through cursorclose.
	 */
	private Cursor cr;

	public Sqldatabase(Context c) {
		mycontext = c;
		// Opens at once, so the object can be used right after it is built.
		sqlopen();
	}

	// .............Open the sqlite databse...............
	// ...................................................
	public Sqldatabase sqlopen() {
		// A fresh helper on each call; getWritableDatabase runs onCreate if the database file does
		// not yet exist.
		myhelper = new dbhelper(mycontext);
		mydatabase = myhelper.getWritableDatabase();
		return this;
	}

	// .............Close the sqlite databse..............
	// ..................................................
	public void sqlclose() {
		// Closing the helper closes the shared connection; sqlopen must run again before any other
		// method is used.
		myhelper.close();
	}

	// ..................Close the cursor.................
	// ..................................................
	public void cursorclose() {
		try {
			// When no read has stored a cursor yet, cr is null and the resulting exception is only
			// logged.
			cr.close();
		} catch (Exception e) {
			Log.i("Cursor close", e.toString());
		}
	}

	// ..................Insert records in a table.............
	// .......................................................
	long sqlins(String tablename, ContentValues cv) {
		// Stays -1 when insert throws, which matches insert's own failure value, so callers see -1
		// in both cases.
		long insert = -1;
		try {
			insert = mydatabase.insert(tablename, null, cv);
		} catch (Exception e) {
			Log.i("sqlins", e.toString());
			e.printStackTrace();
		}
		return insert;
	}

	// ..................update records in a table.............
	// ........................................................
	void sqlupdate(String tablename, ContentValues dataToInsert,
    		String where, String Value) {
    	try {
    		where = where + "=?";
            // The caller passes a bare column name and its value, e.g. where "_id" and Value "5"
            // become "_id=?" with args {"5"}; the count of changed rows is dropped.
            String[] whereArgs = { Value.toString() };
            mydatabase.update(tablename, dataToInsert, where, whereArgs);
    	}
    	catch(Exception e) {
    		Log.i("sqlupdate", e.toString());
    		e.printStackTrace();
    	}
	}

	// ................Read records from a table..............
	// .......................................................
	public Cursor sqlread(String tablename) {
		try {
			// When the query throws, cr keeps whatever cursor it held before, and that is
			// returned.
			cr = mydatabase.rawQuery("select * from " + tablename + " ", null);
		} catch (Exception e) {
			Log.i("sqlread", e.toString());
		}
		return cr;
	}
	
	public Cursor getItemCodes(String likeString) {
		try {
			// An empty prefix gives the pattern "%", which matches every item name; "ap" gives
			// "ap%", names starting with ap, sorted by itemname.
			if(likeString.length() ==0){
				likeString = "";
			}
			cr = mydatabase.query("Stock_Table", new String[]{"itemname","_id","itemquantity"}, "itemname LIKE ?", new String[]{likeString + "%"}, null, null,"itemname");
		} catch (Exception e) {
			Log.i("sqlread", e.toString());
		}
		return cr;
	}

	/**
	 * Returns {name, price, id, quantity, vat, code} for a stock row matched first by both id and
	 * name, else by name alone, or null when no row has that name.
	 */
	public String[] getItemName(String code, String itemname){

		String res[] = null;
		Cursor check =  mydatabase.rawQuery("select * from "+ tbl_stock +" where "+ key_stock_rowid + " = ? and " +key_stock_itemname + " = ?" , new String[]{code, itemname});
		if (check.getCount() < 1) {
			check.close();
			check =  mydatabase.rawQuery("select * from "+ tbl_stock + " where " + key_stock_itemname + " = ?" , new String[]{itemname});
			if(check.getCount() > 0){
				check.moveToFirst();
				// With several rows of the same name, the first row the query returns supplies the
				// id used below.
				code = check.getString(check.getColumnIndex(key_stock_rowid));
			}else{
				check.close();
				return res;
			}
		}
		check.close();

		// The local cursor here shadows the field, so it is closed here, not by cursorclose.
		Cursor cr= mydatabase.rawQuery("select * from "+ tbl_stock +" where "+ key_stock_rowid + " = ?", new String[]{code});
		if(cr.getCount() > 0) {
			cr.moveToFirst();
			System.out.println(cr.getString(cr.getColumnIndex(key_stock_rowid)));
			 // Price is read as a double and turned to text, e.g. 12.5 gives "12.5"; the other
			 // fields are read as stored text.
			 res = new String[]{cr.getString(cr.getColumnIndex(key_stock_itemname)), String.valueOf(cr.getDouble(cr.getColumnIndex(key_stock_itemprice))),cr.getString(cr.getColumnIndex(key_stock_rowid)),
					cr.getString(cr.getColumnIndex(key_stock_itemquantity)),cr.getString(cr.getColumnIndex(key_stock_itemvat)),cr.getString(cr.getColumnIndex(key_stock_itemcode))	};
		}
		cr.close();
		return res;
	}

	// ................Read the shop record by row id.........
	// ......................................................
	public Cursor getShopDetails(long rowid) {
		// A null column list returns every shop column; the caller owns and closes the cursor.
		Cursor c = mydatabase.query(tbl_shop,
				null, key_shop_rowid + "=?", new String[]{String.valueOf(rowid)}, null, null, null);
		return c;
	}

	// ................Read records from the stock table............
	// ..............................................................
	public Cursor getItem() {
		String query = "select * from Stock_Table";
		Cursor c =  mydatabase.rawQuery(query, null);
		return c;
	}

	// ................Read records from the staff table............
	// ..............................................................
	public Cursor getStaff() {
		String query = "select * from Staff_Table";
		Cursor c =  mydatabase.rawQuery(query, null);
		return c;
	}
	
	// ............... run custom queries ...........................
	// ............................................................
	public Cursor sqlQuery(String sql) {
		// Runs the given SQL as it is, with no bound arguments.
		Cursor c =  mydatabase.rawQuery(sql, null);
		return c;
	}

	// .................Deleting any of the given record.................
	// ...................................................................
	public boolean Delete(String Tablename, String key, int i) {
		// The id is written into the statement as an int, and true is returned whether or not a
		// row matched.
		mydatabase.execSQL("Delete from " + Tablename + " where " + key
				+ " = " + i);
		return true;
	}

	// ................ deleting stock item by row id ......................
	// ....................................................................
	public boolean sqldeltestock(int rowId) {
		// True only when at least one row was removed.
		return mydatabase.delete(tbl_stock, key_stock_rowid + "=" + rowId, null) > 0;
	}
	
	// ................ deleting all rows of given Table ...................
	// ....................................................................
		public boolean sqlDelTable(String Tname) {
			// A null where clause removes every row; an already empty table gives false.
			return mydatabase.delete(Tname,null,null) > 0;
		}
	
	// ................deleting staff details by row id..................
	// ..................................................................
	public boolean sqldeltestaff(int rowId) {
		return mydatabase.delete(tbl_staff, key_staff_rowid + "=" + rowId, null) > 0;
	}
	
	// ................deleting shop details by row id..................
	// ..................................................................
	public boolean sqldelteshop(long rowId) {
		return mydatabase.delete(tbl_shop, key_shop_rowid + "=" + rowId, null) > 0;
	}
	
	public Cursor getDistItemsFromReport(String startdate, String enddate){
		// Distinct item id and name pairs sold between the two dates, both bounds included;
		// billdate is compared as text, so the range holds only for date formats that sort in date
		// order.
		Cursor c = mydatabase.rawQuery("select distinct " + tbl_itm_report + "." + key_itemreport_itemid + " , " + tbl_stock + "." + key_stock_itemname + " from " +
			tbl_itm_report + " , " + tbl_stock + " where " + tbl_itm_report + "." + key_itemreport_billdate + " >= ? and " + tbl_itm_report + "." + key_itemreport_billdate + " <= ? and " + tbl_itm_report + "." + key_itemreport_itemid +" = " + tbl_stock + "." + key_stock_rowid , new String[]{startdate, enddate});
		return c;
	}
	
	public String getTotItemsFromReport(String itemid , String startdate, String enddate){
		// Adds the quantities of one item over the date range; with no matching lines SUM yields
		// NULL and getString returns null.
		String sql = "select sum( itemquantity ) from (" +
				" select " + key_itemreport_itemquantity + " from " + tbl_itm_report +
				" where " + key_itemreport_billdate + " >= ? and " + key_itemreport_billdate + " <= ? and " +
				key_itemreport_itemid +"=?)";
		Cursor c = mydatabase.rawQuery(sql, new String[]{startdate,enddate, itemid});
		c.moveToFirst();
		String ret =c.getString(0);
		c.close();
		return ret;
	}
	
	public Cursor getDistShopsFromReport(String startdate, String enddate){
		Cursor c = mydatabase.rawQuery("select distinct " + tbl_bill_report + "." + key_billreport_shopid + " , " + tbl_shop + "." + key_shop_storename + " from " +
			tbl_bill_report + " , " + tbl_shop + " where " + tbl_bill_report + "." + key_billreport_billdate + " >= ? and " + tbl_bill_report + "." + key_billreport_billdate + " <= ? and " + tbl_bill_report + "." + key_billreport_shopid +" = " + tbl_shop + "." + key_shop_rowid , new String[]{startdate, enddate});
		return c;
	}

	public String getTotAmountFromReport(String shopid, String startdate, String enddate){
		String sql = "select sum( billamount ) from (" +
				" select " + key_billreport_billamount + " from " + tbl_bill_report +
				" where " + key_billreport_billdate + " >= ? and " + key_billreport_billdate + " <= ? and " +
				key_billreport_shopid +"=?)";
		// Bill amounts of one shop over the date range, read as a float before rounding to two
		// places.
		Cursor c = mydatabase.rawQuery(sql, new String[]{startdate,enddate, shopid});
		c.moveToFirst();
		String ret = String.valueOf(PurchaseActivity.RoundDecimal(c.getFloat(0), 2));
		c.close();
		return ret;
	}
	
	public Cursor getDistShopsHavingCreditFromReport(String startdate, String enddate){
		// Same as getDistShopsFromReport but keeps only bills whose credit is above zero.
		Cursor c = mydatabase.rawQuery("select distinct " + tbl_bill_report + "." + key_billreport_shopid + " , " + tbl_shop + "." + key_shop_storename + " from " +
			tbl_bill_report + " , " + tbl_shop + " where " + tbl_bill_report + "." + key_billreport_billdate + " >= ? and " + tbl_bill_report + "." + key_billreport_billdate + " <= ? and " + tbl_bill_report + "." + key_billreport_billcredit +" > 0 and " + tbl_bill_report + "." + key_billreport_shopid +" = " + tbl_shop + "." + key_shop_rowid , new String[]{startdate, enddate});
		return c;
	}

	public Cursor getItems(){
		// Name and quantity of every stock row; the caller closes the cursor.
		Cursor c = mydatabase.rawQuery("select  " + tbl_stock + "." + key_stock_itemname + " , " + tbl_stock + "." + key_stock_itemquantity +" from " + tbl_stock, null);
		return c;
	}
	
	/**
	 * Counts by loading every row; returns 0 for an empty table and for any error, such as an
	 * unknown table name.
	 */
	public int getCount(String Tname){
		try {
			Cursor c =  mydatabase.rawQuery("select * from "+Tname, null);
			int count = c.getCount();
			c.close();
			Log.i("Get count",String.valueOf(count));
			if(count>0){
				return count;
			}
			
		} catch (Exception e) {
			Log.i("Get count", e.toString());
		}
		
		return 0;
	}
		
	public String getTotCreditFromReport(String shopid, String startdate, String enddate){
		// Sums only positive credits of one shop's bills in the date range, read as a float and
		// rounded to two places.
		String sql = "select sum( billcredit ) from (" +
				" select " + key_billreport_billcredit + " from " + tbl_bill_report +
				" where " + key_billreport_billdate + " >= ? and " + key_billreport_billdate + " <= ? and " +
				key_billreport_shopid +"=?" +"  and " + key_billreport_billcredit +" > 0)";
		Cursor c = mydatabase.rawQuery(sql, new String[]{startdate,enddate, shopid});
		c.moveToFirst();
		String ret = String.valueOf(PurchaseActivity.RoundDecimal(c.getFloat(0), 2));
		c.close();
		return ret;
	}

	public Cursor getCreditsFromShopTable(){
		// Shops with a balance above zero; a NULL balcredit fails the test and is left out.
		String sql = "select * "+
				" from " + tbl_shop +
				" where " + key_shop_balcredit +" > 0" ;
		
		Cursor c = mydatabase.rawQuery(sql, null);
		return c;
	}

	/**
	 * Lists table and view names from the main and temp schemas, sorted by name, or returns null
	 * when the query throws.
	 */
	public Cursor getDBNames() {
		Cursor cursor=null;
		try{
			StringBuilder sb=new StringBuilder();
			sb.append("SELECT name FROM sqlite_master ");
			// With no wildcard, NOT LIKE 'android_metadata' drops that one name only, while
			// 'sqlite_%' drops every internal sqlite_ table.
			sb.append("WHERE type IN ('table','view') AND name NOT LIKE 'sqlite_%' AND name NOT LIKE 'android_metadata' ");
			sb.append("UNION ALL ");
			sb.append("SELECT name FROM sqlite_temp_master ");
			sb.append("WHERE type IN ('table','view') ");
			sb.append("ORDER BY 1");
			String sql = sb.toString();
			Log.d("string", sql);
			cursor = mydatabase.rawQuery(sql,null);
		}
		catch(Exception e){
			Log.e("OOPS", e.toString());
		}
		return cursor;

	}

	/**
	 * Writes one bill atomically: the bill row, one item row per entry tagged with the new bill
	 * id, a stock decrement per item, then the shop credit increase. Each entry in itemCv must
	 * carry the item id and quantity keys; the bill values must carry shop id and credit. The
	 * passed item values are changed in place by adding the bill id. If any write fails, none is
	 * kept and -1 is returned.
	 */
	public long insertReports(ContentValues cv, ContentValues[] itemCv ){
		mydatabase.beginTransaction();
		try {
			// The returned id becomes the bill id of every item row.
			long id = mydatabase.insertOrThrow(Sqldatabase.tbl_bill_report, null, cv);
			// Every entry gets the same bill id, so getItemArrayList can later find all lines of
			// this bill.
			for (int i = 0; i<itemCv.length; i++){
				itemCv[i].put(Sqldatabase.key_itemreport_billid, id);
				System.out.println(mydatabase.insertOrThrow(Sqldatabase.tbl_itm_report, null, itemCv[i]));
				// Quantity and item id go into the text of the statement, e.g. quantity 3 for item
				// 7 gives "itemquantity = itemquantity - 3 where _id = 7".
				String sql = "update "+ Sqldatabase.tbl_stock + " set " + Sqldatabase.key_stock_itemquantity + " = " + Sqldatabase.key_stock_itemquantity + " - " + itemCv[i].getAsString(Sqldatabase.key_itemreport_itemquantity) + " where " + Sqldatabase.key_stock_rowid + " = " + itemCv[i].getAsString(Sqldatabase.key_itemreport_itemid);
				mydatabase.execSQL(sql);
			}
			// E.g. credit 150.0 for shop 2 gives "balcredit = balcredit + 150.0 where _id = 2"; a
			// NULL balance stays NULL after the addition.
			String sql = "update "+ Sqldatabase.tbl_shop + " set " + Sqldatabase.key_shop_balcredit + " = " + Sqldatabase.key_shop_balcredit + " + " + cv.getAsDouble(Sqldatabase.key_billreport_billcredit) + " where " + Sqldatabase.key_shop_rowid + " = " + cv.getAsLong( Sqldatabase.key_billreport_shopid );
			System.out.println(sql);
			mydatabase.execSQL(sql);
			// Reached only after every write has succeeded; endTransaction in finally commits when
			// this was set and rolls back otherwise.
			mydatabase.setTransactionSuccessful();
			return id;
		} catch (SQLException e) {
			Log.i("insertReports", e.toString());
			return -1;
		} finally {
			mydatabase.endTransaction();
		}
	}

	public void updateCreditInShops(String shopid, Double credit) {
		// The credit is written into the statement text, so a negative value such as -50.0 lowers
		// the balance.
		String sql = "update " + tbl_shop + " set " + key_shop_balcredit + " = " + key_shop_balcredit + " + " + credit + " where " + key_shop_rowid + " = ?";
		mydatabase.execSQL(sql, new Object[]{shopid});
	}
	
	/**
	 * Assumes the shop row exists; with no row moveToFirst returns false and reading the column
	 * throws. The balance is rounded to two places.
	 */
	public Double getCreditOfShop(String shopid){
		Cursor c = mydatabase.query(tbl_shop, new String[]{key_shop_balcredit}, key_shop_rowid + " = ?", new String[]{shopid}, null, null, null);
		c.moveToFirst();
		double credit = RoundDecimal(c.getDouble(c.getColumnIndex(key_shop_balcredit)),2);
		c.close();
		return credit;
	}
	
	/**
	 * Also assumes an existing shop.
	 */
	public String getCNOOfShop(String shopid){
		Cursor c = mydatabase.query(tbl_shop, new String[]{Sqldatabase.key_shop_mobileno}, key_shop_rowid + " = ?", new String[]{shopid}, null, null, null);
		c.moveToFirst();
		String no = c.getString(c.getColumnIndex(key_shop_mobileno));
		c.close();
		return no;
	}
	
	/**
	 * new BigDecimal(value) keeps the exact binary value, so 2.675, held as 2.67499..., rounds to
	 * 2.67; half-even rounding sends an exact 0.125 to 0.12. NaN or infinity throws in the
	 * constructor and 0 is returned.
	 */
	public static double RoundDecimal(double value, int decimalPlace){
		double d = 0;
		try {
			d = new BigDecimal(value).setScale(decimalPlace, BigDecimal.ROUND_HALF_EVEN).doubleValue();
		}
		catch (Exception e) {
		}

		return (d);
	}
	
	/**
	 * Builds one {name, quantity, total with VAT} entry per item line of the bill; a bill with no
	 * lines gives an empty list, since isAfterLast is true on an empty cursor.
	 */
	public ArrayList<String[]> getItemArrayList(String billid){
		ArrayList<String[]> billarr = new ArrayList<String[]>();
		
		String sql = "select * from " + Sqldatabase.tbl_stock + " , " + Sqldatabase.tbl_itm_report + " where " + Sqldatabase.tbl_itm_report +" . " + Sqldatabase.key_itemreport_billid + " = ? and " + Sqldatabase.tbl_itm_report +" . " + Sqldatabase.key_itemreport_itemid + " = " + Sqldatabase.tbl_stock + " . " + Sqldatabase.key_stock_rowid;
		System.out.println(sql);
		Cursor c = mydatabase.rawQuery(sql, new String[]{billid});
		c.moveToFirst();
		int itmname = c.getColumnIndex(Sqldatabase.key_stock_itemname);
		int itmquantity = c.getColumnIndex(Sqldatabase.key_itemreport_itemquantity);
		int itmprice = c.getColumnIndex(Sqldatabase.key_stock_itemprice);
		int itmvat = c.getColumnIndex(Sqldatabase.key_stock_itemvat);
		
		while(!c.isAfterLast()){
			String temp[] = new String[3];
			temp[0] = c.getString(itmname);
			temp[1] = c.getString(itmquantity);
			float unitp = c.getFloat(itmprice);
			// Quantity text is parsed as an int; e.g. 3 at price 10 gives 30, and VAT of 5 adds
			// 30*5/100 = 1.5, for 31.5.
			float totalp =  Integer.parseInt(temp[1])*unitp;
			float vat = c.getFloat(itmvat);
			temp[2] = PurchaseActivity.RoundDecimal(totalp + (totalp * vat)/100, 2);
			billarr.add(temp);
			c.moveToNext();
		}
		c.close();
		return billarr;
	}
	
	/**
	 * Hands out the shared connection; closing it or calling sqlclose affects this object as well.
	 */
	public SQLiteDatabase getdb(){
		return mydatabase;
	}


	/**
	 * SQLiteOpenHelper subclass bound to the fixed name and version; it only supplies the table
	 * schema on creation.
	 */
	private static class dbhelper extends SQLiteOpenHelper {

		// constructor
		public dbhelper(Context context) {
			super(context, database_name, null, database_ver);
		}

		// creating table
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column names here must match the key constants above, since every query builds its
			// SQL from those constants.
			db.execSQL("CREATE TABLE Shop_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT, storename TEXT NOT NULL, contactname TEXT NOT NULL, location TEXT NOT NULL, balcredit REAL, mobilenumber TEXT NOT NULL );");
			db.execSQL("CREATE TABLE Stock_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT ,itemname TEXT NOT NULL,itemcode INTEGER , itemvat REAL , itemquantity INTEGER , itemprice REAL  );");
			db.execSQL("CREATE TABLE Staff_Table (_id INTEGER PRIMARY KEY AUTOINCREMENT ,name TEXT NOT NULL,joindate TEXT NOT NULL , contactnumber TEXT NOT NULL , address TEXT NOT NULL ,  salary REAL ,  advance_paid REAL   );");
			// Report rows require a date and both ids, while quantity, amount and credit columns
			// may be NULL.
			db.execSQL("CREATE TABLE Item_Report_Table (ID INTEGER PRIMARY KEY AUTOINCREMENT ,billdate TEXT NOT NULL,  reportitemid INTEGER NOT NULL,  billid INTEGER NOT NULL,  itemquantity INTEGER  );");
			db.execSQL("CREATE TABLE Bill_Report_Table (ID INTEGER PRIMARY KEY AUTOINCREMENT ,billdate TEXT NOT NULL,  reportshopid INTEGER NOT NULL,  billamount REAL , billcredit REAL );");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

}
