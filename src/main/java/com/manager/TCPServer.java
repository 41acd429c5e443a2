package com.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Line-based TCP server for the simulator reader, bound to 127.0.0.1 only. Each client gets its
 * own thread, and every non-empty line it sends, trimmed, goes to the data listener on the main
 * thread, in order (screens take a tag through runOnUiThread and read it back when the batch's OK
 * follows, so the OK must not overtake the tag). The server
 * is shared by all instances, because the connect loop builds a new instance on every pass: a
 * fresh instance sees the running server through isRunning() and only replaces its listener.
 */
public class TCPServer {
    private static final String TAG = "TCPServer";

    private static ServerSocket serverSocket;
    private static final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private static volatile DataListener dataListener;

    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    public boolean isRunning() {
        synchronized (TCPServer.class) {
            return serverSocket != null && !serverSocket.isClosed();
        }
    }

    /**
     * A failure to bind, e.g. a port held by another process, is logged and leaves the server
     * stopped.
     */
    public void startServer(int port) {
        final ServerSocket socket;
        synchronized (TCPServer.class) {
            if (serverSocket != null && !serverSocket.isClosed()) return;
            try {
                socket = new ServerSocket();
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
            } catch (IOException e) {
                Log.e(TAG, "Could not start the server on port " + port, e);
                return;
            }
            serverSocket = socket;
        }
        Thread acceptThread = new Thread(() -> acceptClients(socket), "TCPServer-" + port);
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /**
     * Closing the server socket ends the accept loop; connected clients are closed too.
     */
    public void stopServer() {
        synchronized (TCPServer.class) {
            if (serverSocket == null) return;
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "Could not stop the server", e);
            }
            serverSocket = null;
        }
        for (Socket client : clients) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }

    private void acceptClients(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                clients.add(client);
                Thread clientThread = new Thread(() -> readLines(socket, client), "TCPServer-client");
                clientThread.setDaemon(true);
                clientThread.start();
            } catch (IOException e) {
                // accept() throws once the server socket is closed.
                if (!socket.isClosed()) {
                    Log.e(TAG, "Accept failed", e);
                }
            }
        }
    }

    private void readLines(ServerSocket server, Socket client) {
        try (Socket s = client;
             BufferedReader reader = new BufferedReader(
                     new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while (!server.isClosed() && (line = reader.readLine()) != null) {
                String data = line.trim();
                if (!data.isEmpty()) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        DataListener listener = dataListener;
                        if (listener != null) listener.onDataReceived(data);
                    });
                }
            }
        } catch (IOException e) {
            if (!server.isClosed()) Log.w(TAG, "Client dropped", e);
        } finally {
            clients.remove(client);
        }
    }
}
