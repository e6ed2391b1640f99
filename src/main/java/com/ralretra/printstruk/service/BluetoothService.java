/*
 * Runs one Bluetooth serial link to a printer as a small state machine: mState (0 idle, 1
 * listening, 2 connecting, 3 connected) and the three worker-thread fields are read and changed
 * only while holding this object's monitor. start() opens a server socket on an AcceptThread, and
 * connect() dials out on a ConnectThread. Whichever succeeds first calls connected(), which tears
 * down the other threads and hands the socket to a ConnectedThread; that thread carries write()
 * and watches for the link ending. Worker threads report trouble through connectionFailed or
 * connectionLost, which ignore a thread that is no longer the current one. Each state change and
 * event is posted to the handler, so the UI learns of it later, on the handler's own thread.
 */
package com.ralretra.printstruk.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A Bluetooth serial-port (SPP) connection to a receipt printer. It listens for an incoming
 * connection, connects to a device, and writes bytes to it, each on its own thread, and reports to
 * the given handler: {@link #MESSAGE_STATE_CHANGE} (new state in arg1), {@link #MESSAGE_DEVICE_NAME}
 * ("device_name"), {@link #MESSAGE_TOAST} ("toast"), {@link #MESSAGE_CONNECTION_LOST} and
 * {@link #MESSAGE_UNABLE_CONNECT}.
 */
public class BluetoothService {
    private static final String TAG = "BluetoothService";

    /**
     * Service record name published with the listening socket; outgoing connections match the peer
     * by SPP_UUID only.
     */
    private static final String NAME = "BTPrinter";
    // The well-known Serial Port Profile UUID
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * The value is kept in mState and changed only through setState, so each change also reaches
     * the handler as MESSAGE_STATE_CHANGE.
     */
    public static final int STATE_NONE = 0;       // idle
    public static final int STATE_LISTEN = 1;     // listening for incoming connections
    public static final int STATE_CONNECTING = 2; // connecting to a device
    public static final int STATE_CONNECTED = 3;  // connected to a device

    /**
     * These are the Message.what codes this class posts to the handler.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_CONNECTION_LOST = 6;
    public static final int MESSAGE_UNABLE_CONNECT = 7;

    /**
     * Bundle keys carried by MESSAGE_DEVICE_NAME and MESSAGE_TOAST.
     */
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler;
    /**
     * At most one of each worker runs at a time. A field is set to null as soon as its thread is
     * cancelled or finished, and each thread compares itself with its field to learn whether it is
     * still the current one.
     */
    private AcceptThread mAcceptThread;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    /**
     * Guarded by this object's monitor, like the thread fields; write() reads it under the lock
     * before using mConnectedThread.
     */
    private int mState;

    public BluetoothService(Context context, Handler handler) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mState = STATE_NONE;
        mHandler = handler;
    }

    /**
     * Posts the new state in arg1 (arg2 is -1). The handler sees it only when its looper runs, by
     * which time mState may already have moved on.
     */
    private synchronized void setState(int state) {
        mState = state;
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * Drops any connection and listens for an incoming one (state 1).
     */
    public synchronized void start() {
        // Any link or outgoing attempt is dropped first, so listening never runs beside an open
        // connection.
        cancelConnect();
        cancelConnected();
        // A listener that is already running is kept, so calling start() again does not open a
        // second server socket.
        if (mAcceptThread == null) {
            try {
                mAcceptThread = new AcceptThread(mAdapter.listenUsingRfcommWithServiceRecord(NAME, SPP_UUID));
            } catch (IOException | SecurityException e) {
                // Opening the server socket failed, for example with Bluetooth off or a permission
                // denied, so the service goes idle with no listener.
                Log.e(TAG, "listen() failed", e);
                setState(STATE_NONE);
                return;
            }
            // The thread is started only after mAcceptThread holds it, so its own "mAcceptThread
            // != this" check passes.
            mAcceptThread.start();
        }
        setState(STATE_LISTEN);
    }

    /**
     * Connects to the device (state 2), dropping any connection or attempt under way.
     */
    public synchronized void connect(BluetoothDevice device) {
        // Only the outgoing attempt is replaced; the AcceptThread keeps listening, so an incoming
        // link can still win while in state 2.
        if (mState == STATE_CONNECTING) {
            cancelConnect();
        }
        cancelConnected();
        // The state is set after the thread starts, but both happen under the lock, so the
        // thread's callbacks cannot run before state 2 is set.
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Runs with the lock held, called from AcceptThread or ConnectThread. ConnectThread clears
     * mConnectThread first, so cancelConnect here does not close the socket just opened. When
     * AcceptThread calls this, cancelAccept closes its own server socket, which ends its accept
     * loop.
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        cancelConnect();
        cancelConnected();
        cancelAccept();
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();

        Message msg = mHandler.obtainMessage(MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        String name;
        // The name lookup may be refused by a SecurityException or return null; in either case the
        // hardware address is sent instead.
        try {
            name = device.getName();
        } catch (SecurityException e) {
            name = null;
        }
        bundle.putString(DEVICE_NAME, name != null ? name : device.getAddress());
        msg.setData(bundle);
        // The device name is queued before the state change below, so the handler receives
        // MESSAGE_DEVICE_NAME before state 3.
        mHandler.sendMessage(msg);

        setState(STATE_CONNECTED);
    }

    /**
     * Stops every thread (state 0).
     */
    public synchronized void stop() {
        // All three threads are cancelled and their fields cleared under the lock, so their later
        // callbacks see they are stale and post nothing more.
        cancelConnect();
        cancelConnected();
        cancelAccept();
        setState(STATE_NONE);
    }

    /**
     * Writes the bytes to the connected device; does nothing unless connected.
     */
    public void write(byte[] out) {
        // The thread is read under the lock, but the write runs outside it, so a slow write does
        // not block other calls. State 3 is set only right after mConnectedThread is assigned, and
        // each path that clears that field changes the state in the same locked call, so r is not
        // null here.
        ConnectedThread r;
        synchronized (this) {
            if (mState != STATE_CONNECTED) return;
            r = mConnectedThread;
        }
        r.write(out);
    }

    /**
     * Callers hold the lock. The field is cleared after cancel so that this thread's later
     * callbacks find themselves replaced.
     */
    private void cancelAccept() {
        if (mAcceptThread != null) {
            mAcceptThread.cancel();
            mAcceptThread = null;
        }
    }

    private void cancelConnect() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
    }

    private void cancelConnected() {
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
    }

    /**
     * Not synchronized; it only touches the handler, which queues the message.
     */
    private void sendToast(String text) {
        Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(TOAST, text);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Example: connect(A) then connect(B) at once. A's socket is closed by cancel, and its failure
     * then finds mConnectThread pointing at B's thread, so no MESSAGE_UNABLE_CONNECT is posted for
     * A.
     */
    private synchronized void connectionFailed(ConnectThread thread) {
        if (mConnectThread != thread) return; // cancelled or replaced
        mConnectThread = null;
        setState(STATE_NONE);
        mHandler.obtainMessage(MESSAGE_UNABLE_CONNECT).sendToTarget();
    }

    /**
     * stop(), start() and connect() clear mConnectedThread under the lock before this call can get
     * it. A link closed on purpose therefore posts no MESSAGE_CONNECTION_LOST, while a real drop
     * sets state 0 and posts one.
     */
    private synchronized void connectionLost(ConnectedThread thread) {
        if (mConnectedThread != thread) return; // stopped on purpose
        mConnectedThread = null;
        setState(STATE_NONE);
        mHandler.obtainMessage(MESSAGE_CONNECTION_LOST).sendToTarget();
    }

    /** Waits for an incoming connection until one arrives or it is cancelled. */
    private class AcceptThread extends Thread {
        /**
         * Comes from start(); cancel() closes it to unblock accept().
         */
        private final BluetoothServerSocket mmServerSocket;

        AcceptThread(BluetoothServerSocket serverSocket) {
            mmServerSocket = serverSocket;
            setName("AcceptThread");
            // A daemon thread does not keep the VM alive on exit.
            setDaemon(true);
        }

        @Override
        public void run() {
            // Loops so that a null or refused socket does not end listening; only a failing
            // accept() ends the loop.
            while (true) {
                BluetoothSocket socket;
                try {
                    socket = mmServerSocket.accept();
                } catch (IOException e) {
                    break; // closed by cancel()
                }
                // A null socket is skipped and accept() is called again.
                if (socket == null) continue;
                synchronized (BluetoothService.this) {
                    // This listener was cancelled or replaced while accept() returned, so the
                    // incoming socket is closed and the thread ends.
                    if (mAcceptThread != this) {
                        closeQuietly(socket);
                        return;
                    }
                    // In state 2 an incoming link beats the outgoing attempt, and connected()
                    // cancels the ConnectThread. In states 0 and 3 the socket is refused.
                    if (mState == STATE_LISTEN || mState == STATE_CONNECTING) {
                        connected(socket, socket.getRemoteDevice());
                    } else {
                        closeQuietly(socket); // already connected or stopped
                    }
                }
            }
        }

        /**
         * interrupt() alone does not unblock accept(); closing the server socket makes it throw,
         * which ends run().
         */
        void cancel() {
            interrupt();
            try {
                mmServerSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of server failed", e);
            }
        }
    }

    /** Makes an outgoing connection to a device. */
    private class ConnectThread extends Thread {
        private final BluetoothDevice mmDevice;
        /**
         * Volatile because run() assigns it while cancel() reads it from another thread.
         */
        private volatile BluetoothSocket mmSocket;

        ConnectThread(BluetoothDevice device) {
            mmDevice = device;
            setName("ConnectThread");
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                // On failure a toast with the exception text is posted before the failure is
                // reported.
                mmSocket = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "create() failed", e);
                sendToast("Tidak dapat membuat koneksi ke printer: " + e.getMessage());
                connectionFailed(this);
                return;
            }
            try {
                // Discovery slows a connection down
                mAdapter.cancelDiscovery();
            } catch (SecurityException e) {
                // Without permission to stop discovery, the connect is still tried.
                Log.w(TAG, "cancelDiscovery() not allowed", e);
            }
            try {
                // Blocks until the link opens or fails; cancel() closing the socket makes it
                // throw, and connectionFailed then ignores this stale thread.
                mmSocket.connect();
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "connect() failed", e);
                closeQuietly(mmSocket);
                connectionFailed(this);
                return;
            }
            // Covers a cancel() that ran before mmSocket was set and so closed nothing: this check
            // catches it, and the new socket is closed here.
            synchronized (BluetoothService.this) {
                if (mConnectThread != this) {
                    closeQuietly(mmSocket); // cancelled meanwhile
                    return;
                }
                // Cleared before connected() so that its cancelConnect does not close mmSocket.
                mConnectThread = null;
                connected(mmSocket, mmDevice);
            }
        }

        void cancel() {
            if (mmSocket != null) closeQuietly(mmSocket);
        }
    }

    /** Holds a connection: writes what it is given and reads until the connection ends. */
    private class ConnectedThread extends Thread {
        /**
         * The streams stay null if opening them failed; run() then ends at once and reports the
         * link lost, and write() fails the same way.
         */
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream in = null;
            OutputStream out = null;
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "streams not created", e);
            }
            mmInStream = in;
            mmOutStream = out;
            setName("ConnectedThread");
            setDaemon(true);
        }

        @Override
        public void run() {
            // The printer's status bytes are not used; reading only tells when the link ends.
            byte[] buffer = new byte[256];
            try {
                // read() returns -1 at end of stream, or throws when the socket is closed; either
                // way the loop ends.
                while (mmInStream != null && mmInStream.read(buffer) >= 0) {
                    // discard
                }
            } catch (IOException e) {
                Log.i(TAG, "read ended", e);
            }
            // Ignored if this thread was cancelled on purpose, since its field has already been
            // cleared.
            connectionLost(this);
        }

        /**
         * Runs on the caller's thread, not on this one. On failure the socket is closed, which
         * also ends the reader loop; its own connectionLost call then finds the field cleared and
         * does nothing.
         */
        void write(byte[] buffer) {
            try {
                if (mmOutStream == null) throw new IOException("no output stream");
                mmOutStream.write(buffer);
                mmOutStream.flush();
            } catch (IOException e) {
                Log.e(TAG, "write failed", e);
                closeQuietly(mmSocket);
                connectionLost(this);
            }
        }

        /**
         * Closing the socket is what unblocks read(); interrupt() alone does not.
         */
        void cancel() {
            interrupt();
            closeQuietly(mmSocket);
        }
    }

    /**
     * Close failures are logged and swallowed, so cancel paths go on to the next step.
     */
    private static void closeQuietly(BluetoothSocket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "close() of socket failed", e);
        }
    }
}
