package com.jaldenix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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

	static String register(String name, String password) {
		// The reply is the new account's uid, which the test compares with the uid the login
		// saves.
		return post("process", "registration", "username", name, "password", password);
	}

	@Test
	public void onlineLoginSavesTheAccountOrFails() {
		String uid = register("Online1", "Secret1");
		Login login = startLogin();
		type(login, R.id.ETlogin, "Online1");
		type(login, R.id.ETpass, "wrong1");
		((CheckBox) login.findViewById(R.id.cblogin)).setChecked(true);
		click(login, R.id.btLogin);
		// Server replies arrive off the main thread, so the test polls with waitFor instead of
		// asserting at once.
		waitFor(() -> "Login Failed".equals(toast()));

		type(login, R.id.ETpass, "Secret1");
		click(login, R.id.btLogin);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(ShowShopsActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Online1", Utils.SharedPreferencesContain(login, "name"));
		assertEquals(uid, Utils.SharedPreferencesContain(login, "uid"));
	}

	static void submit(Register form, String name, String gid, String password, String confirm) {
		type(form, R.id.etUsername, name);
		type(form, R.id.etGID, gid);
		type(form, R.id.etPassword, password);
		type(form, R.id.etCpass, confirm);
		click(form, R.id.btReg);
	}

	@Test
	public void registerChecksTheFormThenSavesTheNewUid() {
		Login login = startLogin();
		click(login, R.id.btReg);
		Register form = follow(login);
		// The checks run in the order of these toasts. "newuser" has no uppercase letter, "User1"
		// has only 5 characters, and "short" has only 5.
		submit(form, "newuser", "a@b.in", "secret1", "secret1");
		assertEquals("Enter atleast one Uppercase alphabet", toast());
		submit(form, "User1", "a@b.in", "secret1", "secret1");
		assertEquals("Username minimum 6 characters required", toast());
		submit(form, "NewUser", "", "secret1", "secret1");
		assertEquals("Enter group id by selecting account type as Group", toast());
		submit(form, "NewUser", "a@b.in", "short", "short");
		assertEquals("password minimum 6 characters required", toast());
		submit(form, "NewUser", "a@b.in", "secret1", "secret2");
		assertEquals("password doesnt match", toast());
		submit(form, "NewUser", "a@b.in", "secret1", "secret1");
		assertEquals("Enter Group ID", toast());

		((RadioButton) form.findViewById(R.id.rbIND)).setChecked(true);
		assertEquals("Email", text(form, R.id.textView5));
		submit(form, "NewUser", "a@b.in", "secret1", "secret1");
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals(Login.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Integer.parseInt(Utils.SharedPreferencesContain(form, "uid")) > 0);

		shadowOf(login).clickMenuItem(R.id.menu_reg);
		Register again = follow(login);
		((RadioButton) again.findViewById(R.id.rdGroup)).setChecked(true);
		submit(again, "NewUser", "G7", "secret1", "secret1");
		waitFor(() -> "Registration Failed".equals(toast()));
	}

	@Test
	public void ownersDatabaseIsPostedOnceADay() {
		ownerAccount("7");
		Context app = RuntimeEnvironment.getApplication();
		Sqldatabase db = new Sqldatabase(app);
		ContentValues staff = new ContentValues();
		staff.put("name", "Meera");
		staff.put("joindate", "01/02/2026");
		staff.put("address", "Address");
		staff.put("contactnumber", "9555555555");
		db.sqlins("Staff_Table", staff);
		startLogin();
		// Starting Login runs the daily sync, which uploads the new staff row.
		waitFor(() -> serverRows("7", "Staff_Table").contains("\"name\":\"Meera\""));
		// The date is saved only after the post, so this wait also means the upload has finished.
		waitFor(() -> Utils.SharedPreferencesContain(app, "dailysync") != null);

		staff.put("name", "Later");
		db.sqlins("Staff_Table", staff);
		// The same day is already saved, so this call posts nothing and "Later" never reaches the
		// server.
		Utils.dailysync(app);
		assertFalse(serverRows("7", "Staff_Table").contains("Later"));
	}
}
