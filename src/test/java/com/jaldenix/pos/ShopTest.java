package com.jaldenix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;

public class ShopTest extends PosTest {

	/**
	 * Entries of the long-press dialog by index: 0 calls, 1 edits, 2 deletes.
	 */
	static void longPress(ShowShopsActivity shops, int position, int action) {
		ListView list = (ListView) shops.findViewById(R.id.LVShop);
		// consumed, so the tap that ends the press does not open the bill as well
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position, position));
		idle();
		dialogItem(action);
	}

	static AddShopActivity fillShop(AddShopActivity form, String name, String location) {
		type(form, R.id.ETstorename, name);
		type(form, R.id.ETcontactname, "Ravi");
		type(form, R.id.ETlocation, location);
		type(form, R.id.ETmobno, "9111111111");
		type(form, R.id.ETShopcredit, "0");
		click(form, R.id.BTshopsave);
		return form;
	}

	@Test
	public void searchFiltersByNameIdAndStreet() {
		ShowShopsActivity shops = login();
		assertEquals(1, ((LinearLayout) shops.findViewById(R.id.addViewLay)).getChildCount());
		new Sqldatabase(shops).getdb().execSQL("update Shop_Table set location = ? where _id = ?",
				new Object[] { "Market Road", 4 });
		// Search matches names and ids: "2" finds only Store 2.
		type(shops, R.id.etSearch, "Store 3");
		assertEquals(1, rows(shops, R.id.LVShop));
		assertEquals("Store 3", row(shops, R.id.LVShop, 0, R.id.shoplist_row_name));
		type(shops, R.id.etSearch, "2");
		assertEquals("Store 2", row(shops, R.id.LVShop, 0, R.id.shoplist_row_name));
		assertEquals(1, rows(shops, R.id.LVShop));
		((CheckBox) shops.findViewById(R.id.cbStreet)).setChecked(true);
		type(shops, R.id.etSearch, "market");
		assertEquals(1, rows(shops, R.id.LVShop));
		// Details are contact name, location and mobile number joined by " , ".
		assertEquals("Name , Market Road , 9000000000", row(shops, R.id.LVShop, 0, R.id.shoplist_row_details));
	}

	@Test
	public void addAndEditShopWithinTheDemoLimit() {
		ShowShopsActivity shops = login();
		click(shops, R.id.BTShopadd);
		assertTrue(fillShop(follow(shops), "Fresh Mart", "Lake View").isFinishing());
		assertEquals("Shop saved", toast());
		// Logs in again to get a shop list built after the save.
		shops = login();
		// 5 demo shops plus the new one.
		assertEquals(6, rows(shops, R.id.LVShop));

		longPress(shops, 5, 1);
		AddShopActivity edit = follow(shops);
		assertEquals("Fresh Mart", text(edit, R.id.ETstorename));
		fillShop(edit, "Fresh Mart 2", "Lake View");
		shops = login();
		// Editing updates the row rather than adding one, so the count stays 6.
		assertEquals(6, rows(shops, R.id.LVShop));
		assertEquals("Fresh Mart 2", row(shops, R.id.LVShop, 5, R.id.shoplist_row_name));

		Sqldatabase db = new Sqldatabase(shops);
		// Four more shops make 10, the demo limit; the add screen then closes at once with a
		// toast.
		for (int i = 7; i <= 10; i++) {
			ContentValues cv = new ContentValues();
			cv.put("storename", "Store " + i);
			cv.put("contactname", "Name");
			cv.put("location", "Address");
			cv.put("mobilenumber", "9000000000");
			db.sqlins("Shop_Table", cv);
		}
		click(shops, R.id.BTShopadd);
		assertTrue(follow(shops).isFinishing());
		assertEquals("You have reached limit for Demo application", toast());
	}

	@Test
	public void ownersShopIsUploadedCalledAndDeletedEverywhere() {
		// An owner's shops are uploaded under uid 9 in the background, hence the polling.
		ownerAccount("9");
		ShowShopsActivity shops = login();
		click(shops, R.id.BTShopadd);
		fillShop(follow(shops), "Fresh Mart", "Lake View");
		waitFor(() -> serverRows("9", "Shop_Table").contains("\"storename\":\"Fresh Mart\""));
		shops = login();

		// The owner has no other shop, so Fresh Mart is row 0.
		longPress(shops, 0, 0);
		Intent call = shadowOf(shops).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9111111111", call.getDataString());

		longPress(shops, 0, 2);
		assertEquals(0, rows(shops, R.id.LVShop));
		// Deleting also removes the row on the server, leaving an empty JSON array.
		waitFor(() -> serverRows("9", "Shop_Table").equals("[]"));
	}
}
