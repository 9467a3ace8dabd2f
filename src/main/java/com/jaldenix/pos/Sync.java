/*
 * Runs a screen for backing up, restoring and wiping the point-of-sale data. The export, CSV and
 * import buttons each start a background task: a CSV dump of every table listed by the Sqldatabase
 * helper into a folder on external storage, a raw copy of the database file to or from that
 * folder, an upload through Utils.postDB, or a reload of five tables from the server. The shared
 * isExport flag is set by a button before its dialog opens, and it decides which way the file copy
 * runs. Successful CSV and server exports save the day in the Syncdate preference, which onCreate
 * shows on the screen.
 */
package com.jaldenix.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class Sync extends Activity {

	/**
	 * Helper for the app's database; alertbox opens it, lists the tables and drops them through
	 * it, and the file-copy task closes it before copying.
	 */
	Sqldatabase db;
	Context ctx;
	/**
	 * Static, so it is overwritten with the application's package name each time this screen is
	 * created.
	 */
	public static String PACKAGE_NAME;
	TextView tdate;
	/**
	 * Direction of ExportDatabaseFileTask: true copies the database out to the backup folder,
	 * false copies the backup over it. Each button sets it before showing its dialog, and the task
	 * reads it again in each step, so it must not change while a copy runs.
	 */
	boolean isExport = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		db = new Sqldatabase(this);
		setContentView(R.layout.sync);
		//Codes for sync date view showing in sync page
		tdate = (TextView) findViewById(R.id.tvPSyncDate);
		PACKAGE_NAME = getApplicationContext().getPackageName();
		try {
			// A stored value of three characters or fewer shows as a blank; a null result would
			// throw at length() and land in the catch, which also shows a blank.
			String date = Utils.SharedPreferencesContain(ctx, "Syncdate");
			if (date.length() > 3) {
				tdate.setText(date);
			}

			else {

				tdate.setText(" ");
			}

		} catch (Exception e1) {
			tdate.setText(" ");
		}

		//Buttons references ->Update ,CSV export and Import
		Button btexpCSV = (Button) findViewById(R.id.btXPrttoCSV);
		// This button's dialog exports, to the server or to external storage; the button bound
		// from btSyncClose is the one that imports.
		Button btSync = (Button) findViewById(R.id.btSync);// update
		Button btImport = (Button) findViewById(R.id.btSyncClose);
		btSync.setOnClickListener(new View.OnClickListener() { // update butn on click

			@Override
			public void onClick(View arg0) {
				// Codes for choosing export location
				isExport = true;
				AlertDialog alert= new AlertDialog.Builder(Sync.this).create();
				alert.setTitle("Bulb Pos");
				alert.setMessage("Export to");
				alert.setButton("Server", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// The upload runs through Utils.postDB on the task's worker thread.
						new ExportDatabaseServer().execute("");
					}
				});	
				alert.setButton2("External Storage", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// isExport was just set to true, so the file task copies the live database
						// out to the backup folder.
						new ExportDatabaseFileTask().execute("");	
					}
				});	
				alert.show();
			}
		});

		btexpCSV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// CSV export neither reads nor sets isExport; it always writes one file per table.
				new ExportDatabaseCSVTask().execute("");

			}// onclick

		});

		btImport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Codes for choosing import location
				isExport = false;
				AlertDialog alert= new AlertDialog.Builder(Sync.this).create();
				alert.setTitle("Bulb Pos");
				alert.setMessage("Import From");
				alert.setButton("Server", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// Reloads five tables from the server; no sync date is recorded for an
						// import.
						new ImportDatabaseServer().execute("");
					}
				});	
				alert.setButton2("External Storage", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// With isExport false, the same file task copies the backup file from
						// external storage over the app's database file.
						new ExportDatabaseFileTask().execute("");	
					}
				});	
				alert.show();
			}
		});

		Button btDel = (Button) findViewById(R.id.btDBdelete);
		btDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				alertbox();

			}
		});

	}

	/**
	 * Asks before wiping: Confirm drops each table named by db.getDBNames(), one sqlDelTable call
	 * per row, and exit closes the whole screen rather than only the dialog.
	 */
	public void alertbox() {// alert box to delete database

		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Bulb Pos");
		alert.setMessage("Do you wish to clear complete database?");
		alert.setButton("Confirm", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {
					// Errors from opening are ignored, so any real problem surfaces in the block
					// below.
					db.sqlopen();
				} catch (Exception e) {
				}
				try {

					Cursor c = db.getDBNames();
					c.moveToFirst();
					// An empty listing only logs; the loop then does nothing and the toast still
					// reports the database as erased.
					if (c.getCount() < 1) {
						Log.i("error", "errorrrr");
					}

					while (!c.isAfterLast()) {

						String Tname = c.getString(c
								.getColumnIndex("name"));
						Log.i("error", Tname);
						db.sqlDelTable(Tname);
						c.moveToNext();
					}
					c.close();
					Toast.makeText(ctx, "Database Erased", Toast.LENGTH_SHORT)
							.show();
					Log.i("error", "cleared");

				} catch (Exception e) {
					Log.i("error", e.toString());
					Toast.makeText(ctx, "Please try again",
							Toast.LENGTH_SHORT).show();
					// On a failure the user is told to retry and the screen closes; tables dropped
					// before the failure stay dropped.
					finish();
				}

			}
		});

		alert.setButton2("exit", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alert.show();
	}

	/**
	 * Writes each table as a CSV file into the backup folder on the worker thread, and records the
	 * sync date only if every table was written.
	 */
	class ExportDatabaseCSVTask extends AsyncTask<String, Void, Boolean> {

		String DataBase_Name = "ACCUPA";
		/**
		 * Built when the task object is constructed and shown without a message.
		 */
		private final ProgressDialog dialog = new ProgressDialog(ctx);

		// can use UI thread here
		@Override
		protected void onPreExecute() {

			// Utils.postDB runs on its own thread alongside the CSV export; nothing waits for it
			// or checks its outcome.
			new Thread() {
				@Override
				public void run() {
					Utils.postDB(ctx);

				}

			}.start();

			this.dialog.show();

		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		protected Boolean doInBackground(final String... args) {

			File exportDir = new File(
					Environment.getExternalStorageDirectory()
							+ "/Bulb POS Back Up", "");
			// A missing folder is created; an existing one is passed to delete() and then
			// re-created, with exceptions only logged.
			if (!exportDir.exists()) {
				exportDir.mkdirs();
			}

			else {
				try {
					exportDir.delete();

					exportDir.mkdirs();
					exportDir = new File(
							Environment.getExternalStorageDirectory()
									+ "/Bulb POS Back Up", "");
					exportDir.mkdirs();
				} catch (Exception e) {
					Log.i("delete folder", e.toString());
				}
			}

			// Cursor to list database names
			Cursor c = db.getDBNames();
			c.moveToFirst();
			// Creating CSV files from database tables
			while (!c.isAfterLast()) {
				String Tname = c.getString(c.getColumnIndex("name"));

				// A table named T is written to T.csv in the backup folder.
				File file = new File(exportDir, Tname + ".csv");
				try {
					file.createNewFile();
					CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
					// A separate connection to ACCUPA is opened for each table and closed after
					// it; this local db hides the activity's helper field.
					SQLiteDatabase db = ctx.openOrCreateDatabase(DataBase_Name,
							Context.MODE_PRIVATE, null);
					Cursor curCSV = db.rawQuery("SELECT * FROM " + Tname, null);
					// The first line holds the column names; each value after it is read with
					// getString, so numbers are written in their text form.
					csvWrite.writeNext(curCSV.getColumnNames());
					while (curCSV.moveToNext()) {
						String[] arrStr = new String[curCSV.getColumnCount()];
						int x;
						for (x = 0; x < curCSV.getColumnCount(); x++) {
							arrStr[x] = curCSV.getString(x);
						}
						csvWrite.writeNext(arrStr);
					}
					csvWrite.close();
					curCSV.close();
					db.close();
				} catch (SQLException sqlEx) {
					Log.e("MainActivity", sqlEx.getMessage(), sqlEx);
					c.close();
					// The first SQL or I/O error stops the export; files for earlier tables
					// remain, and onPostExecute reports failure without saving a date.
					return false;
				} catch (IOException e) {
					Log.e("MainActivity", e.getMessage(), e);
					c.close();
					return false;
				}
				c.moveToNext();

			}
			c.close();
			return true;
		}

		// writes a single table to a CSV file
		public boolean readTable(String TName) {
			boolean z = false;
			File exportDir = new File(
					Environment.getExternalStorageDirectory()
							+ "/Bulb POS Back Up", "");
			if (!exportDir.exists()) {
				exportDir.mkdirs();
			}

			else {
				exportDir.delete();
			}
			File file = new File(exportDir, TName + ".csv");
			try {
				file.createNewFile();
				CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
				SQLiteDatabase db = ctx.openOrCreateDatabase(DataBase_Name,
						Context.MODE_PRIVATE, null);
				Cursor curCSV = db.rawQuery("SELECT * FROM " + TName, null);
				csvWrite.writeNext(curCSV.getColumnNames());
				while (curCSV.moveToNext()) {
					String[] arrStr = new String[curCSV.getColumnCount()];
					for (int i = 0; i < curCSV.getColumnCount(); i++) {
						arrStr[i] = curCSV.getString(i);
					}
					csvWrite.writeNext(arrStr);
				}
				csvWrite.close();
				curCSV.close();
				db.close();
				return true;
			} catch (SQLException sqlEx) {
				Log.e("MainActivity", sqlEx.getMessage(), sqlEx);
			} catch (IOException e) {
				Log.e("MainActivity", e.getMessage(), e);
			}
			// Reached only after a logged SQL or I/O error, and z is never reassigned, so this
			// returns false.
			return z;
		}

		// can use UI thread here
		@Override
		protected void onPostExecute(final Boolean success) {
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
			if (success) {
				Time today = new Time(Time.getCurrentTimezone());
				today.setToNow();
				// Time's month is zero-based, hence the +1: a month field of 0 is stored as
				// year/1/day, with no zero padding.
				String date = today.year + "/" + (today.month + 1) + "/"
						+ today.monthDay;
				Utils.setSharedPreferences(ctx, "Syncdate", date);
				Toast.makeText(ctx, "Export successful!", Toast.LENGTH_SHORT)
						.show();

				// Only a successful export closes the screen; on failure the user stays here and
				// can retry.
				finish();
			} else {
				Toast.makeText(ctx, "Export failed", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class ExportDatabaseFileTask extends AsyncTask<String, Void, Boolean> {

		private final ProgressDialog dialog = new ProgressDialog(ctx);

		// can use UI thread here
		@Override
		protected void onPreExecute() {
			if(isExport){
			this.dialog.setMessage("Exporting database...");
			}
			else{
				this.dialog.setMessage("Importing database...");
			}
			this.dialog.show();
		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		protected Boolean doInBackground(final String... args) {
			try {
				// The activity's helper is closed before the raw file is copied, and any exception
				// from that is ignored.
				db.sqlclose();
			} catch (Exception e) {

			}
			File dbFile = getDatabasePath("ACCUPA");
			File exportDir = new File(
					Environment.getExternalStorageDirectory()
							+ "/Bulb POS Back Up", "");
			if (!exportDir.exists()) {
				exportDir.mkdirs();
			}
			// The backup keeps the database file's own name, so export and import address the same
			// file in the folder.
			File file = new File(exportDir, dbFile.getName());
			try {
				if(isExport){
					// The backup file is created if needed; copyFile then overwrites it.
					file.createNewFile();
					this.copyFile(dbFile, file);
				}
				else{
					// a missing backup throws here, before the live database is opened for writing
					this.copyFile(file, dbFile);
				}
				return true;
			} catch (IOException e) {
				Log.e("mypck", e.getMessage(), e);
				return false;
			}
		}

		// can use UI thread here
		@Override
		protected void onPostExecute(final Boolean success) {
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
			// the screen closes once the copy is done, not while its dialog is showing
			finish();
			// Toasts are still shown after finish(), using the context saved in ctx.
			if(isExport){
				if (success) {
					Toast.makeText(ctx, "Export successful!", Toast.LENGTH_SHORT).show();
				} 
				else {
					Toast.makeText(ctx, "Export failed", Toast.LENGTH_SHORT).show();
				}
			}
			else{
				if (success) {
					Toast.makeText(ctx, "Import successful!", Toast.LENGTH_SHORT).show();
				} 
				else {
					Toast.makeText(ctx, "Import failed", Toast.LENGTH_SHORT).show();
				}
			}
		}

		/**
		 * Copies src over dst with one transferTo call from offset 0; FileOutputStream truncates
		 * any existing dst, and both channels are closed even if the transfer throws.
		 */
		void copyFile(File src, File dst) throws IOException {
			FileChannel inChannel = new FileInputStream(src).getChannel();
			FileChannel outChannel = new FileOutputStream(dst).getChannel();
			try {
				inChannel.transferTo(0, inChannel.size(), outChannel);
			} finally {
				if (inChannel != null)
					inChannel.close();
				if (outChannel != null)
					outChannel.close();
			}
		}
	}
	
	/**
	 * Uploads through Utils.postDB on the worker thread and always reports success.
	 */
	private class ExportDatabaseServer extends AsyncTask<String, Void, Boolean> {

		private final ProgressDialog dialog = new ProgressDialog(ctx);

		// can use UI thread here
		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Exporting database...");
			this.dialog.show();
		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		protected Boolean doInBackground(final String... args) {
			Utils.postDB(ctx);
			return true;
		}

		// can use UI thread here
		@Override
		protected void onPostExecute(final Boolean success) {
			// The sync date is saved and shown on screen only when the dialog was still showing at
			// this point.
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
				Time today = new Time(Time.getCurrentTimezone());
				today.setToNow();
				String date = today.year + "/" + (today.month + 1) + "/"
						+ today.monthDay;
				Utils.setSharedPreferences(ctx, "Syncdate", date);
				tdate.setText(date);
			}
		}

	}
	/**
	 * Pulls the bill report, item report, shop, staff and stock tables from the server in that
	 * order, always returns true, and afterwards only dismisses the dialog.
	 */
	private class ImportDatabaseServer extends AsyncTask<String, Void, Boolean> {

		private final ProgressDialog dialog = new ProgressDialog(ctx);

		// can use UI thread here
		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Importing database...");
			this.dialog.show();
		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		protected Boolean doInBackground(final String... args) {
			Utils.setBillReportTableFromServer(ctx);
			Utils.setItemReportTableFromServer(ctx);
			Utils.setShopTableFromServer(ctx);
			Utils.setStaffTableFromServer(ctx);
			Utils.setStockTableFromServer(ctx);
			return true;
		}
		
		// can use UI thread here
		@Override
		protected void onPostExecute(final Boolean success) {
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
		}

	}

}
