package com.jaldenix.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class SyncTest extends PosTest {

	static int count(Sync sync, String table) {
		return new Sqldatabase(sync).getCount(table);
	}

	@Test
	public void exportToServerThenClearAndImportFromServer() throws Exception {
		ownerAccount("5");
		ShowShopsActivity shops = login();
		Sqldatabase db = new Sqldatabase(shops);
		ContentValues shop = new ContentValues();
		shop.put("storename", "Hill Stores");
		shop.put("contactname", "Anu");
		shop.put("location", "Hill Road");
		shop.put("mobilenumber", "9444444444");
		db.sqlins("Shop_Table", shop);
		ContentValues item = new ContentValues();
		item.put("itemname", "Rice");
		item.put("itemprice", 12499.95);
		db.sqlins("Stock_Table", item);
		ReportTest.saveBill(db, "2026-11-01", 1, 30, 10, 2);

		Sync sync = menu(shops, R.id.men_sync);
		click(sync, R.id.btSync);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> text(sync, R.id.tvPSyncDate).trim().length() > 0);
		assertTrue(serverRows("5", "Shop_Table").contains("\"storename\":\"Hill Stores\""));
		assertTrue(serverRows("5", "Stock_Table").contains("\"itemprice\":\"12499.95\""));

		click(sync, R.id.btDBdelete);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Database Erased", toast());
		assertEquals(0, count(sync, "Shop_Table"));
		assertEquals(0, count(sync, "Bill_Report_Table"));

		click(sync, R.id.btSyncClose);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> count(sync, "Stock_Table") == 1 && count(sync, "Shop_Table") == 1
				&& count(sync, "Bill_Report_Table") == 1 && count(sync, "Item_Report_Table") == 1);
		Cursor restored = new Sqldatabase(sync).getShopDetails(1);
		restored.moveToFirst();
		assertEquals("Hill Stores", restored.getString(restored.getColumnIndex("storename")));
		assertEquals("12499.95", new Sqldatabase(sync).getItemName("1", "Rice")[1]);
	}

	@Test
	public void exportToExternalStorageCopiesTheDatabaseAndImportBringsItBack() throws Exception {
		ShowShopsActivity shops = login();
		Sync sync = menu(shops, R.id.men_sync);
		click(sync, R.id.btSync);
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> "Export successful!".equals(toast()));
		File copy = new File(Environment.getExternalStorageDirectory(), "Bulb POS Back Up/ACCUPA");
		assertArrayEquals(Files.readAllBytes(shops.getDatabasePath("ACCUPA").toPath()), Files.readAllBytes(copy.toPath()));

		new Sqldatabase(shops).sqldelteshop(1);
		Sync again = menu(shops, R.id.men_sync);
		click(again, R.id.btSyncClose);
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> "Import successful!".equals(toast()));
		assertEquals(5, new Sqldatabase(shops).getCount("Shop_Table"));
	}

	@Test
	public void importWithNoBackupKeepsTheDatabaseAndTheScreenWaitsForIt() {
		ShowShopsActivity shops = login();
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Bulb POS Back Up/ACCUPA").exists());
		List<Runnable> background = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		Sync sync = menu(shops, R.id.men_sync);
		click(sync, R.id.btSyncClose);
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(sync.isFinishing());

		background.forEach(Runnable::run);
		idle();
		assertEquals("Import failed", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(sync.isFinishing());
		assertEquals(5, new Sqldatabase(shops).getCount("Shop_Table"));
	}

	@Test
	public void csvExportWritesOneFilePerTableHeaderFirst() throws Exception {
		Sync sync = menu(login(), R.id.men_sync);
		click(sync, R.id.btXPrttoCSV);
		waitFor(() -> "Export successful!".equals(toast()));
		File dir = new File(Environment.getExternalStorageDirectory(), "Bulb POS Back Up");
		for (String table : new String[] { "Bill_Report_Table", "Item_Report_Table", "Shop_Table", "Staff_Table" }) {
			assertTrue(table, new File(dir, table + ".csv").exists());
		}
		BufferedReader stock = new BufferedReader(new FileReader(new File(dir, "Stock_Table.csv")));
		assertEquals("\"_id\",\"itemname\",\"itemcode\",\"itemvat\",\"itemquantity\",\"itemprice\"", stock.readLine());
		assertTrue(stock.readLine().startsWith("\"1\",\"Item 1\",\"1\""));
		stock.close();
	}
}
