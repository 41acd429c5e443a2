/*
 * Holds one StateFlow of screen state for delivering against delivery bills, and matches each
 * scanned EPC tag against the EPCs listed on the selected bills. A tag that is on a bill is
 * recorded in that bill's scanned set, and the product list is rebuilt with new scanned counts. A
 * tag that is on no bill waits in serverEpcList until checkAndSendRequest hands it out;
 * processServerProducts then brings it back as an out-of-bill product, grouped by type name. When
 * a bill's scanned share reaches its threshold, all of its EPCs are marked scanned.
 * createSessionItem packs the address, dates, note, bill ids and the known and unknown EPC lists
 * into a SessionItem. Call setSelectedAddress before setSelectedDeliveryBills, because the first
 * replaces the whole state and processEpcTag ignores tags until both are set.
 */
package com.quarevex.cleandeliverywithbill

import android.location.Location
import androidx.lifecycle.ViewModel
import com.belvotia.AddressItem
import com.belvotia.DeliveryBillItem
import com.belvotia.SessionItem
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class CleanDeliveryWithBillViewModel : ViewModel() {
    
    /**
     * The only writable source of screen state; every public change goes through update on it, and
     * the UI reads the read-only uiState view.
     */
    private val _uiState = MutableStateFlow(CleanDeliveryWithBillUiState())
    val uiState: StateFlow<CleanDeliveryWithBillUiState> = _uiState.asStateFlow()
    
    /**
     * Allows only one product-info request at a time. It is set in checkAndSendRequest and cleared
     * in processServerProducts and clearScannedData. It lives outside uiState, so the UI never
     * observes it.
     */
    private var isRequestInProgress = false
    
    companion object {
        /**
         * Scales the scanned/total ratio to a whole-number percent so it can be compared with a
         * bill's completion threshold.
         */
        private const val PERCENTAGE_MULTIPLIER = 100
        /**
         * Given to every out-of-bill product, because those rows carry only a type name from the
         * server and no real product type id.
         */
        private const val OUT_OF_BILL_PRODUCT_ID = -1
    }
    
    /**
     * Builds a brand-new state holding only the address, so any bills, scans, note and dates set
     * earlier are discarded.
     */
    fun setSelectedAddress(address: AddressItem) {
        _uiState.update {
            CleanDeliveryWithBillUiState(
                selectedAddress = address
            )
        }
    }
    
    fun setSelectedDeliveryBills(bills: List<DeliveryBillItem>) {
        // Sums detail.count rather than EPCs. For example, one bill with detail counts 3 and 2
        // plus another with 4 gives 9. A bill with null details adds 0.
        val totalCount = bills.sumOf { bill -> bill.details?.sumOf { it.count } ?: 0 }
        
        // Ürün listesini oluştur
        val productList = buildProductList(bills)
        
        // Bill EPC map'ini oluştur
        val billEpcMap = mutableMapOf<Int, MutableSet<String>>()
        // Each bill gets an empty scanned set up front, because processEpcTag adds EPCs into the
        // existing set and records nothing for a bill without one.
        val scannedEpcMap = mutableMapOf<Int, MutableSet<String>>()
        
        // Gathers every detail's EPCs into one set per bill, so an EPC repeated across details
        // counts once. The set size later serves as the bill's total, which can differ from the
        // summed detail counts.
        bills.forEach { bill ->
            val billProductTypes = mutableSetOf<String>()
            bill.details?.forEach { detail ->
                detail.epc?.forEach { epc ->
                    billProductTypes.add(epc)
                }
            }
            // Bills that share an id overwrite each other's entry here and in scannedEpcMap.
            billEpcMap[bill.id] = billProductTypes
            scannedEpcMap[bill.id] = mutableSetOf()
        }
        
        // copy keeps the address, dates, note, pending server EPCs and out-of-bill products from
        // the current state.
        _uiState.update {
            it.copy(
                selectedDeliveryBills = bills,
                totalCount = totalCount,
                productListItems = productList,
                billEpcMap = billEpcMap,
                scannedEpcMap = scannedEpcMap
            )
        }
    }
    
    /**
     * Produces the starting list with every scanned count at 0; clearScannedData reuses it for a
     * reset. An empty bill list yields an empty product list.
     */
    private fun buildProductList(bills: List<DeliveryBillItem>): List<BillCleanProductListItem> {
        val productList = mutableListOf<BillCleanProductListItem>()
        
        when {
            // A single bill lists its details directly, with no bill header.
            bills.size == 1 -> {
                // Tek bill varsa tüm ürünleri section header olmadan listele
                val bill = bills.first()
                bill.details?.forEach { detail ->
                    productList.add(
                        BillCleanProductListItem.ProductItem(
                            productTypeId = detail.productTypeId,
                            productTypeName = detail.productTypeName ?: "",
                            count = detail.count,
                            scannedCount = 0,
                            isUndefined = false
                        )
                    )
                }
            }
            // For several bills, each header's count is the sum of that bill's detail counts, and
            // the bill's product rows follow directly after it.
            bills.size > 1 -> {
                // Birden fazla bill varsa bill başlıkları ile listele
                bills.forEach { bill ->
                    val billTotalCount = bill.details?.sumOf { it.count } ?: 0
                    // Bill başlığını ekle
                    productList.add(
                        BillCleanProductListItem.SectionHeader(
                            headerType = HeaderType.BillHeader(bill.no),
                            count = billTotalCount,
                            scannedCount = 0
                        )
                    )
                    
                    // Bill'in ürünlerini ekle
                    bill.details?.forEach { detail ->
                        productList.add(
                            BillCleanProductListItem.ProductItem(
                                productTypeId = detail.productTypeId,
                                productTypeName = detail.productTypeName ?: "",
                                count = detail.count,
                                scannedCount = 0,
                                isUndefined = false
                            )
                        )
                    }
                }
            }
        }
        
        return productList
    }

    /**
     * Resets the whole state, including bills and scans, not just the address.
     */
    fun clearAddress() {
        _uiState.update { CleanDeliveryWithBillUiState() }
    }

    /**
     * Stamps the current time; createSessionItem passes it on as the session start.
     */
    fun setStartDate() {
        _uiState.update { state -> state.copy(startDate = Date()) }
    }

    /**
     * Stores the current time as lastReadDate; createSessionItem uses it as the end date, or the
     * current time when it was never set.
     */
    fun setEndDate() {
        _uiState.update { state -> state.copy(lastReadDate = Date()) }
    }

    fun updateNote(note: String) {
        _uiState.update { state -> state.copy(note = note) }
    }
    
    /**
     * Handles one tag read. It drops reads made before an address and bills are chosen, reads
     * already handled, and tags already pending or out-of-bill. It then either records the tag
     * against a bill or queues it for a server lookup.
     */
    fun processEpcTag(epc: String, onNewEpc: () -> Unit = {}) {
        val currentState = _uiState.value
        if (currentState.selectedAddress == null || currentState.selectedDeliveryBills.isEmpty()) return

        // Daha önce okutuldu mu
        val alreadyScanned = currentState.scannedEpcMap.values.any { it.contains(epc) }
        // A tag already in any bill's scanned set is ignored. This includes tags added by
        // markBillAsCompleted that were never physically read.
        if (alreadyScanned) {
            return
        }
        
        // Daha önce server listesine eklendi mi
        if (currentState.serverEpcList.contains(epc) || currentState.outOfBillProducts.containsKey(epc)) {
            // A tag waiting for the server, or already resolved as out-of-bill, is not queued a
            // second time.
            return // Zaten işlenmiş
        }
        
        // Fires only for tags seen for the first time, before the bill lookup, so it runs for bill
        // tags and unknown tags alike.
        onNewEpc()
        
        // bill kontrolü
        var foundBillId: Int? = null
        // The loop does not stop at the first hit. If an EPC appears in several bills, the last
        // matching entry in the map's iteration order wins.
        for ((billId, billEpcs) in currentState.billEpcMap) {
            if (billEpcs.contains(epc)) {
                foundBillId = billId
            }
        }
        
        if (foundBillId != null) {
            // bill listesinde bulundu ok
            val billScannedEpcs = currentState.scannedEpcMap[foundBillId]
            // Adds into the set held by the current state in place; the list rebuild and threshold
            // check then read that same set.
            if (billScannedEpcs != null && !billScannedEpcs.contains(epc)) {
                billScannedEpcs.add(epc)
                // The list is rebuilt before the completion check, and completion can rebuild it
                // again after marking the remaining EPCs.
                updateProductListCounts()
                
                // Eşik kontrolü - tamamlama kontrolü
                checkBillCompletion(foundBillId)
            }
        } else {
            // bill listesinde ürün bulunamadı bekliyor
            _uiState.update { state ->
                state.serverEpcList.add(epc)
                state
            }
        }
    }
    
    /**
     * Rebuilds the entire product list from the bills, the per-bill scanned sets and the
     * out-of-bill products, and refreshes the total scanned count.
     */
    private fun updateProductListCounts() {
        _uiState.update { state ->
            val updatedList = mutableListOf<BillCleanProductListItem>()
            val bills = state.selectedDeliveryBills
            val hasOutOfBillProducts = state.outOfBillProducts.isNotEmpty()
            // Counts only EPCs recorded against bills; out-of-bill products are not included in
            // scannedCount.
            val totalScannedCount = state.scannedEpcMap.values.sumOf { it.size }
            when {
                bills.size == 1 -> {
                    // Tek bill durumu
                    val bill = bills.first()
                    // section heanders
                    if (hasOutOfBillProducts) {
                        // With one bill, a bill header is shown only once an out-of-bill section
                        // exists, so the two groups can be told apart.
                        val billScannedCount = state.scannedEpcMap[bill.id]?.size ?: 0
                        // Header totals here are distinct EPC counts from billEpcMap, not the
                        // summed detail counts that buildProductList uses.
                        val billTotalCount = state.billEpcMap[bill.id]?.size ?: 0
                        updatedList.add(
                            BillCleanProductListItem.SectionHeader(
                                headerType = HeaderType.BillHeader(bill.no),
                                count = billTotalCount,
                                scannedCount = billScannedCount
                            )
                        )
                    }
                    
                    bill.details?.forEach { detail ->
                        val scannedCount = detail.epc?.count { state.scannedEpcMap[bill.id]?.contains(it) == true } ?: 0
                        updatedList.add(
                            BillCleanProductListItem.ProductItem(
                                productTypeId = detail.productTypeId,
                                productTypeName = detail.productTypeName ?: "",
                                count = detail.count,
                                scannedCount = scannedCount,
                                isUndefined = false
                            )
                        )
                    }
                }
                bills.size > 1 -> {
                    // Birden fazla bill durumu
                    bills.forEach { bill ->
                        // bill'in taranmış ürün sayısını hesapla
                        val billScannedCount = state.scannedEpcMap[bill.id]?.size ?: 0
                        val billTotalCount = state.billEpcMap[bill.id]?.size ?: 0

                        // Bill başlığını güncelle
                        updatedList.add(
                            BillCleanProductListItem.SectionHeader(
                                headerType = HeaderType.BillHeader(bill.no),
                                count = billTotalCount,
                                scannedCount = billScannedCount
                            )
                        )
                        
                        // bill ürünlerini güncelle
                        bill.details?.forEach { detail ->
                            val scannedCount = detail.epc?.count { state.scannedEpcMap[bill.id]?.contains(it) == true } ?: 0
                            
                            updatedList.add(
                                BillCleanProductListItem.ProductItem(
                                    productTypeId = detail.productTypeId,
                                    productTypeName = detail.productTypeName ?: "",
                                    count = detail.count,
                                    scannedCount = scannedCount,
                                    isUndefined = false
                                )
                            )
                        }
                    }
                }
            }

            // Every out-of-bill product has been read, so its header shows the same number as both
            // total and scanned.
            if (hasOutOfBillProducts) {
                updatedList.add(
                    BillCleanProductListItem.SectionHeader(
                        headerType = HeaderType.OutOfBillHeader,
                        count = state.outOfBillProducts.size,
                        scannedCount = state.outOfBillProducts.size
                    )
                )

                // Groups by exact type name. For example, three EPCs typed "Towel" and one typed
                // "" become a Towel row with count 3 and an undefined row with count 1. A blank
                // name marks a row as undefined.
                val outOfBillProductsByType = state.outOfBillProducts.values
                    .groupBy { it.productTypeName }
                    .mapValues { (_, epcs) ->
                        BillCleanProductListItem.ProductItem(
                            productTypeId = OUT_OF_BILL_PRODUCT_ID,
                            productTypeName = epcs.first().productTypeName,
                            count = epcs.size,
                            scannedCount = epcs.size,
                            isUndefined = epcs.first().productTypeName.isBlank()
                        )
                    }

                // false sorts before true, so undefined rows come first. The sort is stable, so
                // named rows keep the first-seen order from groupBy.
                updatedList.addAll(outOfBillProductsByType.values.sortedBy { !it.isUndefined })
            }
            
            state.copy(
                productListItems = updatedList,
                scannedCount = totalScannedCount
            )
        }
    }
    
    private fun checkBillCompletion(billId: Int) {
        val currentState = _uiState.value
        val billTotalCount = currentState.billEpcMap[billId]?.size ?: 0
        val billScannedCount = currentState.scannedEpcMap[billId]?.size ?: 0
        
        // Skips bills with no EPCs, which also keeps the division from dividing by zero.
        if (billTotalCount > 0) {
            // Integer division truncates. For example, 7 scanned of 9 gives 700 / 9 = 77, which
            // does not meet a threshold of 80.
            val percentage = (billScannedCount * PERCENTAGE_MULTIPLIER) / billTotalCount
            // Uses the bill's own packageCompletionThreshold, and falls back to the state-wide
            // completionThreshold when the bill is not found or has no value.
            val threshold = currentState.selectedDeliveryBills.find { it.id == billId }?.packageCompletionThreshold 
                ?: currentState.completionThreshold

            if (percentage >= threshold) {
                // bill'i tamamlandı olarak işaretle
                markBillAsCompleted(billId)
            }
        }
    }
    
    /**
     * Treats a bill as fully delivered: its unread EPCs join the scanned set, so later reads of
     * them stop at the alreadyScanned check in processEpcTag.
     */
    private fun markBillAsCompleted(billId: Int) {
        _uiState.update { state ->
            // bill'in tüm EPC'lerini taranmış olarak işaretle
            val billEpcs = state.billEpcMap[billId] ?: emptySet()
            state.scannedEpcMap[billId]?.addAll(billEpcs)
            
            // Ürün listesini güncelle
            updateProductListCounts()
            state
        }
    }
    

    /**
     * Takes (epc, type name) pairs from the server lookup. Each pair moves its EPC from the
     * pending list into outOfBillProducts, keyed by EPC; a blank name marks the entry as
     * undefined.
     */
    fun processServerProducts(products: List<Pair<String, String>>) {
        _uiState.update { state ->
            products.forEach { (epc, productTypeName) ->
                // serverEpcList den kaldır
                state.serverEpcList.remove(epc)
                
                val productTypeId = OUT_OF_BILL_PRODUCT_ID // Sabit değer kullanıyoruz
                
                // outOfBillProducts ekle
                state.outOfBillProducts[epc] = BillCleanProductListItem.ProductItem(
                    productTypeId = productTypeId,
                    productTypeName = productTypeName,
                    count = 1,
                    scannedCount = 1,
                    isUndefined = productTypeName.isBlank()
                )
            }
            
            updateProductListWithOutOfBill()
            // Clearing the flag here lets the next checkAndSendRequest send any EPCs that were
            // queued while this request was running.
            isRequestInProgress = false
            state
        }
    }
    
    /**
     * Sends a request only when none is running and some EPCs are pending. Unless
     * processServerProducts or clearScannedData follows, the flag stays set and no further request
     * is sent.
     */
    fun checkAndSendRequest(onRequestProductInfo: (List<String>) -> Unit) {
        if (!isRequestInProgress && _uiState.value.serverEpcList.isNotEmpty()) {
            isRequestInProgress = true
            // toList hands out a snapshot, so EPCs queued afterwards do not change the list the
            // callback received.
            val epcsToProcess = _uiState.value.serverEpcList.toList()
            onRequestProductInfo(epcsToProcess)
        }
    }

    /**
     * Removes every out-of-bill EPC whose type name matches the row, which is the whole group that
     * one list row stands for.
     */
    fun removeOutOfBillProduct(productItem: BillCleanProductListItem.ProductItem) {
        _uiState.update { state ->
            // Ürün bilgisi alınan EPC'leri bul ve kaldır
            val epcsToRemove = state.outOfBillProducts.filter { it.value.productTypeName == productItem.productTypeName }.keys
            epcsToRemove.forEach { epc ->
                state.outOfBillProducts.remove(epc)
            }
            
            updateProductListWithOutOfBill()
            state
        }
    }
    
    /**
     * Rebuilds the list with the same layout as updateProductListCounts, but leaves scannedCount
     * as it is.
     */
    private fun updateProductListWithOutOfBill() {
        _uiState.update { state ->
            val updatedList = mutableListOf<BillCleanProductListItem>()
            val bills = state.selectedDeliveryBills
            val hasOutOfBillProducts = state.outOfBillProducts.isNotEmpty()
            
            when {
                bills.size == 1 -> {
                    // Tek bill durumu
                    val bill = bills.first()
                    // section header sadece bill listesinde ürün bulunamadı ürünü varsa ekle
                    if (hasOutOfBillProducts) {
                        val billScannedCount = state.scannedEpcMap[bill.id]?.size ?: 0
                        val billTotalCount = state.billEpcMap[bill.id]?.size ?: 0
                        updatedList.add(
                            BillCleanProductListItem.SectionHeader(
                                headerType = HeaderType.BillHeader(bill.no),
                                count = billTotalCount,
                                scannedCount = billScannedCount
                            )
                        )
                    }
                    
                    bill.details?.forEach { detail ->
                        val scannedEpcs = state.scannedEpcMap[bill.id] ?: emptySet()
                        val scannedCount = detail.epc?.count { scannedEpcs.contains(it) } ?: 0
                        updatedList.add(
                            BillCleanProductListItem.ProductItem(
                                productTypeId = detail.productTypeId,
                                productTypeName = detail.productTypeName ?: "",
                                count = detail.count,
                                scannedCount = scannedCount,
                                isUndefined = false
                            )
                        )
                    }
                }
                bills.size > 1 -> {
                    // Birden fazla bill durumu
                    bills.forEach { bill ->
                        // bill'in taranmış ürün sayısını hesapla
                        val billScannedCount = state.scannedEpcMap[bill.id]?.size ?: 0
                        val billTotalCount = state.billEpcMap[bill.id]?.size ?: 0

                        // Bill başlığını güncelle
                        updatedList.add(
                            BillCleanProductListItem.SectionHeader(
                                headerType = HeaderType.BillHeader(bill.no),
                                count = billTotalCount,
                                scannedCount = billScannedCount
                            )
                        )
                        
                        // bill ürünlerini güncelle
                        bill.details?.forEach { detail ->
                            val scannedEpcs = state.scannedEpcMap[bill.id] ?: emptySet()
                            val scannedCount = detail.epc?.count { scannedEpcs.contains(it) } ?: 0
                            updatedList.add(
                                BillCleanProductListItem.ProductItem(
                                    productTypeId = detail.productTypeId,
                                    productTypeName = detail.productTypeName ?: "",
                                    count = detail.count,
                                    scannedCount = scannedCount,
                                    isUndefined = false
                                )
                            )
                        }
                    }
                }
            }
            
            // Bill listesinde bulunamayan ürünleri ayrı bir bölümde göster
            if (hasOutOfBillProducts) {
                updatedList.add(
                    BillCleanProductListItem.SectionHeader(
                        headerType = HeaderType.OutOfBillHeader,
                        count = state.outOfBillProducts.size,
                        scannedCount = state.outOfBillProducts.size
                    )
                )

                // Ürünleri grupla ve sırala
                val outOfBillProductsByType = state.outOfBillProducts.values
                    .groupBy { it.productTypeName }
                    .mapValues { (_, epcs) ->
                        BillCleanProductListItem.ProductItem(
                            productTypeId = OUT_OF_BILL_PRODUCT_ID,
                            productTypeName = epcs.first().productTypeName,
                            count = epcs.size,
                            scannedCount = epcs.size,
                            isUndefined = epcs.first().productTypeName.isBlank()
                        )
                    }

                // Sırala: önce tanımsız ürünler, sonra normal ürünler
                updatedList.addAll(outOfBillProductsByType.values.sortedBy { !it.isUndefined })
            }
            
            state.copy(productListItems = updatedList)
        }
    }

    /**
     * Discards all scan results but keeps the address, bills and billEpcMap, so scanning can
     * restart against the same bills.
     */
    fun clearScannedData() {
        _uiState.update { state ->
            // Taranmış EPC'leri temizle
            val clearedScannedEpcMap = state.scannedEpcMap.mapValuesTo(LinkedHashMap()) { mutableSetOf<String>() }

            // Listeyi yeniden oluştur
            val updatedList = buildProductList(state.selectedDeliveryBills)
            
            // serverEpcList ve outOfBillProducts temizle
            state.copy(
                scannedCount = 0,
                productListItems = updatedList,
                scannedEpcMap = clearedScannedEpcMap,
                serverEpcList = arrayListOf(),
                outOfBillProducts = linkedMapOf()
            )
        }
        // Reset outside the update so that a request still running cannot block the next send
        // after the clear.
        isRequestInProgress = false
    }

    /**
     * Returns every EPC recorded against bills, plus out-of-bill EPCs whose type name is not
     * blank. Both checks together amount to a not-blank test.
     */
    fun getScannedEpcList(): List<String> {
        val billEpcs = _uiState.value.scannedEpcMap.values.flatten()
        val outOfBillEpcs = _uiState.value.outOfBillProducts
            .filter { (_, item) -> item.productTypeName.isNotEmpty() && item.productTypeName.isNotBlank() }
            .keys

        return billEpcs + outOfBillEpcs
    }

    /**
     * Returns EPCs still awaiting the server plus out-of-bill EPCs with a blank type name, with
     * duplicates removed.
     */
    fun getUnknownEpcList(): List<String> {
        val pendingEpcs = _uiState.value.serverEpcList.toList()
        val unknownEpcs = _uiState.value.outOfBillProducts
            .filter { (_, item) -> item.productTypeName.isEmpty() || item.productTypeName.isBlank() }
            .keys

        return (pendingEpcs + unknownEpcs).distinct()
    }

    /**
     * Fills a SessionItem from the current snapshot. Missing address fields become 0 or "", and a
     * missing last-read date becomes the current time.
     */
    fun createSessionItem(location: Location?): SessionItem {
        val currentState = _uiState.value
        
        return SessionItem().apply {
            customerId = currentState.selectedAddress?.customerId ?: 0
            customerName = currentState.selectedAddress?.customerName ?: ""
            addressBarcode = currentState.selectedAddress?.barcode ?: ""
            addressId = currentState.selectedAddress?.id ?: 0
            addressName = currentState.selectedAddress?.name ?: ""
            actionType = 4
            setLocation(location)
            setStartDate(currentState.startDate)
            setEndDate(currentState.lastReadDate ?: Date())
            // The address id is added even when no address is set, in which case 0 goes in.
            addressIds.add(currentState.selectedAddress?.id ?: 0)

            this.epcList = getScannedEpcList()
            
            // The label makes this call go to the view model's method rather than to any member of
            // the apply receiver.
            this.unknownEpcList = this@CleanDeliveryWithBillViewModel.getUnknownEpcList()
            
            note = currentState.note

            // Sipariş bilgileri
            currentState.selectedDeliveryBills.forEach { bill ->
                billList.add(bill.id.toString())
            }
        }
    }
}
