package com.jaldenix.pos;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import vendor.ApiServer;

/**
 * What the app's tests share: the vendor's server replacement, which the "server" preference
 * points at, and the steps a user takes through the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PosTest {

	/**
	 * Static, so one server is created on first use and shared by every test of the run.
	 */
	static ApiServer server;

	@Before
	public void pointAtServer() throws Exception {
		if (server == null) {
			server = new ApiServer();
		}
		// Repeated before each test, since Robolectric gives each test a fresh application and so
		// fresh preferences.
		Utils.setSharedPreferences(RuntimeEnvironment.getApplication(), "server", server.url());
	}

	/** Saves a registered owner's account, as an online login does, and creates the database. */
	static void ownerAccount(String uid) {
		Context app = RuntimeEnvironment.getApplication();
		Utils.setSharedPreferences(app, "name", "Owner1");
		Utils.setSharedPreferences(app, "pass", "Secret1");
		Utils.setSharedPreferences(app, "uid", uid);
		new Sqldatabase(app);
	}

	/** Starts the launcher activity as the user does, seeding the demo data on a first start. */
	static Login startLogin() {
		return Robolectric.buildActivity(Login.class).setup().get();
	}

	/** Logs in with what the fields show and returns the shop list. */
	static ShowShopsActivity login() {
		Login login = startLogin();
		click(login, R.id.btLogin);
		return follow(login);
	}

	/** Opens the activity that the given one started last, with the intent it was given. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from) {
		// getNextStartedActivity removes the intent from the queue, so each started activity can
		// be followed only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		try {
			Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
			// setup() takes the activity through create, start and resume, so its views exist
			// before the test touches them.
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen that a dashboard menu entry opens. */
	static <T extends Activity> T menu(Activity from, int item) {
		shadowOf(from).clickMenuItem(item);
		return follow(from);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Work posted by the click, such as toasts, dialogs and started activities, runs here
		// before the test looks.
		idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps row position of a list, as a user does. */
	static void tap(Activity a, int list, int position) {
		AdapterView<?> view = (AdapterView<?>) a.findViewById(list);
		// No row view is passed; the position doubles as the row id.
		view.performItemClick(null, position, position);
		idle();
	}

	/** The text of every TextView with that id in row position of a list. */
	static String row(Activity a, int list, int position, int field) {
		AdapterView<?> view = (AdapterView<?>) a.findViewById(list);
		Adapter adapter = view.getAdapter();
		// Builds a fresh row from the adapter rather than reading the one on screen, so rows
		// scrolled out of view can be read too.
		View row = adapter.getView(position, null, view);
		return ((TextView) row.findViewById(field)).getText().toString();
	}

	static int rows(Activity a, int list) {
		return ((AdapterView<?>) a.findViewById(list)).getAdapter().getCount();
	}

	/** Presses a button of the dialog on screen: BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. */
	static void dialogButton(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	/** Picks an entry of the list dialog on screen. */
	static void dialogItem(int index) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, index, index);
		idle();
	}

	static String toast() {
		// The latest toast of the whole test, which may be one shown by an earlier step if the
		// last action showed none.
		return ShadowToast.getTextOfLatestToast();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background threads do their work. */
	static void waitFor(BooleanSupplier condition) {
		// At most 200 polls 50 ms apart, so a condition not met within about 10 seconds fails the
		// test.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Idles after each sleep so results that background threads post to the main looper
			// are delivered.
			idle();
		}
		// Checked once more because the last idle may have made it true.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/**
	 * From the shop list: stocks items 1 and 2 (10 each; prices 10 with 5% VAT and item2Price without),
	 * gives Store 1 a credit of 5 and opens its billing screen.
	 */
	static PurchaseActivity purchaseStore1(ShowShopsActivity shops, double item2Price) {
		Sqldatabase db = new Sqldatabase(shops);
		db.getdb().execSQL("update Stock_Table set itemquantity = ?, itemprice = ?, itemvat = ? where _id = ?",
				new Object[] { 10, 10, 5, 1 });
		db.getdb().execSQL("update Stock_Table set itemquantity = ?, itemprice = ? where _id = ?",
				new Object[] { 10, item2Price, 2 });
		db.getdb().execSQL("update Shop_Table set balcredit = ? where _id = ?", new Object[] { 5, 1 });
		// Store 1 is the first row of the shop list.
		tap(shops, R.id.LVShop, 0);
		return follow(shops);
	}

	/** Bills Store 1 for 2 of item 1 (21.00 with VAT) and 3 of item 2 and presses Print. */
	static BillActivity billStore1(ShowShopsActivity shops, double item2Price) {
		PurchaseActivity purchase = purchaseStore1(shops, item2Price);
		// 2 of item 1 at 10 plus 5% VAT is 2 × 10.50 = 21.00.
		addLine(purchase, "Item 1", "2");
		addLine(purchase, "Item 2", "3");
		click(purchase, R.id.btitemprint);
		return follow(purchase);
	}

	static void addLine(PurchaseActivity purchase, String item, String quantity) {
		type(purchase, R.id.ETitemno, item);
		type(purchase, R.id.ETitemquan, quantity);
		click(purchase, R.id.BTitemadd);
	}

	/** Posts the form {key, value, key, value, ...} to the server through the app's own client. */
	static String post(String... form) {
		ContentValues cv = new ContentValues();
		// form needs an even length: a last key without a value throws
		// ArrayIndexOutOfBoundsException. A repeated key keeps its later value.
		for (int i = 0; i < form.length; i += 2) {
			cv.put(form[i], form[i + 1]);
		}
		return Utils.postDataToServer("api.php", cv);
	}

	/** Asks the server for a table's rows. */
	static String serverRows(String uid, String table) {
		// For example uid "9" and table "Shop_Table"; an empty result comes back as "[]".
		return post("process", "download", "uid", uid, "table", table);
	}
}
