package com.jaldenix.pos;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the launcher activity Login under
 * Robolectric, with the app's server pointed at the replacement in stubs/, and prints what the
 * screen shows. The normal test run leaves it out.
 */
public class StartApp extends PosTest {

	@Test
	public void start() {
		Login login = startLogin();
		System.out.println("Login screen, server " + server.url() + ":");
		print(login.getWindow().getDecorView());
		// The login field is prefilled with the demo user, which login() relies on since it types
		// nothing.
		assertEquals("demo", text(login, R.id.ETlogin));
	}

	private static void print(View v) {
		// Hidden views print nothing, but the walk still goes through every child.
		if (v instanceof TextView && v.isShown()) {
			System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			print(((ViewGroup) v).getChildAt(i));
		}
	}
}
