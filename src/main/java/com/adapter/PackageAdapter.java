/*
 * Shows a list of package rows, each with a session id, its product lines and an optional
 * container barcode, and tracks which packages have been read. Callers fill the list with
 * addItems, then report scans through readPackage, readPackageWithContainer or
 * readPackageWithSessionId. Each of these ends in hasContainerBarcode, which marks an item read
 * once, raises readTotalCount and collects the item's session id and EPCs. clear(boolean) resets
 * that read state and can also drop the items. Row taps go to the listener given to
 * setOnPackageItemClickListener, which must be set before a row is tapped.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.R;
import com.belvotia.OfflinePackageItem;
import com.listener.OnPackageClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The PackageAdapter class stores the required information and configures on how to show the package items in the view.
 *
 * @see OfflinePackageItem
 */
public class PackageAdapter extends ArrayAdapter<OfflinePackageItem> {
    private final Context context;
    /**
     * Backing list for the rows, read by getCount and getView instead of ArrayAdapter's own
     * storage, which gets no list from the super constructor and so stays empty.
     */
    private final List<OfflinePackageItem> items = new ArrayList<>();
    /**
     * EPCs of read items, each kept once and in the order they were read; emptied by clear.
     */
    private final List<String> epcList = new ArrayList<>();
    /**
     * Session ids of read items, each kept once, even when several items share a session.
     */
    private final List<Integer> sessionIds = new ArrayList<>();
    /**
     * Compared case-insensitively with "t"; any other value masks the last two characters of
     * session and container ids shown in the rows.
     */
    private final String isShowingAllBarcode;
    /**
     * Number of items switched from unread to read since the last clear; an item scanned again is
     * not counted twice.
     */
    private int readTotalCount = 0;
    private OnPackageClickListener listener;

    public PackageAdapter(@NonNull Context context, String isShowingAllBarcode) {
        // -1 is given as the layout id because getView inflates row_package itself.
        super(context, -1);
        this.context = context;
        this.isShowingAllBarcode = isShowingAllBarcode;
    }

    public void setOnPackageItemClickListener(OnPackageClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as is; a new row is inflated only when the list has none to
        // hand back.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null)
                convertView = inflater.inflate(R.layout.row_package, parent, false);
        }

