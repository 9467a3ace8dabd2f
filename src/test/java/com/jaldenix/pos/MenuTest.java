package com.jaldenix.pos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class MenuTest extends PosTest {

	@Test
	public void dashboardMenuOpensEachScreen() {
		ShowShopsActivity shops = login();
		int[] items = { R.id.menu_profile, R.id.menu_Stock, R.id.menu_Staff, R.id.menu_report, R.id.men_sync,
				R.id.menu_pstock };
		Class<?>[] screens = { ProfileMenu.class, StockActivity.class, StaffActivity.class, ShowReport.class,
				Sync.class, StockReportActivity.class };
		// items and screens are paired by index, so a menu entry added to one array needs its
		// screen at the same position in the other.
		for (int i = 0; i < items.length; i++) {
			shadowOf(shops).clickMenuItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(shops).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
