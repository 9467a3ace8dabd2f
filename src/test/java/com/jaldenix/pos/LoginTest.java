package com.jaldenix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class LoginTest extends PosTest {

	@Test
	public void firstStartShowsDemoAccountAndSeedsDemoRows() {
		Login login = startLogin();
		assertEquals("demo", text(login, R.id.ETlogin));
		assertEquals("demo", text(login, R.id.ETpass));
		assertEquals("demo", Utils.SharedPreferencesContain(login, "name"));

		ShowShopsActivity shops = login();
		assertEquals(5, rows(shops, R.id.LVShop));
		assertEquals("Store 1", row(shops, R.id.LVShop, 0, R.id.shoplist_row_name));
		StockActivity stock = menu(shops, R.id.menu_Stock);
		assertEquals(5, rows(stock, R.id.LVitems));
		assertEquals("Item 5", row(stock, R.id.LVitems, 4, R.id.pur_itm_name));
		StaffActivity staff = menu(shops, R.id.menu_Staff);
		assertEquals(5, rows(staff, R.id.LVitems));
		assertEquals("Customer 1", row(staff, R.id.LVitems, 0, R.id.pur_itm_name));
	}

	@Test
	public void wrongPasswordOrNameIsRefused() {
		startLogin();
		Login login = startLogin();
		type(login, R.id.ETpass, "nope");
		click(login, R.id.btLogin);
		assertEquals("Invalid password", toast());
		type(login, R.id.ETlogin, "someone");
		click(login, R.id.btLogin);
		assertEquals("Invalid Username", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
