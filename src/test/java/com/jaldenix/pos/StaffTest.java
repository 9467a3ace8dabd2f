package com.jaldenix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;

public class StaffTest extends PosTest {

	@Test
	public void staffIsAddedEditedCalledAndDeleted() {
		StaffActivity staff = menu(login(), R.id.menu_Staff);
		click(staff, R.id.btAddstaff);
		AddStaffActivity add = follow(staff);
		// A three-letter name is refused and the form stays open.
		type(add, R.id.ETstaffName, "Abe");
		click(add, R.id.btstaffSave);
		assertEquals("Enter Name", toast());
		assertFalse(add.isFinishing());
		type(add, R.id.ETstaffName, "Abel Joseph");
		type(add, R.id.etcNo, "9222222222");
		type(add, R.id.etstaffsal, "1500");
		type(add, R.id.etstaffAP, "200");
		click(add, R.id.btstaffSave);
		// Saving starts the staff list anew, so the test follows it.
		staff = follow(add);
		// 5 demo entries plus the new one.
		assertEquals(6, rows(staff, R.id.LVitems));
		assertEquals("Abel Joseph", row(staff, R.id.LVitems, 5, R.id.pur_itm_name));
		assertEquals("1500", row(staff, R.id.LVitems, 5, R.id.pur_itm_totlprice));

		tap(staff, R.id.LVitems, 5);
		// In the row dialog, positive deletes, negative edits and neutral calls.
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		EditStaffActivity edit = follow(staff);
		assertEquals("Abel Joseph", text(edit, R.id.ETstaffName));
		type(edit, R.id.etcNo, "9333333333");
		click(edit, R.id.btstaffSave);
		staff = follow(edit);
		assertEquals("9333333333", row(staff, R.id.LVitems, 5, R.id.pur_itm_code));

		tap(staff, R.id.LVitems, 5);
		dialogButton(DialogInterface.BUTTON_NEUTRAL);
		Intent call = shadowOf(staff).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9333333333", call.getDataString());

		tap(staff, R.id.LVitems, 0);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(5, rows(staff, R.id.LVitems));
		// After row 0 is deleted, the second demo entry moves up.
		assertEquals("Customer 2", row(staff, R.id.LVitems, 0, R.id.pur_itm_name));
	}
}
