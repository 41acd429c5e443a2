/*
 * Binds each reader in a caller-owned list to a card that shows connection state, image, name,
 * lower-cased MAC, a power slider, an auto-connect switch, an advanced settings button and a
 * remove button. The slider range comes from getMinPower and getMaxPower, which pick limits by
 * matching the reader's MAC and name against fixed patterns. Changes made on a card go to three
 * places: the bound ReaderItem, the app-wide connection manager through AppApplication, and the
 * reader record fetched from DatabaseHelper by MAC. The optional OnReaderSettingClickListener
 * hears advanced settings taps and removals.
 */
package com.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.AppApplication;
import com.R;
import com.database.DatabaseHelper;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.helper.ReaderMedia;
import com.belvotia.ReaderItem;
import com.listener.OnReaderSettingClickListener;

import java.util.List;

public class ReaderCardAdapter extends RecyclerView.Adapter<ReaderCardAdapter.ReaderViewHolder> {

    private final Context context;
    private final List<ReaderItem> items;
    private final DatabaseHelper databaseHelper;

    /**
     * Optional; every use checks it for null first.
     */
    private OnReaderSettingClickListener listener;

    public ReaderCardAdapter(Context context, List<ReaderItem> itemList) {
        this.context = context;
        this.items = itemList;
        databaseHelper = DatabaseHelper.getInstance(context);
    }

