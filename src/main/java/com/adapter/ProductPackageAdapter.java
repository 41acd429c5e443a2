/*
 * Tracks how far a set of expected packages has been read. Each ProductPackageItem row is a
 * product type with a total and a read amount, made up of ProductPackageDetailItem packages that
 * each list their expected epcs. readEpc matches one scanned epc to a package and counts it,
 * readPackage counts a whole package at once, and addTag merges an incoming item into an equal
 * existing row. epcList, unknownEpcList, productNames, sessionIds and readTotalCount build up over
 * these calls until clear resets them. getView draws each row as a read/unread bar sized by layout
 * weights.
 */
package com.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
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
import com.belvotia.ProductPackageDetailItem;
import com.belvotia.ProductPackageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductPackageAdapter extends ArrayAdapter<ProductPackageItem> {
    private final Context context;

    private final List<String> epcList;
    private final List<String> unknownEpcList;
    private final List<ProductPackageItem> items;
    /**
     * readEpc adds a package id once the package is fully read; readPackage adds it as soon as it
     * counts a non-empty epc. No id is added twice.
     */
    private final List<Integer> sessionIds;
    private final HashMap<String, String> productNames;
    /**
     * Every read counted by readEpc or readPackage since the last clear, across all rows.
     */
    private int readTotalCount;

    public ProductPackageAdapter(Context context) {
        // The -1 resource id is never used, because getView and getCount are overridden.
        super(context, -1);
        this.context = context;

        this.items = new ArrayList<>();
        this.sessionIds = new ArrayList<>();
        this.productNames = new HashMap<>();
        this.epcList = new ArrayList<>();
        this.unknownEpcList = new ArrayList<>();
        this.readTotalCount = 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                rowView = layoutInflater.inflate(R.layout.row_package_product, parent, false);
            }
        }

        if (items.size() > 0) {
            if (rowView != null) {
                ProductPackageItem item = items.get(position);
                if (item != null) {
                    TextView readTextView = rowView.findViewById(R.id.read);
                    TextView unreadTextView = rowView.findViewById(R.id.unread);
                    TextView productTypeTextView = rowView.findViewById(R.id.productType);
                    TextView countTextView = rowView.findViewById(R.id.count);
                    ImageView checkImageView = rowView.findViewById(R.id.check);

                    String productTypeName = item.getProductTypeName();
                    // When the name contains the no_tagged text, it drops as many leading
                    // characters as that text is long and puts three spaces in front, then shows
                    // an icon over the first two spaces.
                    if(productTypeName.contains(context.getString(R.string.no_tagged))){
                        String customText = "   " + productTypeName.substring(context.getString(R.string.no_tagged).length());
                        SpannableString spannableString = new SpannableString(customText);

                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_manual_package);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            // The span covers characters 0 to 2, so the icon replaces two of the
                            // three spaces and one space remains before the name.
                            spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        productTypeTextView.setText(spannableString);
                    }
                    else
                        productTypeTextView.setText(productTypeName);

                    // A complete row shows only the total, turns both halves green and shows the
                    // check mark. Otherwise it shows "read/total", e.g. "3/5", with the unread
                    // half yellow.
                    if(item.getReadAmount() == item.getTotalAmount()){
                        countTextView.setText(item.getTotalAmount() + "");
                        readTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        unreadTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
                        checkImageView.setVisibility(View.VISIBLE);
                    }
                    else{
                        countTextView.setText(item.getReadAmount() + "/" + item.getTotalAmount());
                        readTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                        unreadTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow));
                        checkImageView.setVisibility(View.GONE);
                    }

                    // The widths follow the weights: the read half has weight readAmount and the
                    // unread half has total minus read. So 3 of 5 splits 3:2, and a complete row's
                    // 5:0 lets the read half fill the row.
                    LinearLayout.LayoutParams firstTextViewParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            item.getReadAmount());

                    LinearLayout.LayoutParams secondTextViewParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            item.getTotalAmount() - item.getReadAmount());

                    readTextView.setLayoutParams(firstTextViewParams);
                    unreadTextView.setLayoutParams(secondTextViewParams);
                }
            }
        }

        return rowView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public List<ProductPackageItem> getItems() {
        return items;
    }

    public int getReadTotalCount() {
        return readTotalCount;
    }

    public List<String> getEpcList() {
        return epcList;
    }

    public List<String> getUnknownEpcList() {
        return unknownEpcList;
    }

    public List<Integer> getSessionIds() {
        return sessionIds;
    }

    public HashMap<String, String> getProductNames() {
        return productNames;
    }

    public void clear(boolean clearAll) {
        // true removes every row. false keeps the rows and their totals but sets every row and
        // package read amount to 0, so the same expectation can be read again. Either way the
        // lists and the counter reset.
        if(clearAll)
            items.clear();
        else{
            for(int i=0; i<items.size(); i++){
                items.get(i).setReadAmount(0);

                for(int j=0;j<items.get(i).getItems().size();j++)
                    items.get(i).getItems().get(j).setReadAmount(0);
            }
        }

        epcList.clear();
        sessionIds.clear();
        productNames.clear();
        unknownEpcList.clear();
        readTotalCount = 0;
        notifyDataSetChanged();
    }

    public void readEpc(String epc){
        // An epc already counted, or already marked unknown, is skipped, so repeated scans have no
        // effect.
        if(epcList.contains(epc))
            return;

        if(unknownEpcList.contains(epc))
            return;

        int index = -1, innerIndex = -1;
        // In each row only the first package that lists the epc is used. When that row is full and
        // no row has counted the epc yet, the method returns without recording it, so a later scan
        // of the same epc is checked again.
        for(int i=0; i<items.size(); i++){
            for(int j=0; j<items.get(i).getItems().size(); j++){
                if(items.get(i).getItems().get(j).getEpcList().contains(epc)){
                    if(items.get(i).getReadAmount() != items.get(i).getTotalAmount()) {
                        items.get(i).incrementReadAmount();
                        items.get(i).getItems().get(j).incrementReadAmount();
                        readTotalCount++;

                        notifyDataSetChanged();

                        index = i;
                        innerIndex = j;
                    }
                    else if(index == -1)
                        return;

                    // This break only leaves the package loop; the outer loop goes on to the next
                    // row.
                    break;
                }
            }
        }

        // A counted epc is stored with its row's type name. An epc that matched no package at all
        // goes to unknownEpcList.
        if(index != -1){
            epcList.add(epc);
            productNames.put(epc, items.get(index).getProductTypeName());

            // The package id joins sessionIds only when that package's read amount reaches its
            // amount, e.g. after the third of three epcs.
            if(items.get(index).getItems().get(innerIndex).getAmount() == items.get(index).getItems().get(innerIndex).getReadAmount()){
                if(!sessionIds.contains(items.get(index).getItems().get(innerIndex).getPackageId()))
                    sessionIds.add(items.get(index).getItems().get(innerIndex).getPackageId());
            }
        }
        else
            unknownEpcList.add(epc);
    }

    public void readPackage(int packageId){
        // For each row with a package of this id that is not yet full, every epc of that package
        // not in epcList adds one to the row and to readTotalCount. Unlike readEpc, it does not
        // raise the package's own read amount or add to epcList, so the skip check only filters
        // epcs that readEpc has already counted.
        for(int i=0; i<items.size(); i++){
            for(ProductPackageDetailItem detailItem: items.get(i).getItems()){
                if(detailItem.getPackageId() == packageId){
                    if(items.get(i).getReadAmount() != items.get(i).getTotalAmount()){
                        for(String epc: detailItem.getEpcList()) {
                            if(epcList.contains(epc))
                                continue;

                            items.get(i).incrementReadAmount();
                            readTotalCount++;

                            // An empty epc still counts toward the read amount but gets no product
                            // name and adds no session id.
                            if(!epc.equals("")){
                                if(!epcList.contains(epc)){
                                    if(!sessionIds.contains(detailItem.getPackageId()))
                                        sessionIds.add(detailItem.getPackageId());
                                    productNames.put(epc, items.get(i).getProductTypeName());
                                }
                            }
                        }

                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void addTag(ProductPackageItem itemToAdd, String sessionEpc){
        // When an equal row exists, its packages are merged into itemToAdd: a matching package
        // gains the old epcs, other packages are copied over, and in both cases the total grows by
        // the old epc count. If any existing package already holds sessionEpc, the method returns
        // at once; the old row stays and itemToAdd is not added.
        if(items.contains(itemToAdd)){
            int index = items.indexOf(itemToAdd);
            for(ProductPackageDetailItem detailItem: items.get(index).getItems()){
                if(detailItem.getEpcList().contains(sessionEpc))
                    return;

                if(itemToAdd.getItems().contains(detailItem)){
                    int innerIndex = itemToAdd.getItems().indexOf(detailItem);
                    itemToAdd.getItems().get(innerIndex).addAllEpc(detailItem.getEpcList());
                    // Example: an old package with 2 epcs and an itemToAdd total of 3 give a new
                    // total of 5.
                    itemToAdd.setTotalAmount(itemToAdd.getTotalAmount() + detailItem.getEpcList().size());
                }
                else {
                    itemToAdd.setTotalAmount(itemToAdd.getTotalAmount() + detailItem.getEpcList().size());
                    itemToAdd.addDetail(detailItem);
                }
            }

            items.remove(index);
        }

        // The row is always added at the end, so a merged row moves from its old place to the last
        // position.
        items.add(itemToAdd);
        notifyDataSetChanged();
    }
}
