package com.jaldenix.pos;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.UUID;

/**
 * Stand-in for the printer's end of an insecure RFCOMM connection, which Robolectric does not
 * shadow: it hands out a shadow socket whose written bytes collect in sink.
 */
@Implements(BluetoothDevice.class)
public class InsecureSocketShadow extends ShadowBluetoothDevice {

	/**
	 * This is replaced each time a socket is created, so printed() reads the most recent
	 * connection.
	 */
	static PipedInputStream sink;

	@Implementation
	protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		// The pipe holds 1 << 16 = 65536 bytes. A writer blocks once that much is still unread.
		sink = new PipedInputStream(1 << 16);
		Shadows.shadowOf(socket).setOutputStream(new PipedOutputStream(sink));
		return socket;
	}

	/** What the app has sent to the printer since the last call. */
	static String printed() throws IOException {
		// This reads only the bytes buffered so far and decodes them with the platform charset.
		byte[] sent = new byte[sink.available()];
		sink.read(sent);
		return new String(sent);
	}
}
