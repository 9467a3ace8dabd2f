/*
 * Activity that only runs the base setup and sets no layout.
 */
package com.jaldenix.pos;

import android.app.Activity;
import android.os.Bundle;

public class Stock extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
