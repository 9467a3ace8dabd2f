package com.jaldenix.pos;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The Bluetooth link to the receipt printer for BluetoothChat and Stockprint. It connects to the
 * printer's serial-port service on a background thread, writes what the screen sends and passes
 * on what the printer sends back, reporting to the screen's Handler with BluetoothChat's
 * MESSAGE_* codes.
 */
public class BluetoothChatService {
	private static final String TAG = "BluetoothChatService";
	static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// the states that getState reports
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final Handler handler;
	/**
	 * Change the state only through setState, which reports every change to the handler.
	 */
	private int state = STATE_NONE;
	/** The socket being connected or connected; null when there is none. */
	private BluetoothSocket socket;
	private OutputStream out;

	public BluetoothChatService(Context context, Handler handler) {
		this.handler = handler;
	}

	public synchronized int getState() {
		return state;
	}

	private synchronized void setState(int newState) {
		state = newState;
		// arg1 carries the new state.
		handler.obtainMessage(BluetoothChat.MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
	}

	/** Drops any connection and makes the service ready to connect again. */
	public synchronized void start() {
		close();
		setState(STATE_LISTEN);
	}

	/** Closes everything and returns to STATE_NONE. */
	public synchronized void stop() {
		close();
		setState(STATE_NONE);
	}

	/** Opens an RFCOMM socket to the device's serial-port service on a background thread. */
	public synchronized void connect(final BluetoothDevice device, boolean secure) {
		// Closing first means any earlier socket's threads find socket changed, so their later
		// results are ignored.
		close();
		try {
			socket = secure ? device.createRfcommSocketToServiceRecord(SERIAL_PORT)
					: device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT);
		} catch (IOException e) {
			failed(null, "Unable to connect device");
			return;
		}
		setState(STATE_CONNECTING);
		// The thread keeps its own socket so that connected() and failed() can tell whether a stop
		// or a new connect replaced it meanwhile.
		final BluetoothSocket connecting = socket;
		new Thread() {
			@Override
			public void run() {
				try {
					// This call blocks until the link is up or fails, which is why it runs off the
					// caller's thread.
					connecting.connect();
					connected(connecting, device.getName());
				} catch (IOException e) {
					failed(connecting, "Unable to connect device");
				}
			}
		}.start();
	}

	private synchronized void connected(final BluetoothSocket connected, String name) throws IOException {
		if (socket != connected) {
			return; // stopped while connecting
		}
		out = connected.getOutputStream();
		final InputStream in = connected.getInputStream();
		tell(BluetoothChat.MESSAGE_DEVICE_NAME, BluetoothChat.DEVICE_NAME, name);
		setState(STATE_CONNECTED);
		new Thread() {
			@Override
			public void run() {
				byte[] buffer = new byte[1024];
				try {
					// The loop ends when read returns -1 at end of stream. Each message gets a
					// copy of the bytes because the buffer is reused for the next read.
					for (int n; (n = in.read(buffer)) >= 0;) {
						handler.obtainMessage(BluetoothChat.MESSAGE_READ, n, -1, Arrays.copyOf(buffer, n))
								.sendToTarget();
					}
				} catch (IOException e) {
					Log.i(TAG, "read: " + e);
				}
				// This is reached both on end of stream and on an error. It is ignored if stop()
				// or connect() already dropped this socket.
				failed(connected, "Device connection was lost");
			}
		}.start();
	}

	/** Reports a failed or lost connection, unless the socket was closed on purpose. */
	private synchronized void failed(BluetoothSocket which, String why) {
		if (socket != which) {
			return;
		}
		close();
		tell(BluetoothChat.MESSAGE_TOAST, BluetoothChat.TOAST, why);
		setState(STATE_NONE);
	}

	/** Sends the handler a message carrying one string in its bundle. */
	private void tell(int what, String key, String value) {
		Message msg = handler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Callers must hold this object's lock; every caller shown is synchronized.
	 */
	private void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				Log.i(TAG, "close: " + e);
			}
		}
		socket = null;
		out = null;
	}

	/** Sends the bytes to the connected device and echoes them as MESSAGE_WRITE. */
	public void write(byte[] bytes) {
		// The stream is taken under the lock, but the write happens outside it. A close racing
		// this write shows up as a logged IOException.
		OutputStream o;
		synchronized (this) {
			if (state != STATE_CONNECTED) {
				return;
			}
			o = out;
		}
		try {
			o.write(bytes);
			// The handler receives the caller's own array, not a copy.
			handler.obtainMessage(BluetoothChat.MESSAGE_WRITE, bytes.length, -1, bytes).sendToTarget();
		} catch (IOException e) {
			Log.i(TAG, "write: " + e);
		}
	}
}