        // Fill the row with data
        if (items.size() > 0 && convertView != null) {
            OfflinePackageItem item = items.get(position);

            if (item != null) {
                String sessionIdText = String.valueOf(item.getSessionId());
                boolean isNoPackaged = false;

                // An empty container id sends the row to the branch below that hides the container
                // barcode line.
                if (Objects.equals(item.getContainerId(), ""))
                    isNoPackaged = true;

                // Masks the session id unless all barcodes are shown: 12345 becomes 123XX, and a
                // two-digit 42 becomes XX.
                if (!(isShowingAllBarcode.equalsIgnoreCase("t")) && sessionIdText.length() >= 2) {
                    sessionIdText = sessionIdText.substring(0, sessionIdText.length() - 2) + "XX";
                }

                TextView containerBarcode = convertView.findViewById(R.id.tvContainerBarcode);

                String containerBarcodeId = item.getContainerId();

                if (!isNoPackaged) {
                    // Container ids need more than two characters to be masked, so ABC12 becomes
                    // ABCXX while a two-character id is shown unchanged.
                    if (!(isShowingAllBarcode.equalsIgnoreCase("t")) && containerBarcodeId.length() > 2) {
                        containerBarcodeId = containerBarcodeId.substring(0, containerBarcodeId.length() - 2) + "XX";
                    }
                    containerBarcode.setText(context.getString(R.string.container_barcode_with_text, containerBarcodeId));
                    containerBarcode.setVisibility(View.VISIBLE);

                    // This check runs after masking, which never changes a two-character value, so
                    // an id of "-1" still matches and hides the line.
                    if (containerBarcodeId.equalsIgnoreCase("-1")) {
                        containerBarcode.setVisibility(View.GONE);
                    }
                } else {
                    containerBarcode.setVisibility(View.GONE);
                }

                TextView sessionId = convertView.findViewById(R.id.tvBarcode);
                CardView cardView = convertView.findViewById(R.id.item_cardView);

                // Read items are tinted green and unread ones white; because rows are recycled,
                // both branches must set the color.
                if (item.isRead())
                    cardView.setBackgroundColor(context.getResources().getColor(R.color.green));
                else
                    cardView.setBackgroundColor(context.getResources().getColor(R.color.white));

                // Starts with the (possibly masked) session id and adds one line per detail, the
                // product type name followed by " x" and the amount, e.g. an amount of 3 gives a
                // line ending in " x3".
                StringBuilder packagedProductDetail = new StringBuilder(sessionIdText);

                for (OfflinePackageItem.Detail detail : item.getDetails()) {
                    packagedProductDetail.append("\n").append(detail.getProductTypeName()).append(" x").append(detail.getAmount());
                }

                sessionId.setText(context.getString(R.string.barcode_with_text, packagedProductDetail.toString()));

                // The click reports the unmasked session id and the raw container id, not the text
                // shown in the row.
                sessionId.setOnClickListener(v -> {
                    listener.onPackageClicked(String.valueOf(item.getSessionId()), item.getContainerId());
                });
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public int getReadTotalCount() {
        return this.readTotalCount;
    }

    public List<Integer> getSessionIds() {
        return this.sessionIds;
    }

    /**
     * The read state, EPCs, session ids and counter are always reset; with clearItems false the
     * items stay but are set back to unread so they can be read again.
     */
    public void clear(boolean clearItems) {
        if (clearItems)
            items.clear();

        for (int i = 0; i < items.size(); i++) {
            items.get(i).setRead(false);
        }

        epcList.clear();
        sessionIds.clear();
        readTotalCount = 0;
        notifyDataSetChanged();
    }

    public List<OfflinePackageItem> getItems() {
        return items;
    }

    public List<String> getEpcList() {
        return epcList;
    }

    /**
     * Read package
     *
     * @param sessionId   the session id of the package
     * @param containerId the container id of the package
     * @return whether any package was read
     */
    public boolean readPackage(int sessionId, String containerId) {
        // Every item whose session id matches (and is not -1) reads all items of that session and,
        // when it has a container id other than empty or "-1", all items of that container as
        // well. Separately, any item whose container id equals the given one reads that whole
        // container. The result is true if either match was found; already-read items are skipped
        // by hasContainerBarcode and are not counted again.
        boolean isSuccess = false;

        for (int i = 0; i < items.size(); i++) {
            // consider container id

            if (items.get(i).getSessionId() == sessionId && items.get(i).getSessionId() != -1) {
                readPackageWithSessionId(sessionId);

                if (!Objects.equals(items.get(i).getContainerId(), "") && !Objects.equals(items.get(i).getContainerId(), "-1")) {
                    readPackageWithContainer(items.get(i).getContainerId());
                }

                isSuccess = true;
            }

            if (Objects.equals(items.get(i).getContainerId(), containerId) && !Objects.equals(items.get(i).getContainerId(), "") && !Objects.equals(items.get(i).getContainerId(), "-1")) {
                readPackageWithContainer(containerId);
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * Add items
     *
     * @param items items
     */
    public void addItems(List<OfflinePackageItem> items) {
        // An item equal to one already present replaces that entry in place and keeps its
        // position; other items are appended at the end.
        for (OfflinePackageItem item : items) {
            if (this.items.contains(item)) {
                this.items.set(this.items.indexOf(item), item);
            } else {
                this.items.add(item);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Marks every item with exactly this container id as read; returns true on any match, even if
     * all matching items were already read.
     */
    public boolean readPackageWithContainer(String containerId) {
        boolean isSuccess = false;

        for (OfflinePackageItem item : items) {
            if (item != null && Objects.equals(item.getContainerId(), containerId)) {
                hasContainerBarcode(item);
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * Marks every item with this session id as read; returns true on any match, even if all were
     * already read.
     */
    public boolean readPackageWithSessionId(int sessionId) {
        boolean isSuccess = false;

        for (OfflinePackageItem item : items) {
            if (item != null && item.getSessionId() == sessionId) {
                hasContainerBarcode(item);
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    private void hasContainerBarcode(OfflinePackageItem item) {
        // Only the first read of an item changes readTotalCount, sessionIds and epcList and
        // refreshes the list; later calls for the same item do nothing.
        if (!item.isRead()) {
            readTotalCount++;
            item.setRead(true);

            if (!sessionIds.contains(item.getSessionId())) {
                sessionIds.add(item.getSessionId());
            }

            for (String epc : item.getEpcList()) {
                if (!epcList.contains(epc)) {
                    epcList.add(epc);
                }
            }

            notifyDataSetChanged();
        }
    }
}