    public void setOnActionClickListener(OnReaderSettingClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ReaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.card_reader, parent, false);
        return new ReaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReaderViewHolder holder, final int position) {
        // -1 is RecyclerView's NO_POSITION, and such a bind is skipped.
        if (position == -1 || items.size() < position) {
            return;
        }

        final ReaderItem item = items.get(position);
        if (item != null) {
            // Status 3 shows connected, 2 shows connecting, and any other value shows
            // disconnected.
            if (item.getConnectionStatus() == 3) {
                holder.tvReaderConnect.setText(R.string.connected);
            } else if (item.getConnectionStatus() == 2) {
                holder.tvReaderConnect.setText(R.string.connecting);
            } else {
                holder.tvReaderConnect.setText(R.string.disconnected);
            }

            int img = ReaderMedia.listImageFor(item);
            holder.readerImageView.setImageResource(img);

            String readerName = item.getName();
            holder.tvReaderName.setText(readerName);

            // Lower-cased once so that the lower-case prefixes below match however the address was
            // stored.
            String macAddress = item.getMacAddress().toLowerCase();
            holder.tvReaderMac.setText(macAddress);

            // Readers matching these MAC prefixes, the fixed address, or the address "c72" on a
            // device whose model is also "c72" hide the remove button; all others show it.
            if (macAddress.contains("ac:83:f3") ||
                    macAddress.startsWith("cc:00:00") ||
                    macAddress.startsWith("cc:21:29") ||
                    macAddress.startsWith("cc:21:b8") ||
                    macAddress.startsWith("6c:15:24") ||
                    macAddress.startsWith("cc:21:9b") ||
                    macAddress.startsWith("c0:84:7d") ||
                    macAddress.equalsIgnoreCase("26:26:26:26:26:26") ||
                    (macAddress.equalsIgnoreCase("c72") &&
                            Build.MODEL.equalsIgnoreCase("c72"))) {
                holder.removeButton.setVisibility(View.GONE);
            } else {
                holder.removeButton.setVisibility(View.VISIBLE);
            }

            int readerPower = item.getPower();

            // The range is set before the value because the Material Slider rejects a value
            // outside valueFrom..valueTo. A stored power outside the range is clamped to it, e.g. 33
            // on a reader with max 30 shows 30.
            holder.sReaderPower.setValueFrom(getMinPower(position));
            holder.sReaderPower.setValueTo(getMaxPower(position));
            holder.sReaderPower.setValue(Math.max(getMinPower(position), Math.min(readerPower, getMaxPower(position))));

            // The old listener is detached first. Otherwise setChecked on a recycled card would
            // fire the previous binding's listener and write this value to the other reader.
            holder.swAutoConnect.setOnCheckedChangeListener(null);
            holder.swAutoConnect.setChecked(item.isAutoConnected());

            // The advanced settings row shows for names containing "rk3399pro", for MACs
            // containing one of these fragments, for readers where AppApplication.isTSLReader
            // returns true, and for the fixed address. It is hidden otherwise, so a recycled card
            // never keeps a stale state.
            if (readerName.contains("rk3399pro") ||
                    macAddress.contains("c0:84:7d")||
                    macAddress.contains("ac:83:f3") ||
                    macAddress.contains("ac:23:3f") ||
                    macAddress.contains("c3:00:00") ||
                    macAddress.contains("d2:7b:f2") ||
                    macAddress.contains("74:f0:7d") ||
                    AppApplication.getInstance().isTSLReader(item) ||
                    macAddress.equalsIgnoreCase("26:26:26:26:26:26")) {
                holder.rlAdvancedSettings.setVisibility(View.VISIBLE);
            }  else {
                holder.rlAdvancedSettings.setVisibility(View.GONE);
            }

            // The handler captures this bind's item, so it is replaced on each bind.
            holder.btnAdvancedSettings.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdvancedSettingClick(item);
                }
            });

            // Touch listeners pile up across binds, so they are cleared first; without this, one
            // release would update every reader this card had shown.
            holder.sReaderPower.clearOnSliderTouchListeners();
            holder.sReaderPower.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
                @Override
                public void onStartTrackingTouch(@NonNull Slider slider) {
                }

                @Override
                public void onStopTrackingTouch(@NonNull Slider slider) {
                    // The value is cut to an int, e.g. 20.7 becomes 20. The work runs only when
                    // the finger lifts, not while dragging.
                    int power = (int) slider.getValue();

                    // The order is: the bound item, then the app-wide power, then the stored
                    // record, which reaches the connection manager only if GetReader finds it by
                    // MAC.
                    item.setPower(power);
                    AppApplication.getInstance().setPowerReaderConnectionManager(power);
                    ReaderItem readerItem = databaseHelper.GetReader(item.getMacAddress());
                    if (readerItem != null) {
                        readerItem.setPower(power);
                        AppApplication.getInstance().updateReaderConnectionManager(readerItem);
                    }
                }
            });

            // The bound item's flag changes only when a stored record exists; with no record the
            // switch moves but the item keeps its old value.
            holder.swAutoConnect.setOnCheckedChangeListener((buttonView, isChecked) -> {
                ReaderItem readerItem = databaseHelper.GetReader(item.getMacAddress());
                if (readerItem != null) {
                    readerItem.setAutoConnected(isChecked);
                    AppApplication.getInstance().updateReaderConnectionManager(readerItem);
                    item.setAutoConnected(isChecked);
                }
            });

            // position was captured at bind time. notifyDataSetChanged rebinds every card, so the
            // remaining handlers get current positions. The listener receives the index that was
            // removed. Any exception is printed, and the removal stops at the step that failed.
            holder.removeButton.setOnClickListener(v -> {
                try {
                    ReaderItem readerItem = databaseHelper.GetReader(item.getMacAddress());
                    if (readerItem != null) {
                        AppApplication.getInstance().removeReaderConnectionManager(readerItem.getMacAddress());
                    }

                    items.remove(position);
                    notifyDataSetChanged();
                    if (listener != null)
                        listener.onClick(position);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each card's views once when it is inflated, so binds reuse them.
     */
    static class ReaderViewHolder extends RecyclerView.ViewHolder {
        private final ImageView readerImageView;
        private final TextView tvReaderName;
        private final TextView tvReaderMac;
        private final TextView tvReaderConnect;
        private final SwitchMaterial swAutoConnect;
        private final Slider sReaderPower;
        private final RelativeLayout rlAdvancedSettings;
        private final Button btnAdvancedSettings;
        private final Button removeButton;

        ReaderViewHolder(View itemView) {
            super(itemView);

            readerImageView = itemView.findViewById(R.id.reader_image_view);
            tvReaderName = itemView.findViewById(R.id.tvReaderName);
            tvReaderMac = itemView.findViewById(R.id.tvReaderMac);
            tvReaderConnect = itemView.findViewById(R.id.tvReaderConnect);
            swAutoConnect = itemView.findViewById(R.id.swAutoConnect);
            sReaderPower = itemView.findViewById(R.id.device_power_slider);
            rlAdvancedSettings = itemView.findViewById(R.id.rlAdvancedSettings);
            btnAdvancedSettings = itemView.findViewById(R.id.btnAdvancedSettings);
            removeButton = itemView.findViewById(R.id.btnReaderRemove);
        }
    }

    /**
     * The first match wins, with MAC patterns checked before name fragments, and names are matched
     * case-sensitively. Examples: a reader named "X1128" whose MAC starts "cc:21:29" gets 30 from
     * the first branch, not 29; a name with "1153" gets 25; anything unmatched gets 29. A null
     * name or MAC ends in the NullPointerException branch with 30.
     */
    private int getMaxPower(int position) {
        try {
            String readerName = items.get(position).getName();
            String macAddress = items.get(position).getMacAddress().toLowerCase();

            if (macAddress.startsWith("cc:00:00") ||
                    macAddress.startsWith("cc:21:29") ||
                    macAddress.startsWith("cc:21:b8") ||
                    macAddress.startsWith("6c:15:24") ||
                    macAddress.startsWith("cc:21:9b") ||
                    macAddress.startsWith("d2:7b:f2") ||
                    (macAddress.equalsIgnoreCase("c72") &&
                            Build.MODEL.equalsIgnoreCase("c72")) ||
                    readerName.contains("1166") ||
                    readerName.contains("2128") ||
                    readerName.contains("IH21")) {
                return 30;
            } else if (readerName.contains("1128")) {
                return 29;
            } else if (readerName.contains("AT288")) {
                return 30;
            } else if (readerName.contains("1153")) {
                return 25;
            } else if (readerName.contains("ORCA") ||
                    macAddress.contains("ac:83:f3") ||
                    readerName.contains("rk3399pro") ||
                    macAddress.contains("c0:84:7d") ||
                    readerName.contains("T30") ||
                    readerName.contains("T30_2024") ||
                    macAddress.contains("ac:23:3f") ||
                    macAddress.contains("c3:00:00") ||
                    macAddress.equalsIgnoreCase("26:26:26:26:26:26")) {
                return 33;
            } else {
                return 29;
            }
        } catch (NullPointerException ex) {
            return 30;
        }
    }

    /**
     * Follows getMaxPower's order, so each reader gets a matching pair: e.g. "1153" gets 10..25,
     * "AT288" 11..30, "1166" 2..30, the first MAC group 5..30, the "ORCA" group 0..33 and an
     * unmatched reader 10..29. A null name or MAC gives 2.
     */
    private int getMinPower(int position) {
        try {
            String readerName = items.get(position).getName();
            String macAddress = items.get(position).getMacAddress().toLowerCase();

            if (macAddress.startsWith("cc:00:00") ||
                    macAddress.startsWith("cc:21:29") ||
                    macAddress.startsWith("cc:21:b8") ||
                    macAddress.startsWith("6c:15:24") ||
                    macAddress.startsWith("cc:21:9b") ||
                    macAddress.startsWith("d2:7b:f2") ||
                    (macAddress.equalsIgnoreCase("c72") &&
                        Build.MODEL.equalsIgnoreCase("c72"))) {
                return 5;
            } else if (readerName.contains("1166") ||
                    readerName.contains("2128") ||
                    readerName.contains("IH21")) {
                return 2;
            } else if (readerName.contains("1128")) {
                return 4;
            } else if (readerName.contains("AT288")) {
                return 11;
            } else if (readerName.contains("1153")) {
                return 10;
            } else if (readerName.contains("ORCA") ||
                    macAddress.contains("ac:83:f3") ||
                    readerName.contains("rk3399pro") ||
                    macAddress.contains("c0:84:7d") ||
                    readerName.contains("T30") ||
                    readerName.contains("T30_2024") ||
                    macAddress.contains("ac:23:3f") ||
                    macAddress.contains("c3:00:00") ||
                    macAddress.equalsIgnoreCase("26:26:26:26:26:26")) {
                return 0;
            } else {
                return 10;
            }
        } catch (NullPointerException ex) {
            return 2;
        }
    }
}
