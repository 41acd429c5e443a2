/*
 * Shows RFID tag and barcode reads from the device reader in a newest-first list and forwards each
 * read as a text line to a TCP server through TcpClient. Reads arrive through the reader listener
 * set in onResume, go into tags on the UI thread, and are sent only if a client exists. Connection
 * work runs on a dedicated HandlerThread, where connectRunnable calls connect() and reposts itself
 * every two seconds while autoConnection is true. TcpClient events come back through update(), and
 * updateUI() both redraws the panels and decides from the client state and manualDisconnect
 * whether the retry loop is re-armed or stopped.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.AppApplication;
import com.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.helper.TcpClient;
import com.listener.OnReaderResponseListener;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class RemoteReaderFragment extends BaseFragment implements Observer {

    private Activity activity;
    /**
     * Backing list of tagAdapter, newest first; each entry is both the displayed row and the exact
     * text sent to the server, and it is only changed inside runOnUiThread blocks.
     */
    private final ArrayList<String> tags = new ArrayList<>();

    private TextView tvIp, tvPort, tvReaderConnect, tvTotal;
    private EditText etIp, etPort;
    private Button btnConnect;
    private ListView tagListView;
    private ArrayAdapter<String> tagAdapter;
    private LinearLayout llInput, llData;
    private SwitchMaterial swReaderMode;

    /**
     * Null whenever no connection is live; disconnectTcpServer() always resets it, and connect()
     * builds a new one only when it is null or DISCONNECTED.
     */
    private TcpClient client;
    private Handler connectHandler;
    private Runnable connectRunnable;
    private String ip;
    private int port;
    /**
     * While true, connectRunnable reposts itself after each attempt; updateUI() clears it once
     * CONNECTED and sets it again for any other state unless manualDisconnect is set.
     */
    private boolean autoConnection = true;
    /**
     * Set when the user disconnects with the button, which keeps updateUI() from restarting the
     * retry loop after the resulting DISCONNECTED event.
     */
    private boolean manualDisconnect = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remote_reader, container, false);

        tagListView = view.findViewById(R.id.tagListView);
        tvTotal = view.findViewById(R.id.tvTotal);
        etIp = view.findViewById(R.id.etIp);
        etPort = view.findViewById(R.id.etPort);
        tvIp = view.findViewById(R.id.tvIp);
        tvPort = view.findViewById(R.id.tvPort);
        tvReaderConnect = view.findViewById(R.id.tvReaderConnect);
        llInput = view.findViewById(R.id.llInput);
        llData = view.findViewById(R.id.llData);
        btnConnect = view.findViewById(R.id.btnConnect);
        swReaderMode = view.findViewById(R.id.swReaderMode);

        activity = getActivity();
        init();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        activity.invalidateOptionsMenu();
        // Starts a connection attempt on the background thread on every resume; retries then
        // continue on their own.
        connectHandler.post(connectRunnable);
        AppApplication.getInstance().readTag();

        onReaderResponseListener = new OnReaderResponseListener() {
            @Override
            public void onBarcodeRead(String reader, String barcode) {
                playSound2();
                vibrate();

                activity.runOnUiThread(() -> {
                    try {
                        String output = "BC: " + barcode;
                        // Removing the equal string before inserting at index 0 keeps one row per
                        // distinct string and moves a repeat to the top, so the same barcode read
                        // twice gives one row.
                        tags.remove(output);
                        tags.add(0, output);
                        listUpdate();
                        sendMessageToServer(output);
                    } catch (Exception e) {
                        System.out.println("ui error");
                    }
                });
            }

            @Override
            public void onTagRead(String reader, String epc, int rssi) {
                activity.runOnUiThread(() -> {
                    try {
                        // The RSSI is part of the string, so the same EPC read at rs=-50 and then
                        // at rs=-52 gives two rows, while an exact repeat just moves to the top.
                        String output = "EX: ep=" + epc + " rs=" + rssi;
                        tags.remove(output);
                        tags.add(0, output);
                        listUpdate();
                        sendMessageToServer(output);
                    } catch (Exception e) {
                        System.out.println("ui error");
                    }
                });
            }

            @Override
            public void onOKResponse(String reader, String response) {
                if (response.startsWith(".iv")) {
                    playSound();
                    vibrate();
                }
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the connection thread's looper, after which runnables posted to connectHandler are
        // not run; init() for a new view starts a fresh thread and handler.
        connectHandler.getLooper().quitSafely();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Removing the callbacks drops any queued retry so no reconnect happens after detach.
        disconnectTcpServer();
        connectHandler.removeCallbacks(connectRunnable);
    }

    @Override
    public void update(Observable o, Object arg) {
        // On the loss events the client is dropped first, so updateUI() sees client == null and,
        // unless the user disconnected, restarts the retry loop.
        TcpClient.TcpEvent event = (TcpClient.TcpEvent) arg;
        switch (event.getTcpEventType()) {
            case CONNECTION_STARTED:
            case CONNECTION_ESTABLISHED:
                updateUI();
                break;
            case CONNECTION_LOST:
            case CONNECTION_FAILED:
            case DISCONNECTED:
                disconnectTcpServer();
                updateUI();
                break;
        }
    }

    private void init() {
        tagAdapter = new ArrayAdapter<>(activity, R.layout.simple_text_view, tags);
        tagListView.setAdapter(tagAdapter);

        // Loads the address and port saved by the last attempt that reached connectTcpServer, with
        // fallback defaults on first run.
        ip = AppApplication.getInstance().getString("TCP_SERVER_IP", "192.168.1.63");
        port = AppApplication.getInstance().getInt("TCP_SERVER_PORT", 6245);
        etIp.setText(ip);
        etPort.setText(String.valueOf(port));

        btnConnect.setOnClickListener(view -> {
            //hide keyboard
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            // With no client, the press clears manualDisconnect and toggles autoConnection, and
            // the updateUI() call below, still seeing a null client, sets autoConnection true and
            // posts connectRunnable. With a client, retries stop and the connection closes, and
            // manualDisconnect keeps updateUI() from re-arming them.
            if (client == null) {
                manualDisconnect = false;
                autoConnection = !autoConnection;
                if (autoConnection) {
                    connectHandler.post(connectRunnable);
                }
            } else {
                autoConnection = false;
                manualDisconnect = true;
                connectHandler.removeCallbacks(connectRunnable);
                disconnectTcpServer();
            }
            updateUI();
        });

        swReaderMode.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                AppApplication.getInstance().readTag();
                swReaderMode.setText(R.string.reader_rfid_mode_on);
            } else {
                AppApplication.getInstance().readBarcode();
                swReaderMode.setText(R.string.reader_barcode_mode_on);
            }
        });

        // connect() and its retries run on this thread, so whatever time a connection attempt
        // takes is spent off the UI thread.
        HandlerThread connectHandlerThread = new HandlerThread("RemoteConnectionThread");
        connectHandlerThread.start();

        connectHandler = new Handler(connectHandlerThread.getLooper());
        // Worked timing: an attempt at t=0 with autoConnection true schedules the next at t=2 s;
        // once updateUI() has seen CONNECTED and cleared the flag, the next run does not repost.
        connectRunnable = () -> {
            connect();
            if (autoConnection) {
                connectHandler.postDelayed(connectRunnable, 2 * 1000);
            }
        };

        updateUI();
    }

    private void updateUI() {
        // View changes are posted to the UI thread because callers include update(), whose thread
        // depends on TcpClient.
        activity.runOnUiThread(() -> {
            tvIp.setText(ip);
            tvPort.setText(String.valueOf(port));
            if (client != null) {
                try {
                    if (client.getState() == TcpClient.TcpClientState.CONNECTED) {
                        llInput.setVisibility(View.GONE);
                        llData.setVisibility(View.VISIBLE);
                        btnConnect.setText(R.string.disconnect);
                        tvReaderConnect.setText(R.string.connected);
                        autoConnection = false;
                    } else if (client.getState() == TcpClient.TcpClientState.CONNECTING) {
                        llInput.setVisibility(View.GONE);
                        llData.setVisibility(View.VISIBLE);
                        btnConnect.setText(R.string.disconnect);
                        tvReaderConnect.setText(R.string.connecting);
                    } else {
                        llInput.setVisibility(View.VISIBLE);
                        llData.setVisibility(View.GONE);
                        btnConnect.setText(R.string.connect);
                        tvReaderConnect.setText(R.string.disconnected);
                        // Removing before posting avoids stacking a second queued connectRunnable
                        // each time the UI refreshes in a disconnected state.
                        if (!manualDisconnect) {
                            autoConnection = true;
                            connectHandler.removeCallbacks(connectRunnable);
                            connectHandler.post(connectRunnable);
                        }
                    }
                } catch (NullPointerException e) {
                    System.out.println("client closed.");
                }
            } else {
                llInput.setVisibility(View.VISIBLE);
                llData.setVisibility(View.GONE);
                btnConnect.setText(R.string.connect);
                tvReaderConnect.setText(R.string.disconnected);
                if (!manualDisconnect) {
                    autoConnection = true;
                    connectHandler.removeCallbacks(connectRunnable);
                    connectHandler.post(connectRunnable);
                }
            }
        });
    }

    private void listUpdate() {
        activity.runOnUiThread(() -> {
            tagAdapter.notifyDataSetChanged();
            tvTotal.setText(String.valueOf(tagAdapter.getCount()));
        });
    }

    private void connect() {
        // Runs on connectHandler's thread. A blank IP or non-numeric port shows an error and
        // returns, and an active retry loop tries again two seconds later with whatever the fields
        // then hold.
        ip = etIp.getText().toString();
        if (TextUtils.isEmpty(ip)) {
            ShowMessageSnackBar(getString(R.string.format_error));
            return;
        }

        try {
            port = Integer.parseInt(etPort.getText().toString());
        } catch (NumberFormatException ex) {
            ShowMessageSnackBar(getString(R.string.format_error));
            return;
        }

        // Skips the attempt for any state other than DISCONNECTED, so periodic retries do not open
        // a second connection.
        if (client != null && client.getState() != TcpClient.TcpClientState.DISCONNECTED) {
            return;
        }

        // Saved before connecting, so the values persist even if this attempt fails and init()
        // loads them next time.
        AppApplication.getInstance().putString("TCP_SERVER_IP", ip);
        AppApplication.getInstance().putInt("TCP_SERVER_PORT", port);

        connectTcpServer(ip, port);
    }

    private void connectTcpServer(String ip, int port) {
        try {
            client = new TcpClient(ip, port);
            // Registered before connect() so that events raised while connecting already reach
            // update().
            client.addObserver(this);
            client.connect();
        } catch (Exception e) {
            // Any failure while creating or starting the client resets it to null and empties the
            // list.
            disconnectTcpServer();
        }
    }

    private void sendMessageToServer(String message) {
        // With no client, a read is only shown locally and is not queued for later sending.
        if (client != null) {
            try {
                client.sendMessage(message);
            } catch (NullPointerException e) {
                System.out.println("client closed.");
            }
        }
    }

    private void disconnectTcpServer() {
        if (client != null) {
            try {
                client.disconnect();
            } catch (NullPointerException e) {
                System.out.println("client closed.");
            }
        }
        // Nulled unconditionally so that connect() can build a new client even when disconnect()
        // threw.
        client = null;
        activity.runOnUiThread(() -> {
            // Every disconnect, including a failed connection attempt, empties the list.
            tags.clear();
            listUpdate();
        });
    }
}
