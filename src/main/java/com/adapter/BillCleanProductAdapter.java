/*
 * Tracks reading tagged products against delivery bills. addItem loads the expected rows and
 * stores each bill detail's tags as a session. The two readItem methods credit each newly read tag
 * to a row and record it in one of three tag lists. Expected rows (isExist true) show a
 * read-versus-expected bar coloured by progress. Known products that were not expected are
 * gathered under an off_delivery_bill header row. When enough of a session has been read, as set
 * by packageCompletionThreshold, reading one of its tags credits the rest of it at once. clear
 * resets the reads before a new pass.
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

public class BillCleanProductAdapter extends ArrayAdapter<DeliveryBillProductItem> {

    private final Context context;
    /**
     * Tags credited to expected rows. Together with otherEpcList and unknownEpcList, it forms the
     * set readItem checks in order to ignore repeat reads.
     */
    private final List<String> epcList = new ArrayList<>();
    /**
     * Tags of known products that matched a non-expected row, or that matched no row at all.
     */
    private final List<String> otherEpcList = new ArrayList<>();
    /**
     * Tags whose ProductItem reports isExist false; they get no row and no count.
     */
    private final List<String> unknownEpcList = new ArrayList<>();
    /**
     * Row data lives here rather than in the superclass list, which is why getCount is overridden.
     */
    private final List<DeliveryBillProductItem> items = new ArrayList<>();
    /**
     * Maps a bill-detail id to that detail's tags. readItem(String) uses it to find the package a
     * tag belongs to, and clear leaves it untouched.
     */
    private final HashMap<Integer, List<String>> sessions = new HashMap<>();
    /**
     * Maps a tag to its product type name, filled only for tags credited to expected rows.
     */
    private final HashMap<String, String> productNames = new HashMap<>();
    /**
     * Number of tags credited to expected rows.
     */
    private int readTotalCount = 0;
    /**
     * Number of reads of known products that matched no existing row.
     */
    private int readOffCount = 0;
    private boolean billCleanDeliveryToZone = false;
    /**
     * Percentage of a package's tags that must be read before the rest of the package is credited
     * at once; at 100, only the read that completes the package triggers this.
     */
    private int packageCompletionThreshold = 100;

    public BillCleanProductAdapter(Context context) {
        super(context, -1);
        this.context = context;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                rowView = layoutInflater.inflate(R.layout.row_package_product, parent, false);
            }
        }
        if (rowView != null && items.size() > 0) {
            final DeliveryBillProductItem currentItem = items.get(position);
            if(currentItem != null) {
                final TextView tvRead = rowView.findViewById(R.id.read);
                final TextView tvUnread = rowView.findViewById(R.id.unread);
                final TextView tvProductType = rowView.findViewById(R.id.productType);
                final TextView tvDeliveryBill = rowView.findViewById(R.id.tvHeader);
                final TextView tvCount = rowView.findViewById(R.id.count);
                final ImageView ivCheck = rowView.findViewById(R.id.check);
                final View divider = rowView.findViewById(R.id.divider);
                final LinearLayout llEnd = rowView.findViewById(R.id.llEnd);
                tvProductType.setText(currentItem.getProductTypeName());
                tvDeliveryBill.setText(currentItem.isExist() ? currentItem.getDeliveryBillNo() : currentItem.getProductTypeName());

                // Colours and visibility are reset first, because a recycled row may still carry
                // the header layout or the red styling.
                tvProductType.setTextColor(context.getResources().getColor(R.color.black));
                tvCount.setTextColor(context.getResources().getColor(R.color.dark_gray));
                tvProductType.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                llEnd.setVisibility(View.VISIBLE);
                tvDeliveryBill.setVisibility(View.GONE);

                if(currentItem.isExist()) {
                    // A complete expected row shows only its total, with a green bar and the check
                    // mark. A partial row shows read/expected: red with white text while nothing
                    // is read yet, otherwise a yellow bar for the unread share.
                    if (currentItem.getReadAmount() == currentItem.getAmount()) {
                        tvCount.setText(currentItem.getAmount() + "");
                        tvRead.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        tvUnread.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        ivCheck.setVisibility(View.VISIBLE);
                    } else {
                        tvCount.setText(currentItem.getReadAmount() + "/" + currentItem.getAmount());
                        if(currentItem.getReadAmount() == 0) {
                            tvRead.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                            tvUnread.setBackgroundColor(ContextCompat.getColor(context, R.color.red));

                            tvProductType.setTextColor(context.getResources().getColor(R.color.white));
                            tvCount.setTextColor(context.getResources().getColor(R.color.light_gray));
                        } else {
                            tvRead.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                            tvUnread.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow));
                        }
                        ivCheck.setVisibility(View.GONE);
                    }
                } else {
                    // A non-expected row with no reads is laid out as a header: only
                    // tvDeliveryBill is shown.
                    if(currentItem.getReadAmount() > 0) {
                        tvCount.setText(currentItem.getReadAmount() + "");
                    } else {
                        tvProductType.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                        llEnd.setVisibility(View.GONE);
                        tvDeliveryBill.setVisibility(View.VISIBLE);
                    }
                    // Non-expected rows never get progress colours or the check mark.
                    tvRead.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    tvUnread.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    ivCheck.setVisibility(View.GONE);

                    // When billCleanDeliveryToZone is set, a non-expected row that has reads is
                    // redrawn as a full dark grey row with light text, overriding the styling
                    // applied above.
                    if(billCleanDeliveryToZone && currentItem.getReadAmount() > 0) {
                        tvCount.setText(currentItem.getReadAmount() + "");
                        tvProductType.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                        llEnd.setVisibility(View.VISIBLE);
                        tvDeliveryBill.setVisibility(View.GONE);
                        tvRead.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
                        tvUnread.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));

                        tvProductType.setTextColor(context.getResources().getColor(R.color.white));
                        tvCount.setTextColor(context.getResources().getColor(R.color.light_gray));
                    }
                }

                if(currentItem.isVessel()) {
                    tvProductType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.container, 0);

                    // The container icon is tinted white when nothing is read and the amount is
                    // not reached, which is the state drawn red with white text; otherwise it is
                    // tinted black.
                    int color = currentItem.getReadAmount() != currentItem.getAmount() && currentItem.getReadAmount() == 0 ? Color.WHITE : Color.BLACK;
                    Drawable[] drawables = tvProductType.getCompoundDrawables();
                    for (Drawable drawable : drawables) {
                        if (drawable != null) {
                            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                        }
                    }
                } else {
                    tvProductType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // The two bars divide the row by layout weight: an amount of 10 with 4 read gives
                // weights 4 and 6, so the read part takes 40 percent.
                final LinearLayout.LayoutParams lvReadParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, currentItem.getReadAmount());
                final LinearLayout.LayoutParams lvUnreadParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, currentItem.getAmount() - currentItem.getReadAmount());
                tvRead.setLayoutParams(lvReadParam);
                tvUnread.setLayoutParams(lvUnreadParam);
            }
        }
        return rowView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the live row list, not a copy.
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
     * With isDeliveryReceiptClean every row is dropped. Otherwise expected rows stay with their
     * read count reset to 0, and every non-expected row, the header included, is removed through
     * the iterator so the loop can continue. The tag lists, product names and counters are reset
     * in both cases, while sessions and the threshold keep their values.
     */
    public void clear(final boolean isDeliveryReceiptClean) {
        if(isDeliveryReceiptClean) {
            items.clear();
        } else {
            final Iterator<DeliveryBillProductItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                DeliveryBillProductItem item = iterator.next();
                if (item.isExist()) {
                    final int index = items.indexOf(item);
                    items.get(index).setReadAmount(0);
                } else {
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

    public void readItem(final String epc) {
        // A tag already present in any of the three lists is ignored.
        if (!epcList.contains(epc) && !otherEpcList.contains(epc) && !unknownEpcList.contains(epc)) {
            final ArrayList<String> pkgBills = new ArrayList<>();
            Integer id = null;
            // Only the first session found to hold the tag is used, and HashMap iteration order
            // decides which one that is when several do. The key check limits the collected tags
            // to that single session.
            for (HashMap.Entry<Integer, List<String>> entry : sessions.entrySet()) {
                if(entry.getValue().contains(epc)) {
                    if(id == null) { id = entry.getKey(); }
                    if(entry.getKey().equals(id)) {
                        pkgBills.addAll(entry.getValue());
                    }
                }
            }
            // A tag that belongs to no session is treated as a package of one, which then always
            // reaches 100 percent.
            if(pkgBills.isEmpty()) { pkgBills.add(epc); }
            int totalRead = 0;
            for(String str : pkgBills) { if(epcList.contains(str)) { totalRead++; } }
            if(!epcList.contains(epc)) { totalRead++; }
            // The integer division happens before the float conversion. For a package of 4 with 2
            // tags read, this read gives 3 * 100 / 4 = 75. With the default threshold of 100 only
            // this tag is credited; with a threshold of 75 all four are.
            float percent = pkgBills.size() > 0 ? (totalRead * 100 / pkgBills.size()) : 0;
            if(percent < packageCompletionThreshold) {
                // Credits the tag to the first row that lists it. Only expected rows record the
                // tag in epcList and the totals, so a match on a non-expected row raises that
                // row's count without recording the tag anywhere.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getEpcList().contains(epc)) {
                        items.get(i).incrementReadAmount();
                        if(items.get(i).isExist()) {
                            epcList.add(epc);
                            productNames.put(epc, items.get(i).getProductTypeName());
                            readTotalCount++;
                        }
                        break;
                    }
                }
            } else {
                // Credits every tag of the package that is not yet in epcList, this tag included,
                // each to the first row that lists it.
                for(String str : pkgBills) {
                    if(!epcList.contains(str)) {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getEpcList().contains(str)) {
                                items.get(i).incrementReadAmount();
                                if (items.get(i).isExist()) {
                                    epcList.add(str);
                                    productNames.put(str, items.get(i).getProductTypeName());
                                    readTotalCount++;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // Notifies even when no row listed the tag.
            notifyDataSetChanged();
        }
    }

    public void readItem(final ProductItem productItem) {
        if(!epcList.contains(productItem.getEpc()) && !otherEpcList.contains(productItem.getEpc()) && !unknownEpcList.contains(productItem.getEpc())) {
            // Unknown products are only added to unknownEpcList, with no row and no count.
            if(!productItem.isExist()) {
                unknownEpcList.add(productItem.getEpc());
            } else {
                // A tag already listed on a row is credited there. It goes into epcList and the
                // totals if the row is expected, and into otherEpcList if not.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getEpcList().contains(productItem.getEpc())) {
                        items.get(i).incrementReadAmount();
                        if(items.get(i).isExist()) {
                            epcList.add(productItem.getEpc());
                            productNames.put(productItem.getEpc(), productItem.getProductTypeName());
                            readTotalCount++;
                        } else {
                            otherEpcList.add(productItem.getEpc());
                        }
                        notifyDataSetChanged();
                        return;
                    }
                }
                // The header is appended when the list is empty or its last row is expected, so
                // consecutive off reads share a single header.
                if(items.size() == 0 || items.get(items.size() - 1).isExist()) {
                    final DeliveryBillProductItem itemBill = new DeliveryBillProductItem();
                    itemBill.setProductTypeName(context.getString(R.string.off_delivery_bill));
                    itemBill.setExist(false);
                    items.add(itemBill);
                }
                // If a row equal to the new one under DeliveryBillProductItem.equals already
                // exists, that row takes the read and the new row is discarded; the tag is then
                // kept only in otherEpcList.
                final DeliveryBillProductItem newItem = new DeliveryBillProductItem();
                newItem.setProductTypeName(productItem.getProductTypeName());
                newItem.setExist(false);
                newItem.addEpc(productItem.getEpc());
                if(items.contains(newItem)) {
                    final int index = items.indexOf(newItem);
                    items.get(index).incrementReadAmount();
                } else {
                    newItem.setReadAmount(1);
                    items.add(newItem);
                }
                // Each unmatched known product adds one to readOffCount, whichever branch ran.
                readOffCount++;
                otherEpcList.add(productItem.getEpc());
                notifyDataSetChanged();
            }
        }
    }


    public void addItem(final String deliveryBillNo, final DeliveryBillDetailItem deliveryBillDetailItem) {

        final DeliveryBillProductItem newItem = new DeliveryBillProductItem();
        newItem.setProductTypeName(deliveryBillDetailItem.getProductTypeName());
        newItem.setDeliveryBillNo(deliveryBillNo);
        newItem.setVessel(deliveryBillDetailItem.isVessel());
        newItem.setAmount(deliveryBillDetailItem.getCount());
        newItem.setExist(true);
        final ArrayList<String> epcs = deliveryBillDetailItem.getEpc();

        // An equal existing row absorbs the detail: tags not yet on it are added, and the detail's
        // count is added to the expected amount, so 5 plus 3 gives 8.
        if(!items.contains(newItem)) {
            for(String epc: epcs) {
                newItem.addEpc(epc);
            }
            items.add(newItem);
        } else {
            final int index = items.indexOf(newItem);
            for(String epc: epcs) {
                if(!items.get(index).getEpcList().contains(epc)) {
                    items.get(index).addEpc(epc);
                }
            }
            items.get(index).setAmount(items.get(index).getAmount() + deliveryBillDetailItem.getCount());
        }
        // Sort list by delivery bill number
        sortListByDeliveryBill();

        // Sessions are keyed by detail id. A new key gets its own copy of the tag list; a repeated
        // id appends to that copy, and duplicate tags are kept.
        if(sessions.containsKey(deliveryBillDetailItem.getId())) {
            sessions.get(deliveryBillDetailItem.getId()).addAll(epcs);
        } else {
            sessions.put(deliveryBillDetailItem.getId(), new ArrayList<>(epcs));
        }
    }

    /**
     * threshold is unboxed, so it must not be null. With a value above 100, no package is ever
     * credited in full.
     */
    public void setPackageCompletionThreshold(Integer threshold) {
        this.packageCompletionThreshold = threshold;
    }

    // Compare by delivery bill number
    private static class DeliveryBillComparator implements Comparator<DeliveryBillProductItem> {

        @Override
        public int compare(DeliveryBillProductItem item1, DeliveryBillProductItem item2) {
            // String order, not numeric: "10" sorts before "9". Rows without a bill number go last.
            final String no1 = item1.getDeliveryBillNo();
            final String no2 = item2.getDeliveryBillNo();
            if (no1 == null) {
                return no2 == null ? 0 : 1;
            }
            if (no2 == null) {
                return -1;
            }
            return no1.compareTo(no2);
        }
    }

    /**
     * Collections.sort is stable, so rows with equal bill numbers, and rows without one, keep
     * their current relative order; the notify then redraws the list.
     */
    private void sortListByDeliveryBill() {
        Collections.sort(items, new DeliveryBillComparator());
        notifyDataSetChanged();
    }
}
