/*
 * Binds a mixed list of readers and printers into one RecyclerView row layout, showing name,
 * image, model description and MAC address on every row. Reader rows also show connection state,
 * battery, an auto-connect checkbox and, when connected, a power slider whose bounds come from
 * getMinPower and getMaxPower for that row. Releasing the slider pushes the power to the
 * application's connection manager and to the database. Printer rows show battery and an add or
 * remove button. Connect, disconnect and auto-connect presses go to the listener with the row's
 * adapter position, and every view is reset on each bind because holders are reused.
 */
package com.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.AppApplication;
import com.R;
import com.database.DatabaseHelper;
import com.google.android.material.slider.Slider;
import com.helper.ReaderMedia;
import com.belvotia.HardwareItem;
import com.belvotia.PrinterItem;
import com.belvotia.ReaderItem;
import com.listener.OnReaderItemClickListener;

import java.util.List;

public class HardwareAdapter extends RecyclerView.Adapter<HardwareAdapter.ReaderViewHolder> {
    private final Context context;
    private final List<HardwareItem> items;
    private final DatabaseHelper databaseHelper;
    /**
     * Passed into each holder when it is created, so it should be set before the RecyclerView
     * creates rows; holders already made keep the listener they were given.
     */
    private OnReaderItemClickListener listener;

    public HardwareAdapter(Context context, List<HardwareItem> items) {
        this.context = context;
        this.items = items;
        this.databaseHelper = DatabaseHelper.getInstance(context);
    }

