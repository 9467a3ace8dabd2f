package com.jaldenix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;

public class StockTest extends PosTest {

	static AddItemActivity fillItem(AddItemActivity form, String name, String code, String price) {
		type(form, R.id.etItemName, name);
		type(form, R.id.etItemcode, code);
		type(form, R.id.etItemQTY, "3");
		type(form, R.id.etItemPrice, price);
		click(form, R.id.btItemSave);
		return form;
	}

	@Test
	public void editedItemKeepsItsWholePriceAndShowsItsNewQuantity() {
		ShowShopsActivity shops = login();
		// A price with seven significant digits must come back in the edit form exactly as stored.
		new Sqldatabase(shops).getdb().execSQL("update Stock_Table set itemprice = ? where _id = 2", new Object[] { 12499.95 });
		StockActivity stock = menu(shops, R.id.menu_Stock);
		tap(stock, R.id.LVitems, 1);
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		EditItemActivity edit = follow(stock);
		assertEquals("Item 2", text(edit, R.id.etItemName));
		assertEquals("2", text(edit, R.id.etItemcode));
		assertEquals("12499.95", text(edit, R.id.etItemPrice));
		assertEquals("Update", text(edit, R.id.btItemSave));

		// A non-numeric quantity is refused and the form stays open.
		type(edit, R.id.etItemQTY, "abc");
		click(edit, R.id.btItemSave);
		assertEquals("Enter Valid Values", toast());
		assertFalse(edit.isFinishing());

		type(edit, R.id.etItemQTY, "4");
		click(edit, R.id.btItemSave);
		stock = follow(edit);
		assertEquals("4", row(stock, R.id.LVitems, 1, R.id.pur_itm_quan));
		// Index 1 of getItemName's result is the price.
		assertEquals("12499.95", new Sqldatabase(stock).getItemName("2", "Item 2")[1]);
	}

	@Test
	public void deleteRemovesTheItem() {
		StockActivity stock = menu(login(), R.id.menu_Stock);
		tap(stock, R.id.LVitems, 0);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		// Deleting row 0 leaves the other 4 demo items, Item 2 first.
		assertEquals(4, rows(stock, R.id.LVitems));
		assertEquals("Item 2", row(stock, R.id.LVitems, 0, R.id.pur_itm_name));
	}

	@Test
	public void newItemIsCheckedThenAddedUpToTheDemoLimit() {
		StockActivity stock = menu(login(), R.id.menu_Stock);
		click(stock, R.id.btAddItem);
		AddItemActivity add = follow(stock);
		// An existing name or an existing code is refused with the same toast.
		fillItem(add, "Item 1", "40", "2");
		assertEquals("Item Already Exists", toast());
		fillItem(add, "Soap", "3", "2");
		assertEquals("Item Already Exists", toast());
		fillItem(add, "Soap", "40", "two");
		assertEquals("Enter Valid Values", toast());
		assertFalse(add.isFinishing());

		fillItem(add, "Soap", "40", "2");
		assertEquals("Item Added", toast());
		stock = follow(add);
		assertEquals(6, rows(stock, R.id.LVitems));
		// Row total is quantity times price: 3 × 2 = 6.0.
		assertEquals("6.0", row(stock, R.id.LVitems, 5, R.id.pur_itm_totlprice));
		assertEquals(0, Double.parseDouble(new Sqldatabase(stock).getItemName("6", "Soap")[4]), 0);

		// With 6 items the add screen closes at once with the limit toast.
		click(stock, R.id.btAddItem);
		assertTrue(follow(stock).isFinishing());
		assertEquals("You have reached limit for Demo application", toast());
	}
}
