/*
 * Groups scanned EPCs into rows by product type and picks one group as the selected one. addEpc
 * first puts an EPC into serverEpcList and into an in-progress group (type id -2) at the top. When
 * the EPC's product data arrives, addProduct moves it into a group for its type, or into an
 * unknown group (type id -1), and removeServerEpc drops it from the in-progress group. The first
 * group that is not unknown, in progress, packaged (last action 0), discarded or retired becomes
 * selectedItem and is kept just below the in-progress group. removeItem expires EPCs of other
 * groups by read time, and epcList tracks the EPCs placed in groups.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.R;
import com.custom.SwipeRevealLayout;
import com.helper.TimeHelper;
import com.belvotia.PackagedProductItem;
import com.belvotia.ProductItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The PackagedProductAdapter class stores the required information and configures on how to show the packaged product items in the view.
 *
 * @see PackagedProductItem
 */
public class PackagedProductAdapter extends ArrayAdapter<PackagedProductItem> {
    private final Context context;
    /**
     * Rows in display order; addEpc puts a new in-progress group at index 0.
     */
    private final List<PackagedProductItem> items = new ArrayList<>();
    /**
     * EPCs already placed in a group, used by addProduct to skip repeats; removeItem and
     * removeFromUndefined take EPCs back out.
     */
    private final List<String> epcList = new ArrayList<>();
    /**
     * Guards serverEpcList in addEpc and the whole body of removeServerEpc.
     */
    private final Object mServerLock = new Object();
    /**
     * EPCs still waiting for product data; while it holds any, isReadyToGetInfo returns true.
     */
    private final List<String> serverEpcList = new ArrayList<>();
    /**
     * Group drawn in plain style and exempt from expiry in removeItem; set by addProduct only when
     * empty, so it changes only after a clear.
     */
    private PackagedProductItem selectedItem;
    /**
     * Applied to each row's SwipeRevealLayout in getView, so a new value takes effect when rows
     * are redrawn; true by default, which locks dragging.
     */
    private boolean isSwipeEventLock = true;

