package com.jaldenix.pos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * Helpers the screens share: the app's preferences, form fields, the network, and the sync of the
 * local tables with the vendor's server (api.php).
 */
public class Utils {

	/** The server's address when the preference "server" is not set. */
	static final String DEFAULT_SERVER = "http://posvendor.example/";

	/** Remembered from the last call that had a context, so postDataToServer can read "server". */
	private static Context app;

	private static SharedPreferences prefs(Context c) {
		// Every preference call updates app. Until the first such call, postDataToServer cannot
		// read "server" and uses DEFAULT_SERVER.
		app = c.getApplicationContext();
		return app.getSharedPreferences("pos", Context.MODE_PRIVATE);
	}

	/** The saved value, or null when the key was never saved. */
	public static String SharedPreferencesContain(Context c, String key) {
		return prefs(c).getString(key, null);
	}

	public static void setSharedPreferences(Context c, String key, String value) {
		// commit() writes before it returns, so a value saved here can be read back at once, even
		// from another screen.
		prefs(c).edit().putString(key, value).commit();
	}

	/** The field's text, or null when it is empty. */
	public static String getString(EditText et) {
		String s = et.getText().toString();
		// Only an empty field gives null. A field holding only spaces returns the spaces.
		return s.length() > 0 ? s : null;
	}

	/** The index of the last uppercase letter, -1 when there is none. */
	public static int lastIndexOfUCL(String s) {
		// A null string gives -1. Example: "NewUser" gives 3.
		for (int i = s == null ? -1 : s.length() - 1; i >= 0; i--) {
			if (Character.isUpperCase(s.charAt(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * True while the saved account is the demo one, or its name or password is not saved yet: Login's
	 * first start then saves the demo account.
	 */
	public static boolean checkdemo(Context c) {
		String name = SharedPreferencesContain(c, "name"), pass = SharedPreferencesContain(c, "pass");
		// && binds tighter than ||, so the account counts as demo only when both name and password
		// are "demo".
		return name == null || pass == null || name.equals("demo") && pass.equals("demo");
	}

	public static boolean CheckNet(Context c) {
		NetworkInfo net = ((ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return net != null && net.isConnected();
	}

	public static boolean isTablet(Context c) {
		// Both large and xlarge screens count as tablets.
		return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Posts the values form-encoded to the server's page and returns the reply's text; on failure
	 * the error's text, never null.
	 */
	public static String postDataToServer(String page, ContentValues cv) {
		try {
			String server = app == null ? null : SharedPreferencesContain(app, "server");
			HttpURLConnection con = (HttpURLConnection) new URL(
					(server == null ? DEFAULT_SERVER : server) + page).openConnection();
			StringBuilder form = new StringBuilder();
			// Keys and values are URL-encoded as UTF-8, and a null value is sent as an empty
			// string. Example: {process=upload} becomes "process=upload".
			for (String key : cv.keySet()) {
				Object value = cv.get(key);
				form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8"))
						.append('=').append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = con.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				reply.write(buf, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			Log.i("postDataToServer", e.toString());
			return e.toString();
		}
	}

	/** Uploads the cursor's current row of the table with the saved uid. */
	private static void upload(Context c, String table, Cursor row) {
		ContentValues cv = new ContentValues();
		cv.put("process", "upload");
		cv.put("table", table);
		cv.put("uid", SharedPreferencesContain(c, "uid"));
		for (int i = 0; i < row.getColumnCount(); i++) {
			// Float columns are sent as doubles. Other columns are sent as text, and null columns
			// are left out of the form.
			if (row.getType(i) == Cursor.FIELD_TYPE_FLOAT) {
				cv.put(row.getColumnName(i), row.getDouble(i));
			} else if (!row.isNull(i)) {
				cv.put(row.getColumnName(i), row.getString(i));
			}
		}
		postDataToServer("api.php", cv);
	}

	/** Uploads the row of the local table whose _id is id. */
	public static void postReport(Context c, String table, String id) {
		Sqldatabase db = new Sqldatabase(c);
		Cursor row = db.getdb().query(table, null, "_id = ?", new String[] { id }, null, null, null);
		if (row.moveToFirst()) {
			upload(c, table, row);
		}
		row.close();
		db.sqlclose();
	}

	/** Uploads every row of every table of the database. */
	public static void postDB(Context c) {
		Sqldatabase db = new Sqldatabase(c);
		// Column 0 of each row is a table name.
		Cursor tables = db.getDBNames();
		while (tables.moveToNext()) {
			String table = tables.getString(0);
			Cursor rows = db.sqlread(table);
			while (rows.moveToNext()) {
				upload(c, table, rows);
			}
			rows.close();
		}
		tables.close();
		db.sqlclose();
	}

	/** Puts the table's rows kept on the server for the saved uid in place of the local ones. */
	private static void setTableFromServer(Context c, String table) {
		ContentValues cv = new ContentValues();
		cv.put("process", "download");
		cv.put("table", table);
		cv.put("uid", SharedPreferencesContain(c, "uid"));
		try {
			// The reply is parsed before the local table is emptied. A reply that is not JSON,
			// such as the error text from postDataToServer, leaves the local rows untouched.
			JSONArray rows = new JSONArray(postDataToServer("api.php", cv));
			Sqldatabase db = new Sqldatabase(c);
			db.sqlDelTable(table);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				ContentValues values = new ContentValues();
				for (Iterator<String> keys = row.keys(); keys.hasNext();) {
					String key = keys.next();
					// Every value is stored as a string, whatever its JSON type.
					values.put(key, row.getString(key));
				}
				db.sqlins(table, values);
			}
			db.sqlclose();
		} catch (JSONException e) {
			Log.i("import " + table, e.toString());
		}
	}

	public static void setBillReportTableFromServer(Context c) {
		setTableFromServer(c, Sqldatabase.tbl_bill_report);
	}

	public static void setItemReportTableFromServer(Context c) {
		setTableFromServer(c, Sqldatabase.tbl_itm_report);
	}

	public static void setShopTableFromServer(Context c) {
		setTableFromServer(c, Sqldatabase.tbl_shop);
	}

	public static void setStaffTableFromServer(Context c) {
		setTableFromServer(c, Sqldatabase.tbl_staff);
	}

	public static void setStockTableFromServer(Context c) {
		setTableFromServer(c, Sqldatabase.tbl_stock);
	}

	/** Posts the whole database at most once a day, when online. */
	public static void dailysync(Context c) {
		// The day is the local calendar date, so a new sync becomes due after local midnight.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// When offline, nothing is posted and the date is not saved, so the next call tries again.
		if (!today.equals(SharedPreferencesContain(c, "dailysync")) && CheckNet(c)) {
			postDB(c);
			// postDataToServer never throws, so the day counts as synced even if the server
			// refused the rows.
			setSharedPreferences(c, "dailysync", today);
		}
	}

	/**
	 * Stand-in for the ad network, which is not rebuilt here: a plain placeholder banner.
	 */
	public static void loadadd(Activity a, LinearLayout layout) {
		TextView banner = new TextView(a);
		banner.setText("Advertisement");
		banner.setGravity(Gravity.CENTER);
		banner.setPadding(0, 20, 0, 20);
		banner.setBackgroundColor(0xFFFFE082);
		banner.setTextColor(0xFF202020);
		layout.addView(banner);
	}
}
