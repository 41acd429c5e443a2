/*
 * Backs a list of order rows, each an OrderDetailItem grouping scanned EPCs by product type.
 * addEpc first puts a scanned EPC into a pending in-progress row and into serverEpcList. Once
 * addProduct gets the looked-up ProductItem, the EPC leaves that row. It is then either filed
 * under a matching selected order item and counted in validEpcList, or placed in a status row that
 * getView colours by state. epcList holds every EPC that addProduct accepts or that is added
 * manually, so invalidEpcCount is the difference of the two lists. Rows are found by
 * OrderDetailItem equality; removeItem drops stale unmatched reads, swipeToRemoveItem drops a
 * whole row, and addManuelProduct adds generated MANUAL_ EPCs.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.R;
import com.custom.SwipeRevealLayout;
import com.helper.TimeHelper;
import com.belvotia.OrderDetailItem;
import com.belvotia.ProductItem;
import com.listener.OnExceedOrderDetailListener;
import com.listener.ShowMenuListener;
import com.listener.SwipeDeleteListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderProductAdapter extends ArrayAdapter<OrderDetailItem> {

    private final Context context;
    /**
     * When true, every selected item can receive scans; when false, the first non-manual matching
     * scan locks selectedItem and only that type is counted.
     */
    private final boolean isEnableMultiPack;
    /**
     * In reporting projects a selected item matches only when both product type id and address id
     * agree.
     */
    private final boolean isReportingProject;
    /**
     * Rows shown by getView; addEpc creates the in-progress row at index 0, and addProduct inserts
     * new valid rows right after it.
     */
    private final List<OrderDetailItem> items = new ArrayList<>();
    /**
     * Every EPC accepted by addProduct or added manually, including ones that matched no selected
     * item and so have no row.
     */
    private final List<String> epcList = new ArrayList<>();
    /**
     * Subset of epcList counted against selected items; isValidItem consults it for single-pack
     * rows.
     */
    private final List<String> validEpcList = new ArrayList<>();
    /**
     * Order lines that scans are matched against; matching products are added to these objects
     * themselves.
     */
    private final List<OrderDetailItem> selectedItems = new ArrayList<>();
    /**
     * Single-pack only: the selected item locked in by the first matching non-manual scan; reset
     * by clear.
     */
    private OrderDetailItem selectedItem = null;
    private OnExceedOrderDetailListener listener = null;

    /**
     * Guards serverEpcList, the EPCs still waiting for product information; addEpc adds to it and
     * removeServerEpc removes from it while holding this lock.
     */
    private final Object mServerLock = new Object();
    private final List<String> serverEpcList = new ArrayList<>();

    private SwipeDeleteListener<OrderDetailItem> swipeDeleteListener;
    private ShowMenuListener showMenuListener;
    /**
     * Passed to SwipeRevealLayout.setLockDrag in getView, so rows start locked until this is set
     * to false.
     */
    private boolean isSwipeEventLock = true;

    public void setIsSwipeEventLock(boolean isSwipeEventLock) {
        this.isSwipeEventLock = isSwipeEventLock;
    }

    public void setSwipeDeleteListener(SwipeDeleteListener<OrderDetailItem> swipeDeleteListener) {
        this.swipeDeleteListener = swipeDeleteListener;
    }

    public void setShowMenuListener(ShowMenuListener showMenuListener) {
        this.showMenuListener = showMenuListener;
    }

    /**
     * Same as the three-argument form with reporting-project matching off. The -1 resource id is
     * not used for inflation because getView inflates its own layout.
     */
    public OrderProductAdapter(Context context, boolean isEnableMultiPack) {
        super(context, -1);
        this.context = context;
        this.isEnableMultiPack = isEnableMultiPack;
        this.isReportingProject = false;
    }

    public OrderProductAdapter(Context context, boolean isEnableMultiPack, boolean isReportingProject) {
        super(context, -1);
        this.context = context;
        this.isEnableMultiPack = isEnableMultiPack;
        this.isReportingProject = isReportingProject;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Reuses the recycled row when given; otherwise inflates one. If no inflater is returned,
        // convertView stays null and null is returned.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.row_product_type, parent, false);
            }
        }

        if (convertView != null && items.size() > 0) {

            // A fresh holder is built each call and not stored on the view; it only carries
            // references for this binding and for the delete click.
            holder = new ViewHolder();
            holder.orderDetailItem = items.get(position);
            SwipeRevealLayout swipeRevealLayout = convertView.findViewById(R.id.swipe_reveal);
            // Closing without animation keeps a recycled row from showing an earlier row's open
            // swipe state.
            swipeRevealLayout.setLockDrag(isSwipeEventLock);
            swipeRevealLayout.close(false);

            if (holder.orderDetailItem != null) {
                holder.productType = convertView.findViewById(R.id.productType);
                holder.tvCount = convertView.findViewById(R.id.tvCount);
                holder.vColor = convertView.findViewById(R.id.vColor);
                FrameLayout flDelete = convertView.findViewById(R.id.fl_delete);
                // swipeDeleteListener must be set before a delete tap, as it is called without a
                // null check.
                flDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeDeleteListener.onSwipe(holder.orderDetailItem);
                    }
                });

                // Valid rows show the count in its own field. Otherwise the first matching state
                // wins, in this order: discarded, retired, packaged (last action 0), undefined
                // (-1), in progress (-2), package-in-address (-3), and a different type for all
                // others.
                if (isValidItem(holder.orderDetailItem)) {
                    holder.tvCount.setVisibility(View.VISIBLE);
                    holder.tvCount.setText(String.valueOf(holder.orderDetailItem.getProducts().size()));
                    holder.productType.setText(holder.orderDetailItem.getProductTypeName());
                    holder.productType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_product_type, 0, 0, 0);
                    holder.vColor.setBackgroundColor(Color.WHITE);
                } else {
                    holder.tvCount.setVisibility(View.GONE);
                    // tmp reads count then name, e.g. 3 products of type X gives "3 X"; status
                    // rows add the state label as a second line.
                    String tmp = holder.orderDetailItem.getProducts().size() + " " + holder.orderDetailItem.getProductTypeName();

                    if (holder.orderDetailItem.isDiscarded()) {
                        holder.productType.setText(tmp + "\n" + context.getString(R.string.discarded));
                        holder.productType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_forever, 0, 0, 0);
                        holder.vColor.setBackgroundColor(context.getResources().getColor(R.color.light_blue));

                    } else if (holder.orderDetailItem.isRetired()) {
                        holder.productType.setText(tmp + "\n" + context.getString(R.string.retired));
                        holder.productType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cancel_presentation, 0, 0, 0);
                        holder.vColor.setBackgroundColor(context.getResources().getColor(R.color.pink));

                    } else if (holder.orderDetailItem.getLastAction() == 0) {
                        holder.productType.setText(tmp + "\n" + context.getString(R.string.packaged));
                        holder.productType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_archive, 0, 0, 0);
                        holder.vColor.setBackgroundColor(context.getResources().getColor(R.color.orange));

                    } else if (holder.orderDetailItem.getProductTypeId() == -1) {
                        // The -1, -2 and -3 rows show only count and name, without a state line.
                        holder.productType.setText(holder.orderDetailItem.getProducts().size() + " " + holder.orderDetailItem.getProductTypeName());
                        holder.productType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unknown_device, 0, 0, 0);
                        holder.vColor.setBackgroundColor(context.getResources().getColor(R.color.blue));

                    } else if (holder.orderDetailItem.getProductTypeId() == -2) {
                        holder.productType.setText(holder.orderDetailItem.getProducts().size() + " " + holder.orderDetailItem.getProductTypeName());
                        holder.productType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unknown_device, 0, 0, 0);
                        holder.vColor.setBackgroundColor(context.getResources().getColor(R.color.gray));

                    } else if (holder.orderDetailItem.getProductTypeId() == -3) {
                        holder.productType.setText(holder.orderDetailItem.getProducts().size() + " " + holder.orderDetailItem.getProductTypeName());
                        holder.productType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_archive, 0, 0, 0);
                        holder.vColor.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    } else {
                        holder.productType.setText(tmp + "\n" + context.getString(R.string.different));
                        holder.productType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_linklock, 0, 0, 0);
                        holder.vColor.setBackgroundColor(context.getResources().getColor(R.color.red));
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public void clear() {
        items.clear();
        epcList.clear();
        validEpcList.clear();
        selectedItem = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Called when product info for an EPC arrives. The probe item and product are never stored;
     * they only find the in-progress row and its entry through equals and contains. When nothing
     * is pending any more, the whole in-progress row is dropped; otherwise only this EPC's entry
     * is removed, and the row once it is empty.
     */
    public void removeServerEpc(String epc) {
        synchronized (mServerLock) {

            serverEpcList.remove(epc);
            OrderDetailItem inprogressItem = new OrderDetailItem();
            inprogressItem.setProductTypeId(-2);
            inprogressItem.setProductTypeName(context.getString(R.string.in_progress));
            inprogressItem.setRetired(false);
            inprogressItem.setDiscarded(false);
            inprogressItem.setLastAction(-1);

            OrderDetailItem.OrderDetailProduct inProgressProduct = new OrderDetailItem.OrderDetailProduct();
            inProgressProduct.setEpc(epc);
            inProgressProduct.setProductId(-2);
            inProgressProduct.setReadDate(TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));

            if (serverEpcList.size() == 0) {
                items.remove(inprogressItem);
            } else {
                if (items.contains(inprogressItem)) {
                    int inprogressItemIndex = items.indexOf(inprogressItem);
                    items.get(inprogressItemIndex).getProducts().remove(inProgressProduct);
                    if (items.get(inprogressItemIndex).getProducts().size() == 0) {
                        items.remove(inprogressItem);
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * True while at least one EPC still awaits product info.
     */
    public boolean isReadyToGetInfo() {
        return serverEpcList.size() > 0 ? true : false;
    }

    /**
     * Returns the live list rather than a copy, so callers see later adds and removals.
     */
    public List<String> getServerEpcList() {
        return serverEpcList;
    }

    /**
     * Set exceed listener
     *
     * @param listener listener
     */
    public void setListener(OnExceedOrderDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Drops stale entries from rows that are not valid, skipping the in-progress row and MANUAL_
     * products. A product is removed when dateDifference between its read date and now exceeds 7 *
     * 1000: 8000 is removed while 7000 stays. Each removal drops the EPC from epcList and the row
     * once empty. It also tells showMenuListener, which must be set, whether any EPC remains.
     */
    public void removeItem() {
        Iterator<OrderDetailItem> iterator = items.iterator();

        while (iterator.hasNext()) {
            OrderDetailItem item = iterator.next();
            if (!isValidItem(item)) {
                if (item.getProductTypeId() == -2) continue;
                Iterator<OrderDetailItem.OrderDetailProduct> productTypes = item.getProducts().iterator();
                while (productTypes.hasNext()) {
                    OrderDetailItem.OrderDetailProduct productType = productTypes.next();

                    if (productType.getEpc().startsWith("MANUAL_"))
                        continue;

                    long timeDiff = TimeHelper.dateDifference(productType.getReadDate(), TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));
                    if (timeDiff <= 7 * 1000) {
                        continue;
                    }

                    epcList.remove(productType.getEpc());
                    productTypes.remove();
                    // When the last product goes, the row is removed through the outer iterator,
                    // and the inner loop then finds no further products.
                    if (item.getProducts().size() == 0) iterator.remove();
                    showMenuListener.isShowMenu(epcList.size() > 0);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Empties the row while taking each EPC out of both lists, so those EPCs count in neither
     * validEpcCount nor invalidEpcCount; then the row itself is removed.
     */
    public void swipeToRemoveItem(OrderDetailItem orderDetailItem) {
        Iterator<OrderDetailItem.OrderDetailProduct> productTypes = orderDetailItem.getProducts().iterator();
        while (productTypes.hasNext()) {
            OrderDetailItem.OrderDetailProduct productType = productTypes.next();
            epcList.remove(productType.getEpc());
            validEpcList.remove(productType.getEpc());
            productTypes.remove();
        }

        items.remove(orderDetailItem);
        // Only the first selected item with the same type id, and in reporting projects the same
        // address, is emptied. The item stays in selectedItems.
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i).getProductTypeId() == orderDetailItem.getProductTypeId()
                    && (!isReportingProject || selectedItems.get(i).getAddressId() == orderDetailItem.getAddressId())) {
                selectedItems.get(i).getProducts().clear();
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * EPCs listed but not counted against a selected item, e.g. 10 in epcList and 6 valid gives 4.
     */
    public int invalidEpcCount() {
        return epcList.size() - validEpcList.size();
    }

    public int validEpcCount() {
        return validEpcList.size();
    }

    /**
     * Get items
     *
     * @return items
     */
    public List<OrderDetailItem> getItems() {
        return items;
    }

    /**
     * Get epc in product type list
     *
     * @return epc list
     */
    public List<String> getEpcList() {
        return epcList;
    }

    public List<String> getValidEpcList() {
        return validEpcList;
    }

    /**
     * Get valid items
     *
     * @return valid items
     */
    public List<OrderDetailItem> getValidItems() {
        List<OrderDetailItem> result = new ArrayList<>();

        for (OrderDetailItem d : items) {
            if (isValidItem(d)) {
                result.add(d);
            }
        }

        return result;
    }

    /**
     * Get selected items
     *
     * @return selected items
     */
    public List<OrderDetailItem> getSelectedItems() {

        // In multi-pack mode the live list is returned. Otherwise only items isValidItem accepts
        // are returned: the locked selectedItem and selected items holding a manual or valid EPC.
        if (isEnableMultiPack) {
            return selectedItems;
        } else {
            List<OrderDetailItem> result = new ArrayList<>();

            for (OrderDetailItem d : selectedItems) {
                if (isValidItem(d)) {
                    result.add(d);
                }
            }

            return result;
        }
    }

    /**
     * Set selected items
     *
     * @param selectedItems selected items
     */
    public void setSelectedItems(List<OrderDetailItem> selectedItems) {
        // Copies the entries into the internal list, so later changes to the caller's list object
        // are not seen here.
        this.selectedItems.clear();
        this.selectedItems.addAll(selectedItems);
    }

    /**
     * Add item to list
     *
     * @param epc epc value
     */
    public void addEpc(String epc) {
        // An EPC that is already pending is ignored, so repeated reads of one tag add a single
        // in-progress entry.
        if (serverEpcList.contains(epc))
            return;

        // Probe for the shared in-progress row of type -2; if an equal row already exists, this
        // instance is discarded and only the product is added.
        OrderDetailItem inprogressItem = new OrderDetailItem();
        inprogressItem.setProductTypeId(-2);
        inprogressItem.setProductTypeName(context.getString(R.string.in_progress));
        inprogressItem.setRetired(false);
        inprogressItem.setDiscarded(false);
        inprogressItem.setLastAction(-1);

        OrderDetailItem.OrderDetailProduct inProgressProduct = new OrderDetailItem.OrderDetailProduct();
        inProgressProduct.setEpc(epc);
        inProgressProduct.setProductId(-2);
        inProgressProduct.setReadDate(TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));

        synchronized (mServerLock) {
            serverEpcList.add(epc);
        }

        if (items.contains(inprogressItem)) {
            int inprogressItemIndex = items.indexOf(inprogressItem);
            if (!items.get(inprogressItemIndex).getProducts().contains(inProgressProduct))
                items.get(inprogressItemIndex).getProducts().add(inProgressProduct);
        } else {
            inprogressItem.getProducts().add(inProgressProduct);
            // A new in-progress row goes to the top; addProduct relies on that position when
            // placing valid rows.
            items.add(0, inprogressItem);
        }

        notifyDataSetChanged();
    }

    /**
     * Add manual product with manual epc
     *
     * @param item   manual product type
     * @param amount amount value
     */
    public void addManuelProduct(OrderDetailItem item, int amount, ManuelProductCallback callback) {
        // Products are generated off the UI thread, and the adapter lists change only inside the
        // runOnUiThread block, so context must be an Activity.
        new Thread(() -> {
            List<OrderDetailItem.OrderDetailProduct> manualProductList = new ArrayList<>();
            // This local list shadows the field, which is why the UI block uses this.epcList.
            List<String> epcList = new ArrayList<>();

            long seed = System.currentTimeMillis();
            String dateNow = TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS");
            for (int i = 0; i < amount; i++) {
                OrderDetailItem.OrderDetailProduct product = new OrderDetailItem.OrderDetailProduct();
                // Each EPC starts with MANUAL__, which the MANUAL_ prefix checks elsewhere match;
                // e.g. seed 1000 and amount 2 give MANUAL__0_1000 and MANUAL__1_1001.
                String manualEpc = "MANUAL__" + i + "_" + (i + seed);
                product.setEpc(manualEpc);
                product.setProductId(item.getProductTypeId());
                product.setReadDate(dateNow);
                manualProductList.add(product);
                epcList.add(manualEpc);
            }

            ((Activity) context).runOnUiThread(() -> {
                // Manual EPCs go straight into validEpcList without matching against selected
                // items.
                this.epcList.addAll(epcList);
                this.validEpcList.addAll(epcList);
                // An existing equal row gets the generated products; otherwise the given item is
                // appended as it is.
                if (items.contains(item)) {
                    int itemIndex = items.indexOf(item);
                    items.get(itemIndex).getProducts().addAll(manualProductList);
                } else {
                    items.add(item);
                }
                notifyDataSetChanged();

                // The callback runs on the UI thread after the list has been updated; a null
                // callback is skipped.
                if (callback != null)
                    callback.onComplete(manualProductList);
            });
        }).start();
    }

    /**
     * Add product
     *
     * @param result product result
     */
    public OrderDetailItem addProduct(ProductItem result) {
        // Maps the lookup result to a row key. Missing products and type -1 become the undefined
        // row, and type -3 becomes the package-in-address row with last action -3. Any other type
        // copies its type, unit, state flags, last action and address.
        OrderDetailItem item = new OrderDetailItem();
        if (!result.isExist() || result.getProductTypeId() == -1) {
            item.setProductTypeId(-1);
            item.setProductTypeName(context.getString(R.string.undefined));
            item.setLastAction(-1);
            item.setDiscarded(false);
            item.setRetired(false);
        } else {
            if (result.getProductTypeId() == -3) {
                item.setProductTypeId(-3);
                item.setProductTypeName(context.getString(R.string.package_in_address));
                item.setLastAction(-3);
                item.setDiscarded(false);
                item.setRetired(false);
            } else {
                item.setProductTypeId(result.getProductTypeId());
                item.setProductTypeName(result.getProductTypeName());
                item.setProductTypeUnit(result.getProductTypeUnit());
                item.setDiscarded(result.isDiscarded());
                item.setRetired(result.isRetired());
                item.setLastAction(result.getLastAction());
                item.setAddressId(result.getAddressId());
            }
        }

        OrderDetailItem.OrderDetailProduct product = new OrderDetailItem.OrderDetailProduct();
        product.setEpc(result.getEpc());
        product.setProductId(result.getId());
        product.setReadDate(TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));
        // The returned instance is the newly built one. When an equal row already exists, the
        // product goes into that row instead, and for an unmatched known type nothing is added, so
        // the instance may hold no products.
        addProduct(item, product);

        return item;
    }

    private void addProduct(OrderDetailItem orderDetailItem,
                            OrderDetailItem.OrderDetailProduct productDetail) {

        // Leaving the pending state first also drops the EPC's entry from the in-progress row.
        removeServerEpc(productDetail.getEpc());

        // An EPC already found by isUndefinedAlready is moved out when the new result has a real
        // type; removeFromUndefined also takes it out of epcList, so the check below admits it
        // again. A repeated undefined result changes nothing.
        if (isUndefinedAlready(productDetail.getEpc())) {
            if (orderDetailItem.getProductTypeId() != -1) {
                removeFromUndefined(productDetail.getEpc());
            } else {
                return;
            }
        }

        // An EPC already listed is ignored here, so a tag that has been filed stays in its first
        // row.
        if (!epcList.contains(productDetail.getEpc())) {
            epcList.add(productDetail.getEpc());

            // Only orderable items are matched: not packaged, not a special type (-1, -2, -3), and
            // not discarded or retired. Other rows are listed without matching.
            if (orderDetailItem.getLastAction() != 0
                    && orderDetailItem.getProductTypeId() != -3
                    && orderDetailItem.getProductTypeId() != -2
                    && orderDetailItem.getProductTypeId() != -1
                    && !orderDetailItem.isDiscarded()
                    && !orderDetailItem.isRetired()) {

                // If no selected item matches, the method returns after epcList has already taken
                // the EPC, so it counts in invalidEpcCount without having a row.
                boolean matched = false;
                for (OrderDetailItem d : selectedItems) {
                    if ((isReportingProject ? d.getProductTypeId() == orderDetailItem.getProductTypeId()
                            && d.getAddressId() == orderDetailItem.getAddressId() : d.getProductTypeId() == orderDetailItem.getProductTypeId())) {
                        matched = true;
                        // In single-pack mode the first non-manual match locks selectedItem. Later
                        // scans of another type still match their selected item and get a row, but
                        // are not counted.
                        if (!isEnableMultiPack && selectedItem == null && !productDetail.getEpc().startsWith("MANUAL_")) {
                            selectedItem = d;
                        }

                        // The scan counts when multi-pack is on, when it is manual, or when the
                        // locked selectedItem has the same type id; address is not compared in
                        // this last test.
                        if (isEnableMultiPack || productDetail.getEpc().startsWith("MANUAL_") ||
                                (selectedItem != null && selectedItem.getProductTypeId() == orderDetailItem.getProductTypeId())) {
                            validEpcList.add(productDetail.getEpc());

                            if (!d.getProducts().contains(productDetail))
                                d.getProducts().add(productDetail);

                            // e.g. amount 5, prepared 2 and 4 products gives 1 over, which the
                            // optional listener receives.
                            int exceedAmount = isExceeded(d);
                            if (exceedAmount > 0 && listener != null) {
                                listener.onExceedOrderDetail(d.getProductTypeName(), exceedAmount);
                            }
                        }
                        break;
                    }
                }

                // A product of a known type that matches no selected item is not listed
                if (!matched) return;
            }

            // An equal existing row receives the product; the same product object may also sit in
            // the matched selected item.
            if (items.contains(orderDetailItem)) {
                int orderDetailIndex = items.indexOf(orderDetailItem);
                if (!items.get(orderDetailIndex).getProducts().contains(productDetail))
                    items.get(orderDetailIndex).getProducts().add(productDetail);
            } else {
                orderDetailItem.getProducts().add(productDetail);
                if (isValidItem(orderDetailItem)) {
                    // Valid new rows go to the top, below the in-progress row if it holds index 0:
                    // with items [in progress, A] the row lands at index 1. Other rows are
                    // appended.
                    int inProgressIndex = 0;
                    if (items.size() > 0 && items.get(0).getProductTypeId() == -2)
                        inProgressIndex = 1;
                    items.add(inProgressIndex, orderDetailItem);
                } else {
                    items.add(orderDetailItem);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Returns how many scanned plus prepared products exceed the ordered amount, or -1 when none
     * do; exactly reaching the amount also gives -1.
     */
    private int isExceeded(OrderDetailItem d) {
        int amount = d.getAmount();
        int real = d.getProducts().size() + d.getPreparedAmount();
        int exceedAmount = real - amount;
        return exceedAmount > 0 ? exceedAmount : -1;
    }

    /**
     * In multi-pack mode any selected item is valid. In single-pack mode the locked selectedItem
     * is valid, and another selected item only if it holds a MANUAL_ product or an EPC in
     * validEpcList. Rows not equal to a selected item are never valid.
     */
    private boolean isValidItem(OrderDetailItem orderDetailItem) {
        if (isEnableMultiPack && selectedItems.contains(orderDetailItem)) {
            return true;
        } else if (!isEnableMultiPack && selectedItem != null && selectedItem.equals(orderDetailItem)) {
            return true;
        } else if (selectedItems.contains(orderDetailItem)) {
            for (OrderDetailItem.OrderDetailProduct product : orderDetailItem.getProducts()) {
                if (product.getEpc().startsWith("MANUAL_"))
                    return true;
            }

            for (OrderDetailItem.OrderDetailProduct product : orderDetailItem.getProducts()) {
                if (validEpcList.contains(product.getEpc()))
                    return true;
            }
        }
        return false;
    }

    /**
     * True only when the EPC is listed and the row equal to the item built by OrderDetailItem(epc)
     * holds that item's first product.
     */
    private boolean isUndefinedAlready(String epc) {
        if (epcList.contains(epc)) {
            OrderDetailItem checkProduct = new OrderDetailItem(epc);
            OrderDetailItem.OrderDetailProduct subProduct = checkProduct.getProducts().get(0);
            int oldItemIndex = items.indexOf(checkProduct);
            if (oldItemIndex != -1) {
                return items.get(oldItemIndex).getProducts().indexOf(subProduct) != -1;
            }

        }
        return false;
    }

    /**
     * Removes the same entry isUndefinedAlready found, the row if it is left empty, and the EPC
     * from epcList; nothing changes if either lookup fails.
     */
    private void removeFromUndefined(String epc) {
        OrderDetailItem checkProduct = new OrderDetailItem(epc);
        OrderDetailItem.OrderDetailProduct subProduct = checkProduct.getProducts().get(0);
        int oldItemIndex = items.indexOf(checkProduct);
        if (oldItemIndex != -1) {
            int oldProductTypeIndex = items.get(oldItemIndex).getProducts().indexOf(subProduct);
            if (oldProductTypeIndex != -1) {
                items.get(oldItemIndex).getProducts().remove(oldProductTypeIndex);
                if (items.get(oldItemIndex).getProducts().size() == 0) items.remove(oldItemIndex);
                this.epcList.remove(subProduct.getEpc());
            }
        }
    }

    /**
     * Holds the row's views and bound item; it is rebuilt on each getView call.
     */
    private static class ViewHolder {
        TextView productType;
        TextView tvCount;
        View vColor;
        OrderDetailItem orderDetailItem;
    }

    /**
     * Receives the generated manual products on the UI thread after they are listed.
     */
    public interface ManuelProductCallback {
        void onComplete(List<OrderDetailItem.OrderDetailProduct> result);
    }
}