    public PackagedProductAdapter(@NonNull Context context) {
        // -1 is given as the layout id because getView inflates row_product_type itself.
        super(context, -1);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null)
                convertView = inflater.inflate(R.layout.row_product_type, parent, false);
        }

        // Fill the row with data
        if (convertView != null && items.size() > 0) {
            PackagedProductItem item = items.get(position);
            SwipeRevealLayout swipeRevealLayout = convertView.findViewById(R.id.swipe_reveal);
            swipeRevealLayout.setLockDrag(isSwipeEventLock);

            if (item != null) {
                TextView tvTitle = convertView.findViewById(R.id.productType);
                View vColor = convertView.findViewById(R.id.vColor);

                // The selected group returns early with just its name, the product-type icon and a
                // white stripe, without the count or status line the other rows get.
                if (selectedItem != null) {
                    if (selectedItem.equals(item)) {
                        tvTitle.setText(item.getProductTypeName());
                        tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_product_type, 0, 0, 0);
                        vColor.setBackgroundColor(Color.WHITE);
                        return convertView;
                    }
                }

                // Default title is count, unit and name, e.g. three details with unit pcs start
                // with "3 pcs"; the branches below add a status line or, for type ids -1 and -2,
                // rebuild the title without the unit.
                String title = item.getProducts().size() + " " + item.getProductTypeUnit() + " " + item.getProductTypeName();

                // Order matters: discarded is tested before retired, and both before last action 0
                // and the type ids, so a discarded group with last action 0 shows as discarded.
                if (item.isDiscarded()) {
                    title += "\n" + context.getString(R.string.discarded);
                    tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_forever, 0, 0, 0);
                    vColor.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
                } else if (item.isRetired()) {
                    title += "\n" + context.getString(R.string.retired);
                    tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cancel_presentation, 0, 0, 0);
                    vColor.setBackgroundColor(context.getResources().getColor(R.color.pink));
                } else {
                    // Last action 0 is tested before the type ids, so only groups with another
                    // last action reach the -1, -2 and "different" cases.
                    if (item.getLastAction() == 0) {
                        title += "\n" + context.getString(R.string.packaged);
                        tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_archive, 0, 0, 0);
                        vColor.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    } else if (item.getProductTypeId() == -1) {
                        title = item.getProducts().size() + " " + item.getProductTypeName();
                        tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unknown_device, 0, 0, 0);
                        vColor.setBackgroundColor(context.getResources().getColor(R.color.blue));
                    } else if (item.getProductTypeId() == -2) {
                        title = item.getProducts().size() + " " + item.getProductTypeName();
                        tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_unknown_device, 0, 0, 0);
                        vColor.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    } else {
                        title += "\n" + context.getString(R.string.different);
                        tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_linklock, 0, 0, 0);
                        vColor.setBackgroundColor(context.getResources().getColor(R.color.red));
                    }
                }

                tvTitle.setText(title);
            }
        }

        return convertView;
    }

    @Override
    public void clear() {
        // serverEpcList is left untouched, so EPCs still waiting for data remain waiting after a
        // clear.
        items.clear();
        epcList.clear();
        selectedItem = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Builds a new in-progress group and detail for the EPC and relies on their equality to find
     * the matching entries in items. When no EPCs are left waiting, the whole in-progress group is
     * removed at once; otherwise only this EPC's detail is removed, and the group too once it is
     * empty.
     */
    public void removeServerEpc(String epc) {
        synchronized (mServerLock) {
            serverEpcList.remove(epc);

            PackagedProductItem undefined = new PackagedProductItem();
            undefined.setProductTypeId(-2);
            undefined.setProductTypeName(context.getString(R.string.in_progress));
            undefined.setRetired(false);
            undefined.setDiscarded(false);
            undefined.setLastAction(-1);

            PackagedProductItem.PackagedProductDetail packagedProductDetail = new PackagedProductItem.PackagedProductDetail();
            packagedProductDetail.setEpc(epc);
            packagedProductDetail.setProductId(-2);
            packagedProductDetail.setReadDate(TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));

            if (serverEpcList.size() == 0) {
                items.remove(undefined);
            } else {
                if (items.contains(undefined)) {
                    int index = items.indexOf(undefined);

                    items.get(index).getProducts().remove(packagedProductDetail);

                    if (items.get(index).getProducts().size() == 0) {
                        items.remove(undefined);
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    public boolean isReadyToGetInfo() {
        // True while at least one EPC is still waiting for product data.
        return serverEpcList.size() > 0;
    }

    public List<String> getServerEpcList() {
        return serverEpcList;
    }

    public void removeItem() {
        Iterator<PackagedProductItem> itr = items.iterator();

        // drop products read more than 4 seconds ago, except the selected and in-progress groups
        while (itr.hasNext()) {
            PackagedProductItem item = itr.next();

            if (!item.equals(selectedItem) && item.getProductTypeId() != -2) {

                Iterator<PackagedProductItem.PackagedProductDetail> iterator = item.getProducts().iterator();

                while (iterator.hasNext()) {
                    PackagedProductItem.PackagedProductDetail packagedProductDetail = iterator.next();

                    // Both times use the same format string that addEpc and addProduct use to
                    // stamp read dates.
                    long readDate = TimeHelper.dateDifference(packagedProductDetail.getReadDate(), TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));

                    if (readDate > 4000) {
                        epcList.remove(packagedProductDetail.getEpc());
                        // Removal goes through the iterators so the lists can change during the
                        // loop; once a group loses its last detail, the outer iterator removes the
                        // group as well.
                        iterator.remove();

                        if (item.getProducts().size() == 0) {
                            itr.remove();
                        }

                        // Runs once for each expired detail, so one pass can refresh the list
                        // several times.
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public List<PackagedProductItem> getItems() {
        return items;
    }

    public List<String> getEpcList() {
        return epcList;
    }

    public PackagedProductItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Returns early for an EPC that is already waiting, so each EPC is in serverEpcList at most
     * once.
     */
    public void addEpc(String epc) {
        if (serverEpcList.contains(epc))
            return;

        PackagedProductItem undefined = new PackagedProductItem();
        undefined.setProductTypeId(-2);
        undefined.setProductTypeName(context.getString(R.string.in_progress));
        undefined.setRetired(false);
        undefined.setDiscarded(false);
        undefined.setLastAction(-1);

        PackagedProductItem.PackagedProductDetail packagedProductDetail = new PackagedProductItem.PackagedProductDetail();
        packagedProductDetail.setEpc(epc);
        packagedProductDetail.setProductId(-2);
        packagedProductDetail.setReadDate(TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));

        synchronized (mServerLock) {
            serverEpcList.add(epc);
        }

        // Joins the existing in-progress group, found by equality with the new item, or starts a
        // new one at index 0 so it shows at the top.
        if (items.contains(undefined)) {
            int index = items.indexOf(undefined);

            if (!items.get(index).getProducts().contains(packagedProductDetail))
                items.get(index).getProducts().add(packagedProductDetail);
        } else {
            undefined.getProducts().add(packagedProductDetail);
            // new product
            items.add(0, undefined);
        }

        notifyDataSetChanged();
    }

    /**
     * Turns product data into a group item plus one detail for its EPC; products that do not exist
     * or have type id -1 go into the unknown group named by the undefined string, without
     * packaging counts.
     */
    public void addProduct(ProductItem product) {
        PackagedProductItem packagedProductItem = new PackagedProductItem();

        // add product packaging type and counts;
        if (product.isExist() && product.getProductTypeId() != -1) {
            packagedProductItem.setProductTypeId(product.getProductTypeId());
            packagedProductItem.setProductTypeName(product.getProductTypeName());
            packagedProductItem.setProductTypeUnit(product.getProductTypeUnit());
            packagedProductItem.setDiscarded(product.isDiscarded());
            packagedProductItem.setRetired(product.isRetired());
            packagedProductItem.setLastAction(product.getLastAction());
            packagedProductItem.setPackagingCounts(product.getPackagingCounts());
        } else {
            // unknown product
            packagedProductItem.setProductTypeId(-1);
            packagedProductItem.setProductTypeName(context.getString(R.string.undefined));
            packagedProductItem.setLastAction(-1);
            packagedProductItem.setDiscarded(false);
            packagedProductItem.setRetired(false);
        }

        PackagedProductItem.PackagedProductDetail packagedProductDetail = new PackagedProductItem.PackagedProductDetail();
        packagedProductDetail.setEpc(product.getEpc());
        packagedProductDetail.setProductId(product.getId());
        packagedProductDetail.setReadDate(TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));

        addProduct(packagedProductItem, packagedProductDetail);
    }

    private void addProduct(PackagedProductItem packagedProductItem, PackagedProductItem.PackagedProductDetail packagedProductDetail) {
        // Taking the EPC off the waiting list first also removes it from the in-progress group.
        removeServerEpc(packagedProductDetail.getEpc());

        // still exist
        if (isUndefinedAlready(packagedProductDetail.getEpc())) {
            if (packagedProductItem.getProductTypeId() != -1) {
                removeFromUndefined(packagedProductDetail.getEpc());
            } else
                return;
        }

        // An EPC is placed in only one group; a repeated scan returns here without any change.
        if (epcList.contains(packagedProductDetail.getEpc())) {
            return;
        } else {
            epcList.add(packagedProductDetail.getEpc());
        }

        if (selectedItem == null) {
            boolean isValid = true;

            // Any of these conditions keeps the group from being selected: in progress, unknown,
            // last action 0, discarded or retired.
            if (packagedProductItem.getProductTypeId() == -2 || packagedProductItem.getProductTypeId() == -1 || packagedProductItem.getLastAction() == 0 || packagedProductItem.isDiscarded() || packagedProductItem.isRetired())
                isValid = false;

            if (isValid)
                this.selectedItem = packagedProductItem;
        }

        if (items.contains(packagedProductItem)) {
            int index = items.indexOf(packagedProductItem);

            if (!items.get(index).getProducts().contains(packagedProductDetail))
                items.get(index).getProducts().add(packagedProductDetail);
        } else {
            packagedProductItem.getProducts().add(packagedProductDetail);

            // A new selected group goes to index 0, or to index 1 when the in-progress group holds
            // index 0; for example, with items [in-progress, A] it lands between them.
            if (packagedProductItem.equals(selectedItem)) {
                int index = 0;

                if (items.size() > 0) {
                    PackagedProductItem temp = items.get(0);

                    if (temp.getProductTypeId() == -2) {
                        index = 1;
                    }
                }

                items.add(index, packagedProductItem);
            } else {
                // Other new groups are added at the end.
                items.add(packagedProductItem);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * True only if the EPC is in epcList and its detail is found in the group equal to an item
     * built from that EPC; that item's first detail is the search key.
     */
    private boolean isUndefinedAlready(String epc) {
        if (epcList.contains(epc)) {
            PackagedProductItem undefined = new PackagedProductItem(epc);

            PackagedProductItem.PackagedProductDetail packagedProductDetail = undefined.getProducts().get(0);

            int index = items.indexOf(undefined);

            if (index != -1) {
                return items.get(index).getProducts().indexOf(packagedProductDetail) != -1;
            }
        }

        return false;
    }

    /**
     * Finds the group and detail the same way as isUndefinedAlready, removes the detail, drops the
     * group if it is left empty, and takes the EPC out of epcList; if either lookup misses,
     * nothing changes.
     */
    private void removeFromUndefined(String epc) {
        PackagedProductItem undefined = new PackagedProductItem(epc);

        PackagedProductItem.PackagedProductDetail packagedProductDetail = undefined.getProducts().get(0);

        int index = items.indexOf(undefined);

        if (index != -1) {
            int foundIndex = items.get(index).getProducts().indexOf(packagedProductDetail);

            if (foundIndex != -1) {
                items.get(index).getProducts().remove(foundIndex);

                if (items.get(index).getProducts().size() == 0) {
                    items.remove(index);
                }

                epcList.remove(packagedProductDetail.getEpc());
            }
        }
    }

    public void setIsSwipeEventLock(boolean isSwipeEventLock) {
        this.isSwipeEventLock = isSwipeEventLock;
    }
}
