/*
 * Keeps one outgoing TCP connection that moves from DISCONNECTED to CONNECTING, then CONNECTED and
 * back, and changes state and socket only under the instance lock. connect() starts a thread that
 * opens the socket and then reads until end of stream, and sendMessage() queues writes on the
 * writer executor. disconnect() and connectionLost() each close the socket. Every transition is
 * published after the lock is released, so an observer may call back into the client.
 */
package com.helper;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Line-based TCP client. Connecting and reading run on a background thread and messages are sent
 * from a single writer thread, so no call blocks its caller. Observers get a TcpEvent for every
 * connection change, on the thread where the change happened.
 */
public class TcpClient extends Observable {
    private static final String TAG = "TcpClient";
    private static final int CONNECT_TIMEOUT_MS = 5000;

    public enum TcpClientState {
        CONNECTED, CONNECTING, DISCONNECTED
    }

    public enum TcpEventType {
        CONNECTION_STARTED, CONNECTION_ESTABLISHED, CONNECTION_LOST, CONNECTION_FAILED, DISCONNECTED
    }

    public static class TcpEvent {
        private final TcpEventType tcpEventType;

        public TcpEvent(TcpEventType tcpEventType) {
            this.tcpEventType = tcpEventType;
        }

        public TcpEventType getTcpEventType() {
            return tcpEventType;
        }
    }

    private final String host;
    private final int port;
    // One writer thread at most, which ends when idle.
    private final ExecutorService writer =
            new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private volatile TcpClientState state = TcpClientState.DISCONNECTED;
    /**
     * Non-null only while CONNECTED. It is read under the lock into a local, so closing and
     * writing happen outside the lock.
     */
    private Socket socket;

    public TcpClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public TcpClientState getState() {
        return state;
    }

    public void connect() {
        synchronized (this) {
            // A call while CONNECTING or CONNECTED returns without an event.
            if (state != TcpClientState.DISCONNECTED) return;
            state = TcpClientState.CONNECTING;
        }
        notifyEvent(TcpEventType.CONNECTION_STARTED);
        Thread thread = new Thread(this::connectAndRead, "TcpClient-" + host + ":" + port);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * A second call does nothing, so an observer may call it again while handling DISCONNECTED.
     */
    public void disconnect() {
        Socket s;
        synchronized (this) {
            if (state == TcpClientState.DISCONNECTED) return;
            state = TcpClientState.DISCONNECTED;
            s = socket;
            socket = null;
        }
        closeQuietly(s);
        notifyEvent(TcpEventType.DISCONNECTED);
    }

    /**
     * Sent as one line. Dropped while not connected.
     */
    public void sendMessage(String message) {
        // Checked without the lock. The task reads the socket again, so a message queued just
        // before a disconnect finds null and is dropped.
        if (state != TcpClientState.CONNECTED) return;
        writer.execute(() -> {
            Socket s;
            synchronized (this) {
                s = socket;
            }
            if (s == null) return;
            try {
                OutputStream out = s.getOutputStream();
                out.write((message + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                // Passes the socket this task wrote to, so a failure on an old socket can't end a
                // newer connection.
                connectionLost(s);
            }
        });
    }

    private void connectAndRead() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        } catch (IOException | RuntimeException e) {
            closeQuietly(s);
            synchronized (this) {
                // A disconnect() during the attempt has already reported DISCONNECTED, so no
                // CONNECTION_FAILED follows.
                if (state != TcpClientState.CONNECTING) return;
                state = TcpClientState.DISCONNECTED;
            }
            Log.w(TAG, "Connection failed: " + e.getMessage());
            notifyEvent(TcpEventType.CONNECTION_FAILED);
            return;
        }
        synchronized (this) {
            // disconnect() during the attempt wins.
            if (state != TcpClientState.CONNECTING) {
                // Trace: connect(), then disconnect() while s.connect() blocks. disconnect finds
                // socket null and can't close s, so the attempt runs for up to CONNECT_TIMEOUT_MS,
                // and on success s is closed here with no event.
                closeQuietly(s);
                return;
            }
            socket = s;
            state = TcpClientState.CONNECTED;
        }
        notifyEvent(TcpEventType.CONNECTION_ESTABLISHED);

        // Incoming data is not used; reading only detects the end of the connection.
        byte[] buffer = new byte[1024];
        try {
            InputStream in = s.getInputStream();
            while (in.read(buffer) != -1) {
                // ignored
            }
        } catch (IOException ignored) {
        }
        // After disconnect() the read throws as the socket closes, but socket no longer equals s,
        // so this call stays silent and only DISCONNECTED is seen.
        connectionLost(s);
    }

    private void connectionLost(Socket s) {
        synchronized (this) {
            // The reader and a failing writer can both arrive here for the same socket; only the
            // first clears it and fires CONNECTION_LOST.
            if (socket != s || state != TcpClientState.CONNECTED) return;
            state = TcpClientState.DISCONNECTED;
            socket = null;
        }
        closeQuietly(s);
        notifyEvent(TcpEventType.CONNECTION_LOST);
    }

    private void notifyEvent(TcpEventType type) {
        // notifyObservers() does nothing unless setChanged() was called first, and it resets that
        // flag.
        setChanged();
        notifyObservers(new TcpEvent(type));
    }

    private static void closeQuietly(Socket s) {
        if (s == null) return;
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
