/*
 * Keeps product rows built from delivery bill details and counts scanned EPCs against them, so a
 * ListView can show how much of each bill has been read. addItem fills the rows and the sessions
 * map, which must be done before the readItem methods can match anything. Each read goes into one
 * of three lists, and an EPC already in any of them is ignored. These lists are EPCs counted on
 * bill rows, EPCs counted on rows outside the bill, and EPCs whose ProductItem reports isExist
 * false. Reads that match no row collect under rows with isExist false, placed after a header row.
 * clear resets the reads so a new scan can start on the same bill rows.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.R;
import com.belvotia.DeliveryBillDetailItem;
import com.belvotia.DeliveryBillProductItem;
import com.belvotia.ProductItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BillCleanProductZoneAdapter extends ArrayAdapter<DeliveryBillProductItem> {
    private final Context context;
    /**
     * When true, off-bill rows with reads are drawn as dark gray product rows instead of plain
     * transparent ones; only the constructor assigns it.
     */
    private boolean billCleanDeliveryToZone;
    /**
     * EPCs counted on rows whose isExist is true; each addition also raises readTotalCount and
     * records the product name.
     */
    private final List<String> epcList = new ArrayList<>();
    /**
     * EPCs counted on off-bill rows; readOffCount grows alongside it in the ProductItem read
     * paths.
     */
    private final List<String> otherEpcList = new ArrayList<>();
    /**
     * EPCs whose ProductItem reports isExist false; they are remembered only to reject repeats and
     * never appear as rows.
     */
    private final List<String> unknownEpcList = new ArrayList<>();
    /**
     * The rows actually shown. getCount and getView read this list, not ArrayAdapter's own
     * storage.
     */
    private final List<DeliveryBillProductItem> items = new ArrayList<>();
    /**
     * Bill detail id mapped to that detail's EPC list. readItem(String) uses it to expand one read
     * to every EPC of the same detail, and addItem uses it to avoid counting a detail twice.
     */
    private final HashMap<Integer, List<String>> sessions = new HashMap<>();
    private final HashMap<String, String> productNames = new HashMap<>();
    private int readTotalCount = 0;
    private int readOffCount = 0;

    public BillCleanProductZoneAdapter(Context context, boolean billCleanDeliveryToZone) {
        // Resource id -1 is never used because getView inflates its own row layout.
        super(context, -1);
        this.context = context;
        this.billCleanDeliveryToZone = billCleanDeliveryToZone;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {
                view = inflater.inflate(R.layout.row_package_product_zone, parent, false);
            }
        }

        // The size check keeps items.get from failing if the list is empty while the view still
        // asks for a row.
        if (view != null && items.size() > 0) {

            DeliveryBillProductItem item = items.get(position);

            if (item != null) {
                TextView read = view.findViewById(R.id.read);
                TextView unread = view.findViewById(R.id.unread);
                TextView productType = view.findViewById(R.id.productType);
                TextView header = view.findViewById(R.id.tvHeader);
                TextView count = view.findViewById(R.id.count);
                ImageView checked = view.findViewById(R.id.check);
                View divider = view.findViewById(R.id.divider);
                LinearLayout llEnd = view.findViewById(R.id.llEnd);

                int iconColor;
                Drawable[] drawables;

                productType.setText(item.getProductTypeName());
                // Bill rows keep their bill number in the header text and off-bill rows keep the
                // product name; the header only becomes visible for the off-bill section-header
                // case below.
                header.setText(item.isExist() ? item.getDeliveryBillNo() : item.getProductTypeName());
                // Colours and visibilities are reset on every bind because convertView may carry
                // the state of another row.
                productType.setTextColor(context.getResources().getColor(R.color.black));
                count.setTextColor(context.getResources().getColor(R.color.dark_gray));
                productType.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                llEnd.setVisibility(View.VISIBLE);
                header.setVisibility(View.GONE);

                if (item.isExist()) {
                    // Fully read bill row: both bars green and the check shown. For example,
                    // amount 5 with read 5 shows "5". Prefixing "" makes setText take a string
                    // instead of treating the int as a resource id.
                    if (item.getReadAmount() == item.getAmount()) {
                        count.setText("" + item.getAmount());
                        read.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        unread.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        checked.setVisibility(View.VISIBLE);
                    } else {
                        // Partly read rows show read/expected, e.g. "2/5". None read gives an
                        // all-red row with light text; some read gives a transparent read part and
                        // a yellow unread part.
                        count.setText(item.getReadAmount() + "/" + item.getAmount());

                        if (item.getReadAmount() == 0) {
                            read.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                            unread.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                            productType.setTextColor(context.getResources().getColor(R.color.white));
                            count.setTextColor(context.getResources().getColor(R.color.light_gray));
                        } else {
                            read.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                            unread.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow));
                        }

                        checked.setVisibility(View.GONE);
                    }
                } else {
                    // A row outside the bill with amount 0 and no reads is drawn as a section
                    // header, with only tvHeader visible.
                    if (item.getAmount() > 0 || item.getReadAmount() > 0) {
                        count.setText("" + item.getReadAmount());
                    } else {
                        productType.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                        llEnd.setVisibility(View.GONE);
                        header.setVisibility(View.VISIBLE);
                    }

                    read.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    unread.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    checked.setVisibility(View.GONE);

                    // Zone mode overrides the header layout for any off-bill row with reads, so it
                    // shows as a counted product row on dark gray.
                    if (billCleanDeliveryToZone && item.getReadAmount() > 0) {
                        count.setText("" + item.getReadAmount());
                        productType.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                        llEnd.setVisibility(View.VISIBLE);
                        header.setVisibility(View.GONE);
                        read.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
                        unread.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
                        productType.setTextColor(context.getResources().getColor(R.color.white));
                        count.setTextColor(context.getResources().getColor(R.color.light_gray));
                    }
                }

                if (item.isVessel()) {
                    productType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.container, 0);
                    // The icon turns white only when nothing has been read yet and the amount is
                    // not met, which matches the red-background case; otherwise it is tinted
                    // black.
                    if (item.getReadAmount() != item.getAmount() && item.getReadAmount() == 0) {
                        iconColor = Color.WHITE; // Beyaz ikon rengi
                    } else {
                        iconColor = Color.BLACK; // Siyah ikon rengi
                    }

                    // TextView'in sol, üst, sağ ve alt tarafındaki ikonlara aynı rengi ayarla
                    drawables = productType.getCompoundDrawables();
                    for (Drawable drawable : drawables) {
                        if (drawable != null) {
                            drawable.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
                        }
                    }
                } else {
                    productType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // Okunan ve okunmayan alanların ağırlıkları adetlere göre
                LinearLayout.LayoutParams readParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        item.getReadAmount()
                );
                // The two bars share the width by weight. For example, amount 5 with read 2 gives
                // weights 2 and 3, so read takes 2/5 of the width. When everything is read the
                // unread weight is 0 and the read bar fills the row.
                LinearLayout.LayoutParams unreadParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        item.getAmount() - item.getReadAmount()
                );

                read.setLayoutParams(readParams);
                unread.setLayoutParams(unreadParams);
            }
        }

        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the backing list itself, so callers changing it change the rows directly.
     */
    public List<DeliveryBillProductItem> getItems() {
        return items;
    }

    public int getReadTotalCount() {
        return readTotalCount;
    }

    public int getReadOffCount() {
        return readOffCount;
    }

    public List<String> getEpcList() {
        return epcList;
    }

    public List<String> getUnknownEpcList() {
        return unknownEpcList;
    }

    public List<String> getOtherEpcList() {
        return otherEpcList;
    }

    public HashMap<String, String> getProductNames() {
        return productNames;
    }

    /**
     * With full true every row is dropped. Otherwise bill rows stay with their read amounts set to
     * 0 and every off-bill row, header included, is removed. The lists, names and counters are
     * emptied in both cases, but sessions is kept, so addItem still treats known detail ids as
     * already counted.
     */
    public void clear(boolean full) {
        if (full) {
            items.clear();
        } else {
            Iterator<DeliveryBillProductItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                DeliveryBillProductItem item = iterator.next();
                if (item.isExist()) {
                    int index = items.indexOf(item);
                    items.get(index).setReadAmount(0);
                } else {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the list.
                    iterator.remove();
                }
            }
        }

        epcList.clear();
        otherEpcList.clear();
        unknownEpcList.clear();
        productNames.clear();
        readTotalCount = 0;
        readOffCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Handles a raw EPC by reading its whole session. It finds a detail whose EPC list contains
     * the EPC, then raises the read amount of every row listing each EPC of that detail. Bill rows
     * also record those EPCs in epcList. If no session contains the EPC, nothing happens. Example:
     * a session {A,B,C} on one bill row raises that row by 3 when B is read. A later read of A
     * then stops at the first check.
     */
    public void readItem(String epc) {
        if (epcList.contains(epc) || otherEpcList.contains(epc) || unknownEpcList.contains(epc)) {
            return;
        }

        ArrayList<String> sessionEpcList = new ArrayList<>();

        // When several sessions contain the EPC, HashMap iteration order decides which one is
        // used.
        for (List<String> list : sessions.values()) {
            if (list.contains(epc)) {
                sessionEpcList.addAll(list);
                break;
            }
        }

        boolean exist;

        for (int i = 0; i < items.size(); i++) {

            for (String sepc : sessionEpcList) {
                if (items.get(i).getEpcList().contains(sepc)) {

                    items.get(i).incrementReadAmount();

                    // Off-bill rows have their read amount raised here, but the EPC is not
                    // recorded in any list.
                    exist = items.get(i).isExist();
                    if (exist) {
                        epcList.add(sepc);
                        productNames.put(sepc, items.get(i).getProductTypeName());
                        readTotalCount++;
                    }

                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Handles a decoded product read. The first row listing the EPC gets the count, and the EPC
     * goes to epcList or otherEpcList depending on that row's isExist. If no row lists it, the
     * read is merged into an off-bill row per product name.
     */
    public void readItem(ProductItem item) {
        if (epcList.contains(item.getEpc()) || otherEpcList.contains(item.getEpc()) || unknownEpcList.contains(item.getEpc())) {
            return;
        }

        boolean exist = item.isExist();
        if (!exist) {
            unknownEpcList.add(item.getEpc());
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getEpcList().contains(item.getEpc())) {
                items.get(i).incrementReadAmount();

                exist = items.get(i).isExist();
                if (exist) {
                    epcList.add(item.getEpc());
                    productNames.put(item.getEpc(), item.getProductTypeName());
                    readTotalCount++;
                } else {
                    otherEpcList.add(item.getEpc());
                }

                notifyDataSetChanged();
                return;
            }
        }

        // Off-bill rows always sit at the end, so a last row that is a bill row, or an empty list,
        // means the off-bill header is still missing. Example: with rows [bill A, bill B] the
        // header is appended, and the next unmatched read sees an off-bill row last and skips this
        // step.
        if (items.size() == 0 || items.get(items.size()-1).isExist()) {
            DeliveryBillProductItem offItem = new DeliveryBillProductItem();
            offItem.setProductTypeName(context.getString(R.string.off_delivery_bill));
            offItem.setExist(false);
            items.add(offItem);
        }

        // This row serves as a probe for an existing off-bill row through
        // DeliveryBillProductItem's equals. The EPC stays on it only if it is added as a new row.
        // A merged read is not stored on the row, but otherEpcList still blocks repeats.
        DeliveryBillProductItem offItem = new DeliveryBillProductItem();
        offItem.setProductTypeName(item.getProductTypeName());
        offItem.setExist(false);
        offItem.addEpc(item.getEpc());

        if (items.contains(offItem)) {
            int i = items.indexOf(offItem);
            items.get(i).incrementReadAmount();
        } else {
            offItem.setReadAmount(1);
            items.add(offItem);
        }

        readOffCount++;
        otherEpcList.add(item.getEpc());
        notifyDataSetChanged();
    }

    /**
     * Same matching as readItem(ProductItem), but unmatched reads are not split per product. They
     * all count on a single off-bill row named by the off_delivery_bill string.
     */
    public void readItemWithZone(ProductItem item) {
        if (epcList.contains(item.getEpc()) || otherEpcList.contains(item.getEpc()) || unknownEpcList.contains(item.getEpc())) {
            return;
        }

        boolean exist = item.isExist();
        if (!exist) {
            unknownEpcList.add(item.getEpc());
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getEpcList().contains(item.getEpc())) {
                items.get(i).incrementReadAmount();

                exist = items.get(i).isExist();
                if (exist) {
                    epcList.add(item.getEpc());
                    productNames.put(item.getEpc(), item.getProductTypeName());
                    readTotalCount++;
                } else {
                    otherEpcList.add(item.getEpc());
                }

                notifyDataSetChanged();
                return;
            }
        }

        // The shared off-bill row is created or merged only when the list is empty, the last row
        // is a bill row, or the last row already carries that name (compared ignoring case). In
        // any other case no row changes, but readOffCount and otherEpcList still grow below.
        if (items.size() == 0 || items.get(items.size()-1).isExist() || items.get(items.size()-1).getProductTypeName().equalsIgnoreCase(context.getString(R.string.off_delivery_bill))) {
            DeliveryBillProductItem offItem = new DeliveryBillProductItem();
            offItem.setProductTypeName(context.getString(R.string.off_delivery_bill));
            offItem.setExist(false);
            offItem.addEpc(item.getEpc());
            if (items.contains(offItem)) {
                int i = items.indexOf(offItem);
                items.get(i).incrementReadAmount();
            } else {
                offItem.setReadAmount(1);
                items.add(offItem);
            }
        }

        readOffCount++;
        otherEpcList.add(item.getEpc());
        notifyDataSetChanged();
    }

    /**
     * Adds one bill detail as a row, or merges it into an existing equal row, then re-sorts. EPCs
     * are stored only for chipped details. When merging, the amount grows only for chipped
     * details whose id is not registered yet.
     */
    public void addItem(String deliveryBillNo, DeliveryBillDetailItem item) {
        // This row serves both as the probe for an equal existing row and as the new row itself,
        // starting with the detail's count as its amount.
        DeliveryBillProductItem correspondingItem = new DeliveryBillProductItem();
        correspondingItem.setProductTypeName(item.getProductTypeName());
        correspondingItem.setDeliveryBillNo(deliveryBillNo);
        correspondingItem.setVessel(item.isVessel());
        correspondingItem.setAmount(item.getCount());
        correspondingItem.setExist(true);

        ArrayList<String> epcList = item.getEpc();

        if (!items.contains(correspondingItem)) {
            DeliveryBillProductItem tempItem = new DeliveryBillProductItem();
            tempItem.setProductTypeName(item.getProductTypeName());
            tempItem.setDeliveryBillNo(deliveryBillNo);
            tempItem.setVessel(item.isVessel());
            tempItem.setExist(true);

            if (item.isChipped()) {
                for (String epc : epcList) {
                    correspondingItem.addEpc(epc);
                }
            }

            items.add(correspondingItem);
        } else {
            // Merging adds amount only for chipped details whose id has not been seen. Example:
            // detail 7 with count 3 repeated leaves the row unchanged. A new detail 8 with count 2
            // on the same row raises the amount from 3 to 5 and adds its EPCs without duplicates.
            if (item.isChipped() && !sessions.containsKey(item.getId())) {
                int index = items.indexOf(correspondingItem);
                for (String epc : epcList) {
                    if (!items.get(index).getEpcList().contains(epc)) {
                        items.get(index).addEpc(epc);
                    }
                }
                items.get(index).setAmount(items.get(index).getAmount() + item.getCount());
            }
        }

        // Listeyi irsaliye numarasına göre sıralama
        sortListByDeliveryBill();

        // The id is registered after the merge check so that check only sees earlier calls.
        // Non-chipped details are stored too, which lets readItem(String) expand their EPCs.
        sessions.put(item.getId(), epcList);
    }

    private void sortListByDeliveryBill() {
        Collections.sort(items, new DeliveryBillComparator());
        notifyDataSetChanged();
    }

    private static class DeliveryBillComparator implements Comparator<DeliveryBillProductItem> {
        @Override
        public int compare(DeliveryBillProductItem item1, DeliveryBillProductItem item2) {
            // String order, so bill "10" sorts before "9"; every row being sorted needs a non-null
            // bill number.
            return item1.getDeliveryBillNo().compareTo(item2.getDeliveryBillNo());
        }
    }
}
