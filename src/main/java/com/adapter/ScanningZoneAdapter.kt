/*
 * Drives a RecyclerView of asset rows for one zone scan, mixing the items expected in the zone
 * with the items actually scanned. updateAdapter builds the shown list from the expected items,
 * appends scanned items not already present, records which expected items were scanned, and puts a
 * placeholder row for undefined tags at position 0. onBindViewHolder derives each row's count and
 * color from those lists and currentZoneId, then hands them to ZoneViewHolder. Presence checks use
 * contains, so they rely on AssetZoneItem's equals.
 */
package com.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.R
import com.solrovan.RowScanningZoneBinding
import com.belvotia.AssetZoneItem

class ScanningZoneAdapter(private val context: Context) :
    RecyclerView.Adapter<ZoneViewHolder>() {

    /**
     * Rows in display order; adapter positions index straight into this list.
     */
    private val showingAssetZoneList = ArrayList<AssetZoneItem>()
    /**
     * Items expected in the zone; clear() rebuilds the shown rows from this list.
     */
    private val shouldHaveThisAsset = ArrayList<AssetZoneItem>()

    /**
     * Stays -1 when no zone id is given, so it matches only items whose zone ids are -1.
     */
    private var currentZoneId = -1

    private val undefined = ArrayList<AssetZoneItem>()
    private val matchingItems = ArrayList<AssetZoneItem>()
    private val definedEpcList = ArrayList<AssetZoneItem>()

    /**
     * Replaces expected and shown rows with the same list but leaves undefined, matching and
     * scanned lists as they were.
     */
    fun addZoneProductsIfSelectZone(list: List<AssetZoneItem>, currentZoneId: Int?) {
        shouldHaveThisAsset.clear()
        shouldHaveThisAsset.addAll(list)

        showingAssetZoneList.clear()
        showingAssetZoneList.addAll(list)

        this.currentZoneId = currentZoneId ?: -1

        notifyDataSetChanged()
    }

    /**
     * firsList holds expected items and allList the scanned defined ones. For example, expected A
     * and B with scanned B and C gives matchingItems [B] and rows [A, B, C], plus the placeholder
     * first if undefinedList is non-empty.
     */
    fun updateAdapter(
        allList: List<AssetZoneItem>,
        undefinedList: List<AssetZoneItem>,
        firsList: List<AssetZoneItem>,
        currentZoneId: Int?
    ) {
        shouldHaveThisAsset.clear()
        shouldHaveThisAsset.addAll(firsList)

        showingAssetZoneList.clear()
        showingAssetZoneList.addAll(firsList)

        definedEpcList.clear()
        definedEpcList.addAll(allList)

        matchingItems.clear()
        // Compares every pair by tagId; the contains guard adds an expected item only once even if
        // several scanned items share its tag.
        for (firstObject in firsList) {
            for (secondObject in allList) {
                if (firstObject.tagId == secondObject.tagId && !matchingItems.contains(firstObject)) {
                    matchingItems.add(firstObject)
                }
            }
        }

        // Scanned items outside the expected set are appended after the expected ones, skipping
        // any already shown.
        for (otherObject in allList) {
            if (!showingAssetZoneList.contains(otherObject)) {
                showingAssetZoneList.add(otherObject)
            }
        }

        undefined.clear()
        undefined.addAll(undefinedList)

        this.currentZoneId = currentZoneId ?: -1

        // Placeholder row at the top that stands for all undefined tags
        if (undefined.isNotEmpty()) {
            // The empty productTypeName is what marks this row as the undefined placeholder in
            // onBindViewHolder and ZoneViewHolder.
            val specificObject = AssetZoneItem().apply {
                lastZoneId = -1
                registeredZoneId = -1
                tagId = ""
                productTypeName = ""
                lastZoneName = ""
                registeredZoneName = ""
            }

            if (!showingAssetZoneList.contains(specificObject)) {
                showingAssetZoneList.add(0, specificObject)
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Returns a new list of tag ids of the scanned defined items, in the order given to
     * updateAdapter.
     */
    fun returnAllEpcList() : List<String> {
        val list = ArrayList<String>()
        definedEpcList.forEach {
            list.add(it.tagId)
        }
        return list
    }

    fun returnUndefinedEpcList() : List<String> {
        val list = ArrayList<String>()
        undefined.forEach {
            list.add(it.tagId)
        }
        return list
    }

    /**
     * Drops scan results but keeps the expected items on screen.
     */
    fun clear() {
        showingAssetZoneList.clear()
        showingAssetZoneList.addAll(shouldHaveThisAsset)
        undefined.clear()
        definedEpcList.clear()
        matchingItems.clear()
        notifyDataSetChanged()
    }

    /**
     * Empties every list, including the expected items, leaving no rows.
     */
    fun clearAllList() {
        showingAssetZoneList.clear()
        shouldHaveThisAsset.clear()
        undefined.clear()
        definedEpcList.clear()
        matchingItems.clear()
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ZoneViewHolder {
        val binding = RowScanningZoneBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ZoneViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return showingAssetZoneList.size
    }

    override fun onBindViewHolder(holder: ZoneViewHolder, position: Int) {
        val item = showingAssetZoneList[position]

        // A named row shows 1 when it was scanned or was not expected, and 0 when it was expected
        // but not scanned; the placeholder shows the number of undefined tags.
        val count = if (!item.productTypeName.isNullOrEmpty()) {
            if (matchingItems.contains(item) || !shouldHaveThisAsset.contains(item)) 1 else 0
        } else {
            undefined.size
        }

        // Color depends on how the item's last and registered zones relate to the current zone
        val itemColor = when {
            // Last and registered zone are both the current zone: green once scanned, otherwise
            // yellow.
            !item.productTypeName.isNullOrEmpty() && (currentZoneId == item.lastZoneId && currentZoneId == item.registeredZoneId) ->
                if (matchingItems.contains(item)) Color.GREEN else Color.YELLOW

            // Last seen here but registered elsewhere: blue once scanned, otherwise yellow.
            !item.productTypeName.isNullOrEmpty() && (currentZoneId == item.lastZoneId && currentZoneId != item.registeredZoneId) ->
                if (matchingItems.contains(item)) Color.BLUE else Color.YELLOW

            !item.productTypeName.isNullOrEmpty() && (currentZoneId == item.lastZoneId && currentZoneId != item.registeredZoneId) ->
                Color.RED

            // Registered here but last seen elsewhere.
            !item.productTypeName.isNullOrEmpty() && (currentZoneId != item.lastZoneId && currentZoneId == item.registeredZoneId) ->
                Color.CYAN

            // Placeholder row; named items matching no earlier case fall to red.
            item.productTypeName.isNullOrEmpty() ->
                Color.LTGRAY

            else ->
                Color.RED
        }

        // Both strings are read from resources on every bind.
        val undefinedTitle = context.getString(R.string.undefined)
        val unknown = context.getString(R.string.unknown)

        holder.bind(showingAssetZoneList[position], count, itemColor,undefinedTitle, unknown)
    }
}
