package com.jaldenix.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * Bytes sent to the printer in these tests are read back through InsecureSocketShadow.printed().
 */
@Config(shadows = InsecureSocketShadow.class)
public class PrinterTest extends PosTest {

	BluetoothAdapter adapter;

	@Before
	public void pairPrinter() {
		// Both permissions are granted so the app's Bluetooth calls are not refused.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// The only paired device; its name and address make the picker's first row,
		// "Printer\n00:11:22:33:44:55".
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("Printer");
		shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
	}

	/** Opens the device picker with Connect and returns the picker, its request still pending. */
	static DeviceListActivity pick(Activity screen) {
		// MSR_Read is the Connect button on the printing screens.
		click(screen, R.id.MSR_Read);
		return follow(screen);
	}

	/** Taps a row of the picker and hands its answer back to the screen that asked. */
	static void choose(Activity screen, DeviceListActivity picker, int list) {
		tap(picker, list, 0);
		// The picker finishes after a tap; its result is handed back to the asking screen by hand,
		// with the intent of the pending request.
		assertTrue(picker.isFinishing());
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
				shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	static void connect(Activity screen) {
		DeviceListActivity picker = pick(screen);
		assertEquals("Printer\n00:11:22:33:44:55",
				((ListView) picker.findViewById(R.id.paired_devices)).getAdapter().getItem(0));
		choose(screen, picker, R.id.paired_devices);
		// The connection is made off the main thread, so the test polls for the toast.
		waitFor(() -> "Connected to Printer".equals(toast()));
	}

	@Test
	public void billReceiptIsPrintedOnThePickedPrinter() throws Exception {
		// sname and bh become the receipt's first two lines.
		Utils.setSharedPreferences(RuntimeEnvironment.getApplication(), "sname", "Corner Traders");
		Utils.setSharedPreferences(RuntimeEnvironment.getApplication(), "bh", "Thank you");
		// Item 2 at 4 gives 3 × 4 = 12.00 and a total of 21 + 12 = 33.00; balance is 33 - 3
		// discount - 20 advance + 5 previous credit = 15.00.
		BillActivity bill = billStore1(login(), 4);
		type(bill, R.id.ETbilldiscount, "3");
		type(bill, R.id.ETbilladvance, "20");
		click(bill, R.id.BTbillprint);
		BluetoothChat chat = follow(bill);
		connect(chat);
		assertEquals("00:11:22:33:44:55", Utils.SharedPreferencesContain(chat, "address"));

		click(chat, R.id.button_send);
		// Receipt lines end with "\r".
		String receipt = InsecureSocketShadow.printed();
		assertTrue(receipt, receipt.startsWith("Corner Traders\r          Thank you\r"));
		assertTrue(receipt, receipt.contains("Item 1            2      21.00\r"));
		assertTrue(receipt, receipt.contains("Item 2            3      12.00\r"));
		assertTrue(receipt, receipt.contains("Total Amount :           33.00\r"));
		assertTrue(receipt, receipt.contains("Previous Credit :         5.00\r"));
		assertTrue(receipt, receipt.contains("Balance :                15.00\r"));
	}

	static Stockprint stockprint() {
		StockReportActivity report = menu(login(), R.id.menu_pstock);
		click(report, R.id.bt_stock_report_print);
		return follow(report);
	}

	@Test
	public void stockIsPrintedFromTheStockReport() throws Exception {
		Stockprint print = stockprint();
		click(print, R.id.button_send);
		// Sending before a device is connected only shows this toast.
		assertEquals("You are not connected to a device", toast());

		connect(print);
		click(print, R.id.button_send);
		String printed = InsecureSocketShadow.printed();
		assertTrue(printed, printed.contains("Item                       Qty"));
		// Item 3 of the demo stock has quantity 0.
		assertTrue(printed, printed.contains("Item 3                       0\r"));
	}

	@Test
	public void cardReaderTimeoutIsAnsweredOnThePrinter() throws Exception {
		Stockprint print = stockprint();
		connect(print);
		Field reader = Stockprint.class.getDeclaredField("msrReader");
		reader.setAccessible(true);
		((msr) reader.get(print)).readPacketFromPrinter("MSRTMOT^");
		// A timeout packet from the card reader is written back to the printer unchanged.
		assertEquals("MSRTMOT^", InsecureSocketShadow.printed());
	}

	@Test
	public void unpairedDeviceFoundByScanOpensBluetoothSettings() {
		Stockprint print = stockprint();
		DeviceListActivity picker = pick(print);
		click(picker, R.id.button_scan);
		// Scanning starts discovery; the found device is then fed in as the ACTION_FOUND
		// broadcast.
		assertTrue(adapter.isDiscovering());
		BluetoothDevice other = adapter.getRemoteDevice("66:77:88:99:AA:BB");
		shadowOf(other).setName("Other");
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
		idle();
		// An unpaired device picked from the new-devices list opens Bluetooth settings instead of
		// connecting.
		choose(print, picker, R.id.new_devices);
		assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(print).getNextStartedActivity().getAction());
	}

	@Test
	public void printerMenuOpensThePickerAndAsksForDiscoverability() {
		Stockprint print = stockprint();
		shadowOf(print).clickMenuItem(R.id.secure_connect_scan);
		assertEquals(DeviceListActivity.class.getName(),
				shadowOf(print).getNextStartedActivity().getComponent().getClassName());
		shadowOf(print).clickMenuItem(R.id.discoverable);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(print).getNextStartedActivity().getAction());
	}
}
