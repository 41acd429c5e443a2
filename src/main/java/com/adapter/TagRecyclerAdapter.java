/*
 * Lists scanned tag EPCs in the order they arrive, once each. items holds the rows and epcSet the
 * same EPCs for quick lookups; addTag and clear are the only methods here that change them, and
 * each changes both together.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.helper.TimeHelper;
import com.belvotia.TagItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * RecyclerView adapter for read tags, deduplicated by EPC with a HashSet.
 */
public class TagRecyclerAdapter extends RecyclerView.Adapter<TagRecyclerAdapter.TagViewHolder> {

    private final Context context;
    private final List<TagItem> items = new ArrayList<>();
    /**
     * Holds exactly the EPCs in items; addTag relies on it to reject repeats.
     */
    private final Set<String> epcSet = new HashSet<>(); // For fast deduplication

    public TagRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_large_string, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        TagItem item = items.get(position);
        holder.tvData.setText(item.getEpc());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getCount() {
        return items.size();
    }

    public TagItem getItem(int index) {
        return items.get(index);
    }

    /**
     * Returns the live set, so changes made by a caller do not reach items.
     */
    public Set<String> getEpcSet() {
        return epcSet;
    }

    @Deprecated
    public List<String> getEpcList() {
        // The copy follows HashSet order, not the order in which tags were read.
        return new ArrayList<>(epcSet);
    }

    public boolean containsEpc(String epc) {
        return epcSet.contains(epc);
    }

    /**
     * Clear all items.
     */
    public void clear() {
        items.clear();
        epcSet.clear();
        notifyDataSetChanged();
    }

    /**
     * A repeated EPC is ignored with no refresh. A new one is stamped with the current time and
     * appended; with three rows it lands at index 3, the old size, which is the position reported
     * to the RecyclerView.
     */
    public void addTag(String epc) {
        // Skip EPCs that were already added
        if (epcSet.contains(epc)) {
            return;
        }

        TagItem tagItem = new TagItem(epc);
        tagItem.setReadDate(TimeHelper.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss.SSS"));
        
        int insertPosition = items.size();
        items.add(tagItem);
        epcSet.add(epc);
        
        // Only notify about the inserted item
        notifyItemInserted(insertPosition);
    }

    public void cleanup() {
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {

        TextView tvData;

        public TagViewHolder(View itemView) {
            super(itemView);
            tvData = itemView.findViewById(R.id.tvData);
        }
    }

}