    public void setOnReaderItemClickListener(OnReaderItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ReaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_reader, parent, false);
        return new ReaderViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ReaderViewHolder holder, int position) {
        HardwareItem hardwareItem = items.get(position);

        // Holders are reused across readers and printers, so every optional view is hidden and the
        // button text reset before the type-specific branches show what they need.
        holder.llPower.setVisibility(View.GONE);
        holder.cbAutoConnect.setVisibility(View.GONE);
        holder.tvReaderConnect.setVisibility(View.GONE);
        holder.connectButton.setVisibility(View.GONE);
        holder.disconnectButton.setVisibility(View.GONE);
        holder.batteryTextView.setVisibility(View.GONE);
        holder.connectButton.setText(R.string.connect);

        String hardwareItemName = hardwareItem.getName();
        holder.nameTextView.setText(hardwareItemName);
        int reader = ReaderMedia.listImageFor(hardwareItem);
        holder.readerImageView.setImageResource(reader);
        // The second line of the description holds the MAC address, under the model text from
        // ReaderMedia.
        String hardwareItemModel = context.getString(ReaderMedia.descriptionFor(hardwareItem)) + "\n" + hardwareItem.getMacAddress();
        holder.readerModelTextView.setText(hardwareItemModel);

        if (hardwareItem instanceof ReaderItem) {
            holder.cbAutoConnect.setVisibility(View.VISIBLE);

            ReaderItem readerItem = (ReaderItem) hardwareItem;
            // Lowercased so the prefix checks below match however the address is stored; the "c72"
            // check therefore also matches an address stored as "C72".
            String readerMac = readerItem.getMacAddress().toLowerCase();
            holder.cbAutoConnect.setEnabled(true);
            holder.disconnectButton.setEnabled(true);
            // For these addresses, and for the "c72" address on a device whose model is C72, the
            // auto-connect checkbox and disconnect button are shown disabled; the setEnabled(true)
            // calls above undo this on reused holders for every other reader.
            if (readerMac.contains("ac:83:f3") ||
                    readerMac.startsWith("cc:00:00") ||
                    readerMac.startsWith("cc:21:29") ||
                    readerMac.startsWith("cc:21:b8") ||
                    readerMac.startsWith("6c:15:24") ||
                    readerMac.startsWith("cc:21:9b") ||
                    readerMac.startsWith("c0:84:7d") ||
                    readerMac.equalsIgnoreCase("26:26:26:26:26:26") ||
                    (readerMac.equals("c72") && Build.MODEL.equalsIgnoreCase("c72"))) {
                holder.cbAutoConnect.setEnabled(false);
                holder.disconnectButton.setEnabled(false);
            }

            // connection status: 3 = connected, 2 = connecting
            if (readerItem.getConnectionStatus() == 3) {
                holder.tvReaderConnect.setText(context.getString(R.string.connected));
                holder.connectButton.setVisibility(View.GONE);
                holder.disconnectButton.setVisibility(View.VISIBLE);
                holder.batteryTextView.setVisibility(View.VISIBLE);
                holder.llPower.setVisibility(View.VISIBLE);
                holder.batteryTextView.setText(readerItem.getBatteryLevel() + "%");
                int power = readerItem.getPower();
                // Slider bounds depend on this row's name and address, and the stored power is
                // kept within the row's range.
                holder.sReaderPower.setValueFrom(getMinPower(position));
                holder.sReaderPower.setValueTo(getMaxPower(position));
                // For example, a stored power of 40 on a row with range 5 to 30 shows 30, and a
                // power of 1 shows 5.
                holder.sReaderPower.setValue(Math.max(getMinPower(position), Math.min(power, getMaxPower(position))));
            } else {
                if (readerItem.getConnectionStatus() == 2) {
                    holder.tvReaderConnect.setText(context.getString(R.string.connecting));
                } else {
                    holder.tvReaderConnect.setText(context.getString(R.string.disconnected));
                }
                holder.connectButton.setVisibility(View.VISIBLE);
                holder.disconnectButton.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the battery text's space in the layout while it
                // is hidden.
                holder.batteryTextView.setVisibility(View.INVISIBLE);
                holder.llPower.setVisibility(View.GONE);
            }

            // This block sets button and status visibility again and overrides the connection
            // branch: an auto-connected reader shows only its status text with neither button,
            // otherwise the buttons follow the connected state and the status text is hidden.
            if (readerItem.isAutoConnected()) {
                holder.connectButton.setVisibility(View.GONE);
                holder.disconnectButton.setVisibility(View.GONE);
                holder.tvReaderConnect.setVisibility(View.VISIBLE);
            } else {
                if (readerItem.getConnectionStatus() == 3) {
                    holder.connectButton.setVisibility(View.GONE);
                    holder.disconnectButton.setVisibility(View.VISIBLE);
                } else {
                    holder.connectButton.setVisibility(View.VISIBLE);
                    holder.disconnectButton.setVisibility(View.GONE);
                }

                holder.tvReaderConnect.setVisibility(View.GONE);
            }

            // setChecked fires the holder's change listener whenever the state differs, so the
            // holder ignores it while binding.
            holder.binding = true;
            holder.cbAutoConnect.setChecked(readerItem.isAutoConnected());
            holder.binding = false;

            // Cleared first because a reused holder would otherwise keep the listener, and the
            // readerItem it captured, from an earlier bind.
            holder.sReaderPower.clearOnSliderTouchListeners();
            holder.sReaderPower.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
                @Override
                public void onStartTrackingTouch(@NonNull Slider slider) {
                }

                @Override
                public void onStopTrackingTouch(@NonNull Slider slider) {
                    // Read only on release, so a drag sends one update; the cast drops any
                    // fraction, turning 22.7 into 22.
                    int power = (int) slider.getValue();
                    readerItem.setPower(power);

                    // The new power goes to the in-memory item, then the application's connection
                    // manager, then the stored reader found by MAC; when no stored reader exists,
                    // only the first two are updated.
                    AppApplication.getInstance().setPowerReaderConnectionManager(power);
                    ReaderItem updatedReaderItem = databaseHelper.GetReader(readerItem.getMacAddress());
                    if (updatedReaderItem != null) {
                        updatedReaderItem.setPower(power);
                        AppApplication.getInstance().updateReaderConnectionManager(updatedReaderItem);
                        databaseHelper.InsertReader(updatedReaderItem);
                    }
                }
            });
        } else if (hardwareItem instanceof PrinterItem) {
            // Printer rows leave the reader-only views hidden, and battery is shown only when it
            // is non-zero.
            PrinterItem printerItem = (PrinterItem) hardwareItem;
            holder.batteryTextView.setText(printerItem.getBatteryLevel() + "%");
            holder.connectButton.setVisibility(View.VISIBLE);
            if (printerItem.getBatteryLevel() != 0) {
                holder.batteryTextView.setVisibility(View.VISIBLE);
            } else {
                holder.batteryTextView.setVisibility(View.GONE);
            }

            // A printer with no last-seen value gets an add label and any other gets remove, both
            // on the connect button whose press reaches the listener's connect callback.
            if (TextUtils.isEmpty(printerItem.getLastSeen())) {
                holder.connectButton.setText(R.string.add);
            } else {
                holder.connectButton.setText(R.string.remove);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Upper slider bound for a row, taken from the first matching branch, so order matters: a name
     * containing 1166 returns 30 before any later test. Other examples: a name with 1128 gives 29,
     * 1153 gives 25, an address containing ac:83:f3 gives 33, and an unmatched row 29. A
     * NullPointerException from a null name or address is caught and gives 30.
     */
    private int getMaxPower(int position) {
        try {
            String name = items.get(position).getName();
            String address = items.get(position).getMacAddress().toLowerCase();
            if (address.startsWith("cc:00:00") ||
                    address.startsWith("cc:21:29") ||
                    address.startsWith("cc:21:b8") ||
                    address.startsWith("6c:15:24") ||
                    address.startsWith("cc:21:9b") ||
                    address.startsWith("d2:7b:f2") ||
                    (address.equalsIgnoreCase("c72") && Build.MODEL.equalsIgnoreCase("c72")) ||
                    name.contains("1166") ||
                    name.contains("2128") ||
                    name.contains("IH21")
            ) {
                return 30;
            } else if (name.contains("1128")) {
                return 29;
            } else if (name.contains("AT288")) {
                return 30;
            } else if (name.contains("1153")) {
                return 25;
            } else if (name.contains("ORCA") ||
                    address.contains("ac:83:f3") ||
                    name.contains("rk3399pro") ||
                    address.contains("c0:84:7d") ||
                    name.contains("T30") ||
                    address.contains("ac:23:3f") ||
                    name.contains("T30_2024") ||
                    address.contains("c3:00:00") ||
                    address.equalsIgnoreCase("26:26:26:26:26:26")) {
                return 33;
            } else {
                return 29;
            }
        } catch (NullPointerException e) {
        }

        return 30;
    }

    /**
     * Lower slider bound, paired with getMaxPower for the same row and also taken from the first
     * matching branch. A name with 2128 on an unlisted address gives 2, so its range is 2 to 30;
     * AT288 gives 11 to 30, 1153 gives 10 to 25, and an unmatched row 10 to 29. A
     * NullPointerException from a null name or address is caught and gives 2.
     */
    private int getMinPower(int position) {
        try {
            String name = items.get(position).getName();
            String address = items.get(position).getMacAddress().toLowerCase();
            if (address.startsWith("cc:00:00") ||
                    address.startsWith("cc:21:29") ||
                    address.startsWith("cc:21:b8") ||
                    address.startsWith("6c:15:24") ||
                    address.startsWith("cc:21:9b") ||
                    address.startsWith("d2:7b:f2") ||
                    name.contains("1166") ||
                    (address.equalsIgnoreCase("c72") && Build.MODEL.equalsIgnoreCase("c72"))) {
                return 5;
            } else if (name.contains("1166") ||
                    name.contains("2128") ||
                    name.contains("IH21")) {
                return 2;
            } else if (name.contains("1128")) {
                return 4;
            } else if (name.contains("AT288")) {
                return 11;
            } else if (name.contains("1153")) {
                return 10;
            } else if (name.contains("ORCA") ||
                    address.contains("ac:83:f3") ||
                    name.contains("rk3399pro") ||
                    address.contains("c0:84:7d") ||
                    name.contains("T30") ||
                    address.contains("ac:23:3f") ||
                    name.contains("T30_2024") ||
                    address.contains("c3:00:00") ||
                    address.equalsIgnoreCase("26:26:26:26:26:26")) {
                return 0;
            } else {
                return 10;
            }
        } catch (NullPointerException e) {
        }

        return 2;
    }

    /**
     * Holds the row's views and wires the checkbox and buttons once, when the holder is created.
     */
    static class ReaderViewHolder extends RecyclerView.ViewHolder {
        private final ImageView readerImageView;
        private final TextView nameTextView;
        private final TextView readerModelTextView;
        private final TextView batteryTextView;

        private final TextView tvReaderConnect;
        private final Button connectButton;
        private final Button disconnectButton;
        private final CheckBox cbAutoConnect;
        private final Slider sReaderPower;
        private final LinearLayout llPower;
        private boolean binding;

        ReaderViewHolder(View itemView, final OnReaderItemClickListener listener) {
            super(itemView);
            readerImageView = itemView.findViewById(R.id.device_image_view);
            nameTextView = itemView.findViewById(R.id.device_name_text_view);
            readerModelTextView = itemView.findViewById(R.id.device_model_text_view);
            batteryTextView = itemView.findViewById(R.id.device_battery_text_view);

            tvReaderConnect = itemView.findViewById(R.id.tvReaderConnect);
            connectButton = itemView.findViewById(R.id.connect_button);
            disconnectButton = itemView.findViewById(R.id.disconnect_button);
            cbAutoConnect = itemView.findViewById(R.id.cbAutoConnect);
            sReaderPower = itemView.findViewById(R.id.device_power_slider);
            llPower = itemView.findViewById(R.id.llPower);

            cbAutoConnect.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (listener == null || binding) {
                    return;
                }
                // getAdapterPosition is read at press time, so it follows moves; it can be
                // RecyclerView.NO_POSITION while the row is being removed.
                listener.onAutoConnectClicked(getAdapterPosition(), isChecked);
            });

            connectButton.setOnClickListener(v -> {
                if (listener == null) {
                    return;
                }

                listener.onConnectClicked(getAdapterPosition());
            });

            disconnectButton.setOnClickListener(v -> {
                if (listener == null) {
                    return;
                }

                listener.onDisconnectClicked(getAdapterPosition());
            });
        }
    }
}
