/*
 * Shows scanned tag EPCs as rows grouped by product type (and by address when address filtering is
 * on), each row with a count. addEpc queues an EPC whose product data is still being fetched and
 * counts it on an "in progress" row kept at index 0 with product id -2. addTag later takes the
 * resolved ProductItem, drops its EPC from that queue and files it either into an "undefined" row
 * (product id -1), which sits right under the in-progress row, or into a row for its product and
 * address, appended at the end. Rows are found with a probe item that carries only an address id
 * and a product id. epcList and productNames gather the EPCs that count for return, for callers to
 * read.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.R;
import com.custom.SwipeRevealLayout;
import com.database.DatabaseHelper;
import com.belvotia.ProductItem;
import com.belvotia.ProductTagItem;
import com.belvotia.ProductType;
import com.listener.SwipeDeleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProductTagAdapter extends ArrayAdapter<ProductTagItem> {

    private final Context context;
    private final DatabaseHelper databaseHelper;

    /**
     * Addresses the user picked. A tag whose address is not in this list counts as undefined,
     * unless filtering is off, the list is empty or the tag is a pool tag.
     */
    private final List<Integer> selectedAddressIds = new ArrayList<>();

    private final List<ProductTagItem> items = new ArrayList<>();
    /**
     * EPCs of known tags that are return-allowed, or of any known tag when isActivationCount is
     * set. addTag checks this list first, so such an EPC is never counted twice.
     */
    private final List<String> epcList = new ArrayList<>();
    /**
     * EPCs now counted on the undefined row, so that a later lookup which resolves one of them can
     * move it to its product row.
     */
    private final List<String> unknownEpcList = new ArrayList<>();
    /**
     * Product type for each EPC in epcList, taken from the local database or else built from the
     * tag's own type id and name.
     */
    private final HashMap<String, ProductType> productNames = new HashMap<>();

    /**
     * Held by addEpc and removeServerEpc while they change serverEpcList.
     */
    private final Object mServerLock = new Object();
    /**
     * EPCs whose product data is still pending; its size drives the count on the in-progress row.
     */
    private final List<String> serverEpcList = new ArrayList<>();

    private SwipeDeleteListener<ProductTagItem> swipeDeleteListener;

    /**
     * Starts true, so rows cannot be swiped open until setIsSwipeEventLock(false) is called.
     */
    private boolean isSwipeEventLock = true;

    /**
     * When true, rows whose product type is not return-allowed are drawn red and struck through,
     * unless isActivationCount is set.
     */
    private boolean shouldSpecifyStainedReturn = false;

    private boolean isFilterByAddress = true;

    /**
     * Sends every known tag into epcList and turns off the red marking.
     */
    private boolean isActivationCount = false;

    /**
     * Leaves address filtering on and activation counting off.
     */
    public ProductTagAdapter(Context context, boolean shouldSpecifyStainedReturn) {
        // getView inflates row_product_count itself and getCount reads items, so rows never come
        // from the superclass list.
        super(context, -1);

        this.context = context;
        databaseHelper = DatabaseHelper.getInstance(context);

        this.shouldSpecifyStainedReturn = shouldSpecifyStainedReturn;
    }

    public ProductTagAdapter(Context context, boolean isFilterByAddress, boolean shouldSpecifyStainedReturn, boolean isActivationCount) {
        super(context, -1);

        this.context = context;
        databaseHelper = DatabaseHelper.getInstance(context);

        this.isFilterByAddress = isFilterByAddress;
        this.shouldSpecifyStainedReturn = shouldSpecifyStainedReturn;
        this.isActivationCount = isActivationCount;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater
                        .inflate(R.layout.row_product_count, parent, false);
            }
        }

        if (items.size() > 0) {
            final ProductTagItem item = items.get(position);
            if (convertView != null && item != null) {
                SwipeRevealLayout swl = convertView.findViewById(R.id.swipe_reveal);
                // A recycled row keeps its previous lock and open state, so both are reset on
                // every bind; close(false) shuts the row without animating.
                swl.setLockDrag(isSwipeEventLock);
                swl.close(false);

                FrameLayout fl = convertView.findViewById(R.id.fl_delete);
                fl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports this row's item. setSwipeDeleteListener must have been called
                        // before any delete tap.
                        swipeDeleteListener.onSwipe(item);
                    }
                });

                TextView productType = convertView.findViewById(R.id.productType);
                TextView count = convertView.findViewById(R.id.count);

                // Example: a row whose type is not return-allowed, on an adapter built with
                // shouldSpecifyStainedReturn true and isActivationCount false, is red and struck
                // through.
                if (!item.isReturnAllowed() && shouldSpecifyStainedReturn && !isActivationCount) {
                    productType.setTextColor(context.getResources().getColor(R.color.red_title));
                    count.setTextColor(context.getResources().getColor(R.color.red_title));
                    productType.setPaintFlags(productType.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    count.setPaintFlags(count.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    productType.setTextColor(context.getResources().getColor(R.color.dark_gray));
                    count.setTextColor(context.getResources().getColor(R.color.dark_gray));
                    // The strike flag is cleared explicitly because a recycled row may still carry
                    // it from an earlier red row.
                    productType.setPaintFlags(productType.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    count.setPaintFlags(count.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }

                productType.setText(item.getProductName());
                count.setText(String.valueOf(item.getCount()));
            }
        }

        return convertView;
    }

    /**
     * Counts items directly, since the superclass holds no list.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Resets the rows and the tag lists but leaves serverEpcList and the selected addresses as
     * they are.
     */
    @Override
    public void clear() {
        items.clear();

        epcList.clear();
        productNames.clear();
        unknownEpcList.clear();

        notifyDataSetChanged();
    }

    /**
     * Ends the pending state of one EPC. Example: with three EPCs pending, the in-progress row
     * shows 3 and removing one leaves 2. When the last one goes the list is empty, so the row is
     * deleted instead of dropped to 0. An EPC that is not in the list changes no count.
     */
    public void removeServerEpc(String epc) {
        synchronized (mServerLock) {
            if (serverEpcList.remove(epc) && !serverEpcList.isEmpty() && !items.isEmpty() && items.get(0).getProductId() == -2) {
                items.get(0).setCount(items.get(0).getCount() - 1);
            }
            // The probe with ids -2/-2 stands for the in-progress row; if there is no such row,
            // nothing is removed.
            if (serverEpcList.size() == 0) {
                ProductTagItem temp = new ProductTagItem();
                temp.setAddressId(-2);
                temp.setProductId(-2);

                items.remove(temp);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * True while at least one EPC still awaits its product data.
     */
    public boolean isReadyToGetInfo() {
        return serverEpcList.size() > 0;
    }

    public List<ProductTagItem> getItems() {
        return items;
    }

    public List<String> getEpcList() {
        return epcList;
    }

    public List<String> getServerEpcList() {
        return serverEpcList;
    }

    /**
     * Undefined and pending EPCs together. The HashSet drops an EPC held in both lists and does
     * not keep list order.
     */
    public List<String> getUnknownEpcList() {
        Set<String> mergedSet = new HashSet<>(unknownEpcList);
        mergedSet.addAll(serverEpcList);

        return new ArrayList<>(mergedSet);
    }

    public HashMap<String, ProductType> getProductNames() {
        return productNames;
    }

    /**
     * Adds to the selection rather than replacing it; call clearSelectedAddressIds first to start
     * over.
     */
    public void setSelectedAddressId(int selectedAddressId) {
        selectedAddressIds.add(selectedAddressId);
    }

    public void setSelectedAddressId(List<Integer> addressIds) {
        selectedAddressIds.addAll(addressIds);
    }

    public void clearSelectedAddressIds() {
        selectedAddressIds.clear();
    }

    /**
     * Queues an EPC for lookup and counts it on the in-progress row, creating that row at index 0
     * with count 1 on the first call.
     */
    public void addEpc(final String epc) {
        // A repeat of a pending EPC is ignored, so each pending EPC counts once.
        if (serverEpcList.contains(epc)) {
            return;
        }

        ProductTagItem tempProductTagItem = new ProductTagItem();
        tempProductTagItem.setAddressId(-2);
        tempProductTagItem.setProductId(-2);
        tempProductTagItem.setProductName(context.getString(R.string.in_progress));
        tempProductTagItem.setAddressName(context.getString(R.string.in_progress));

        synchronized (mServerLock) {
            serverEpcList.add(epc);
        }

        // The row is read from index 0 because it is only ever inserted there, and addTag places
        // undefined rows after it.
        if (items.contains(tempProductTagItem)) {
            items.get(0).increment();
        } else {
            tempProductTagItem.setCount(1);

            items.add(0, tempProductTagItem);
        }

        notifyDataSetChanged();
    }

    /**
     * Files one resolved tag. Its EPC leaves the pending queue first, whatever happens next; the
     * tag then goes to the undefined row or to its product row, or is skipped as a repeat.
     */
    public void addTag(final ProductItem item) {
        removeServerEpc(item.getEpc());

        // An EPC already in epcList is skipped, so such a tag is counted once (others: below).
        if (!epcList.contains(item.getEpc())) {
            // A tag first counted as undefined that still has no usable type stays where it is.
            // Once it resolves, it leaves the undefined row, which is deleted when its count
            // reaches 0.
            if (unknownEpcList.contains(item.getEpc())) {
                if (!item.isExist() || item.getProductTypeId() == -1) {
                    return;
                }

                unknownEpcList.remove(item.getEpc());

                ProductTagItem temp = new ProductTagItem();
                temp.setAddressId(-1);
                temp.setProductId(-1);

                int pos = items.indexOf(temp);

                items.get(pos).setCount(items.get(pos).getCount() - 1);
                items.get(pos).getSameTypeEpcList().remove(item.getEpc());

                if (items.get(pos).getCount() == 0) {
                    items.remove(pos);
                }
            }

            ProductTagItem productTagItem = new ProductTagItem();

            boolean isPool = item.isPool();
            // True when the tag was not found or its type id is -1.
            boolean isNoInfoOrUndefined = !item.isExist() || item.getProductTypeId() == -1;
            // An empty selection accepts every address. Example: with selection [5], a tag at
            // address 7 gives true.
            boolean isWrongAddress = isFilterByAddress && !selectedAddressIds.isEmpty() && !selectedAddressIds.contains(item.getAddressId());

            // Pool tags skip the address check, so a pool tag at address 7 with selection [5]
            // still gets its product row.
            if (isNoInfoOrUndefined || (isWrongAddress && !isPool)) {
                productTagItem.setAddressId(-1);
                productTagItem.setProductId(-1);
                productTagItem.setProductName(context.getString(R.string.undefined));
                productTagItem.setAddressName(context.getString(R.string.undefined));

                unknownEpcList.add(item.getEpc());
            } else {
                // Without address filtering the address id is always -1, so tags of one type from
                // different addresses share a row.
                if (isFilterByAddress) {
                    productTagItem.setAddressId(item.getAddressId());
                    productTagItem.setAddressName(item.getAddressName());
                } else {
                    productTagItem.setAddressId(-1);
                    productTagItem.setAddressName(context.getString(R.string.undefined));
                }

                productTagItem.setProductId(item.getProductTypeId());
                productTagItem.setProductName(item.getProductTypeName());

                // Looked up by product type name, not by id.
                productTagItem.setReturnAllowed(databaseHelper.GetReturnAllowedProductTypeByName(item.getProductTypeName()));

                // Only these tags go into epcList and productNames; the others still show in the
                // row count, once: a later lookup of a tag already on its row adds nothing.
                if (productTagItem.isReturnAllowed() || isActivationCount) {
                    epcList.add(item.getEpc());
                    ProductType productType = databaseHelper.GetProductType(item.getProductTypeId());
                    if (productType == null) {
                        // Users without the offline database hold no local types: the item names its type.
                        productType = new ProductType();
                        productType.setId(item.getProductTypeId());
                        productType.setName(item.getProductTypeName());
                    }
                    productNames.put(item.getEpc(), productType);
                } else if (items.contains(productTagItem) && items.get(items.indexOf(productTagItem)).getSameTypeEpcList().contains(item.getEpc())) {
                    return;
                }
            }

            // Either adds the EPC to the matching row and raises its count, or starts a new row
            // with count 1.
            if (items.contains(productTagItem)) {
                int pos = items.indexOf(productTagItem);

                items.get(pos).increment();
                items.get(pos).setSameTypeEpcList(item.getEpc());
            } else {
                productTagItem.setCount(1);

                productTagItem.setSameTypeEpcList(item.getEpc());

                // Undefined rows go to the top, or to index 1 under the in-progress row, e.g. [in
                // progress, A] becomes [in progress, undefined, A]. Product rows are appended.
                int pos = 0;
                if (productTagItem.getProductId() == -1) {
                    if (items.size() > 0 && items.get(0).getProductId() == -2) {
                        pos = 1;
                    }
                    items.add(pos, productTagItem);
                } else {
                    items.add(productTagItem);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * An exception stops the loop and is only printed; tags handled before it stay added.
     */
    public void addTag(final List<ProductItem> productItemList) {
        try {
            for (ProductItem item : productItemList) {
                addTag(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsSwipeEventLock(boolean isLock) {
        isSwipeEventLock = isLock;
    }

    public void setSwipeDeleteListener(SwipeDeleteListener<ProductTagItem> listener) {
        swipeDeleteListener = listener;
    }

    /**
     * Removes a row and forgets its EPCs in epcList and unknownEpcList, so a later scan of those
     * tags counts them again.
     */
    public void clearItemList(ProductTagItem item) {
        items.remove(item);
        epcList.removeAll(item.getSameTypeEpcList());
        unknownEpcList.removeAll(item.getSameTypeEpcList());
        notifyDataSetChanged();
    }

    /**
     * Drops every pending EPC and the in-progress row, which is at index 0 whenever it exists.
     */
    public void clearServerEpcList() {
        serverEpcList.clear();
        if (!items.isEmpty() && items.get(0).getProductId() == -2) {
            items.remove(0);
        }
        notifyDataSetChanged();
    }
}
