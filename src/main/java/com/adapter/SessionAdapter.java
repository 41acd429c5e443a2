/*
 * Shows sessions as RecyclerView rows with a location label, tag count, action text and start and
 * end times, and lets the user pick several rows. A long press on an empty selection adds the
 * first row; after that, plain taps toggle rows, and the listener hears about each change and each
 * print or photo tap. The selection lives in selectedItems, which binding, the click handlers,
 * selectedAll and clearSelectedItems all read or change. Labels come from DatabaseHelper address
 * and zone lookups made during each bind.
 */
package com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.AppApplication;
import com.R;
import com.database.DatabaseHelper;
import com.google.android.material.button.MaterialButton;
import com.helper.ConverterHelper;
import com.helper.TimeHelper;
import com.belvotia.AddressItem;
import com.belvotia.SessionItem;
import com.belvotia.ZoneItem;
import com.listener.OnSessionClickListener;

import java.util.ArrayList;
import java.util.List;

public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionViewHolder> {

    private final Context context;
    /**
     * Membership is checked with List.contains, so it depends on SessionItem equality; getSelected
     * hands out this same list.
     */
    private final List<SessionItem> selectedItems = new ArrayList<>();
    private OnSessionClickListener listener;
    private final DatabaseHelper db;
    private final boolean printData, printDataWithSoiled;
    /**
     * When the constructor gets a non-null list it keeps that same object, and setItems clears and
     * refills it in place, so the caller's list changes with it.
     */
    private List<SessionItem> items = new ArrayList<>();

    public SessionAdapter(Context context, List<SessionItem> items) {
        this.context = context;
        this.db = DatabaseHelper.getInstance(context);
        if (items != null) {
            this.items = items;
        }
        AppApplication app = AppApplication.getInstance();
        // Both print flags are read once here, so a changed setting only shows in a newly built
        // adapter.
        this.printData = app.getBoolean("print_data");
        this.printDataWithSoiled = app.getBoolean("print_data_with_soiled");
    }

    public void setOnSessionClickListener(OnSessionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_session, parent, false);
        return new SessionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SessionViewHolder holder, int position) {
        SessionItem item = items.get(position);
        if (item != null) {
            holder.tvName.setText(getDisplayTextForSession(item));
            // The count shown is the number of EPCs in the session.
            holder.tvAmount.setText(String.valueOf(item.getEpcList().size()));
            holder.tvAction.setText(ConverterHelper.getAction(item.getActionType()));
            String startDate = TimeHelper.toStringDate("yyyy-MM-dd HH:mm:ss", item.getParseStartDate());
            String endDate = TimeHelper.toStringDate("yyyy-MM-dd HH:mm:ss", item.getParseEndDate());
            holder.tvStartDate.setText(startDate);
            holder.tvEndDate.setText(endDate);

            // Print and photo buttons show only when printData is on, the action type is not 13,
            // 20 or 23, type 3 also has printDataWithSoiled on, and the session has no Base64
            // image yet. For example, type 3 with printDataWithSoiled off hides both buttons.
            if (printData && item.getActionType() != 13
                    && item.getActionType() != 20
                    && !(item.getActionType() == 3 && !printDataWithSoiled)
                    && item.getActionType() != 23
                    && TextUtils.isEmpty(item.getBase64Image())) {
                holder.btnPrint.setVisibility(View.VISIBLE);
                holder.btnPhoto.setVisibility(View.VISIBLE);
            } else {
                holder.btnPhoto.setVisibility(View.GONE);
                holder.btnPrint.setVisibility(View.GONE);
            }

            // Rows are recycled, so the colour is set on every bind in both cases; otherwise a
            // reused highlighted row would keep its colour.
            if (selectedItems.contains(item)) {
                highlightView(holder);
            } else {
                unhighlightView(holder);
            }

            // A long press only starts selection when nothing is selected yet; returning true
            // consumes the press so no ordinary click follows it.
            holder.itemView.setOnLongClickListener(view -> {
                if (selectedItems.size() == 0) {
                    selectedItems.add(item);
                    highlightView(holder);
                    if (listener != null) {
                        listener.onClickAction();
                    }
                }
                return true;
            });

            // Taps do nothing outside selection mode; inside it they toggle the row, and removing
            // the last selected row ends the mode until the next long press.
            holder.itemView.setOnClickListener(view -> {
                if (selectedItems.size() != 0) {
                    if (selectedItems.contains(item)) {
                        selectedItems.remove(item);
                        unhighlightView(holder);
                    } else {
                        selectedItems.add(item);
                        highlightView(holder);
                    }
                    if (listener != null) {
                        listener.onClickAction();
                    }
                }
            });

            // The listener gets the position this holder was bound with.
            holder.btnPrint.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onPrintButtonClicked(position);
                }
            });

            holder.btnPhoto.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onPhotoButtonClicked(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void unhighlightView(RecyclerView.ViewHolder holder) {
        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cardview_light_background));
    }

    private void highlightView(RecyclerView.ViewHolder holder) {
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.lightColorPrimary));
    }

    public List<SessionItem> getItems() {
        return items;
    }

    public List<SessionItem> getSelected() {
        return selectedItems;
    }

    public void setItems(List<SessionItem> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Every row is refreshed so each gets the highlight; the contains check keeps duplicates out
     * when some rows were already picked.
     */
    public void selectedAll() {
        for (int i = 0; i < items.size(); i++) {
            if (!selectedItems.contains(items.get(i))) {
                selectedItems.add(items.get(i));
            }
            notifyItemChanged(i);
        }
    }

    /**
     * Empties the selection and redraws all rows so every highlight is removed.
     */
    public void clearSelectedItems() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            indices.add(items.indexOf(selectedItems.get(i)));
        }
        selectedItems.clear();
        notifyDataSetChanged();
    }

    static class SessionViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName, tvAction, tvAmount, tvStartDate, tvEndDate;
        private final MaterialButton btnPhoto;
        private final MaterialButton btnPrint;

        SessionViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvAction = view.findViewById(R.id.tvAction);
            tvAmount = view.findViewById(R.id.tvAmount);
            tvStartDate = view.findViewById(R.id.tvStartDate);
            tvEndDate = view.findViewById(R.id.tvEndDate);
            btnPhoto = view.findViewById(R.id.btnPhoto);
            btnPrint = view.findViewById(R.id.btnPrint);
        }
    }

    /**
     * Tries sources in order: the database address as name / barcode, the database zone as name
     * (QR code), then the address name and barcode stored on the session, else the empty_string
     * resource. A source wins only if its name is non-empty; e.g. an address with an empty name
     * but a zone named "Dock" with QR code "Q1" gives "Dock (Q1)".
     */
    private String getDisplayTextForSession(SessionItem item) {
        AddressItem addrFromDb = db.GetAddress(item.getAddressId());
        if (addrFromDb != null) {
            String name = addrFromDb.getName();
            String barcode = addrFromDb.getBarcode();
            String addressText = formatAddressText(name, barcode);
            if (addressText != null) {
                return addressText;
            }
        }

        ZoneItem zoneFromDb = db.GetZone(item.getZoneId());
        if (zoneFromDb != null) {
            String zoneText = formatZoneText(zoneFromDb.getName(), zoneFromDb.getQrCode());
            if (zoneText != null) {
                return zoneText;
            }
        }

        if (!TextUtils.isEmpty(item.getAddressName())) {
            String addressText = formatAddressText(item.getAddressName(), item.getAddressBarcode());
            if (addressText != null) {
                return addressText;
            }
        }

        return context.getString(R.string.empty_string);
    }

    /**
     * Returns null for an empty name so the caller falls through to the next source; a missing
     * barcode leaves just the name, e.g. "Hall" instead of "Hall / 123".
     */
    private String formatAddressText(String name, String barcode) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (TextUtils.isEmpty(barcode)) {
            return name;
        }
        return name + " / " + barcode;
    }

    /**
     * Same rules as formatAddressText, but the QR code goes in parentheses.
     */
    private String formatZoneText(String name, String qrCode) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (TextUtils.isEmpty(qrCode)) {
            return name;
        }
        return name + " (" + qrCode + ")";
    }

}
