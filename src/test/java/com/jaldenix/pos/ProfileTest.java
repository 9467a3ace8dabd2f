package com.jaldenix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import org.junit.Test;

public class ProfileTest extends PosTest {

	/**
	 * Exactly 30 characters, the most the bill header takes; one more is refused.
	 */
	static final String THIRTY = "Corner Traders, 12 Market Road";

	@Test
	public void demoUserCannotPersonalizeAndHasNoPreviousBill() {
		// login() signs in as the demo user, who may not edit the profile.
		ProfileMenu menu = menu(login(), R.id.menu_profile);
		click(menu, R.id.btPromenu);
		assertEquals("Demo Application : You cannot personalize your profile", toast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		click(menu, R.id.btprintpromenu);
		assertEquals("No Previous bill", toast());
	}

	@Test
	public void profileTakesThirtyCharactersAtMost() {
		// uid 3 with saved credentials makes this an owner account rather than the demo user.
		ownerAccount("3");
		ProfileMenu menu = menu(login(), R.id.menu_profile);
		click(menu, R.id.btPromenu);
		profile form = follow(menu);
		// SMS sending starts checked.
		assertTrue(((CheckBox) form.findViewById(R.id.cbSendsms)).isChecked());
		type(form, R.id.etBillHeader, THIRTY + "!");
		click(form, R.id.btProfileSave);
		assertEquals("Maximum 30 characters", toast());
		// A refused save keeps the form open.
		assertFalse(form.isFinishing());

		type(form, R.id.etsHOPnAME, "Corner Traders");
		type(form, R.id.etBillHeader, THIRTY);
		((CheckBox) form.findViewById(R.id.cbSendsms)).setChecked(false);
		click(form, R.id.btProfileSave);
		assertTrue(form.isFinishing());
		assertEquals(THIRTY, Utils.SharedPreferencesContain(form, "bh"));
		assertEquals("Corner Traders", Utils.SharedPreferencesContain(form, "sname"));
		// The checkbox is stored as the string "false".
		assertEquals("false", Utils.SharedPreferencesContain(form, "SendSMS"));
	}

	@Test
	public void passwordChangeChecksOldPasswordUppercaseAndMatch() {
		ownerAccount("3");
		ProfileMenu menu = menu(login(), R.id.menu_profile);
		click(menu, R.id.btpasspromenu);
		PasswordActivity form = follow(menu);
		// Checks run in order: old password, an uppercase letter in the new username, then new and
		// confirm passwords matching; each failure shows only its own toast.
		type(form, R.id.ETproUName, "Owner2");
		type(form, R.id.etOLDPASS, "wrong");
		click(form, R.id.btPassSave);
		assertEquals("Invalid Password", toast());
		type(form, R.id.etOLDPASS, "Secret1");
		type(form, R.id.ETproUName, "owner2");
		click(form, R.id.btPassSave);
		assertEquals("Enter atleast one Uppercase alphabet", toast());
		type(form, R.id.ETproUName, "Owner2");
		type(form, R.id.etNewPass, "Secret2");
		type(form, R.id.etConpass, "Secret3");
		click(form, R.id.btPassSave);
		assertEquals("Password Do not match", toast());
		type(form, R.id.etConpass, "Secret2");
		click(form, R.id.btPassSave);
		assertEquals("Username and Password changed", toast());
		assertEquals("Owner2", Utils.SharedPreferencesContain(form, "name"));
		assertEquals("Secret2", Utils.SharedPreferencesContain(form, "pass"));
	}
}
