/*
 * Drives a delivery-checking screen in which the user picks a customer address, then one or more
 * delivery bills, and then scans tags against them. Tag reads from the reader listener go to the
 * view model. When the reader reports a matching command finished, the view model may hand back a
 * list of EPCs, which are posted to the server. The server's product data is fed back into the
 * view model. All screen updates come from collecting the view model's uiState while the view is
 * started. Saving asks for an optional note, then stores a session in the local database and
 * triggers a sync.
 */
package com.quarevex.cleandeliverywithbill

import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration

import com.AppApplication
import com.R
import com.welnonex.AddressActivity
import com.welnonex.DeliveryBillActivity
import com.sellebex.Constants
import com.solrovan.FragmentBillCleanDeliveryBinding
import com.quarevex.BindingBaseFragment
import com.quarevex.cleandeliverywithbill.adapter.BillCleanProductListAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.helper.APIHelper
import com.helper.ConverterHelper
import com.helper.SyncHelper
import com.belvotia.AddressItem
import com.belvotia.DeliveryBillItem
import com.belvotia.ResultItem
import com.listener.OnReaderResponseListener
import com.rentarex.NetworkTask
import com.rentarex.TaskRunner

import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * The view binding is inflated by the base class through the
 * FragmentBillCleanDeliveryBinding::inflate reference passed to it.
 */
class CleanDeliveryWithBillFragment : BindingBaseFragment<FragmentBillCleanDeliveryBinding>(
    FragmentBillCleanDeliveryBinding::inflate
) {

    /**
     * The view model is scoped to this fragment, so scan and selection state survive configuration
     * changes.
     */
    private val viewModel: CleanDeliveryWithBillViewModel by viewModels()

    /**
     * Stays null until the menu is created, so visibility updates that arrive earlier are dropped
     * and onCreateMenu must read the current state itself.
     */
    private var clearMenuItem: MenuItem? = null
    /**
     * Assigned in setupRecyclerView, which must run before observeViewModel because the state
     * collector calls submitList on it.
     */
    internal lateinit var productListAdapter: BillCleanProductListAdapter

    /**
     * Installed as the active reader listener in onResume.
     */
    private val readerListener = object : OnReaderResponseListener() {
        override fun onTagRead(mac: String?, tag: String?, rssi: Int) {
            // Only tags that pass the base class's rejectTag check under this screen's key, and
            // that are non-null, reach the view model.
            if (!rejectTag(tag, "DeliveryBillCleanDeliveryRead")) {
                tag?.let {
                    // The callback lets the view model trigger the sound and vibration feedback.
                    viewModel.processEpcTag(it) {
                        delayForSoundAndVibrate()
                    }
                }
            }
        }

        override fun onOKResponse(mac: String?, command: String?) {
            command?.let {
                // Reacts only to commands starting with ".iv" that lack "-n": ".iv" qualifies,
                // ".iv -n" does not.
                if (it.startsWith(".iv") && !it.contains("-n")) {
                    // The view model decides whether a request is due; if so, it calls back with
                    // the EPCs to look up.
                    viewModel.checkAndSendRequest { epcList ->
                        getProductInfoFromServer(epcList)
                    }
                }
            }
        }
    }
    /**
     * The activity returns its choice as a JSON list under "selectedIDs", and only the first
     * address is used. The card click then re-runs handleCardViewClick, which moves on to bill
     * selection if the state already holds the new address.
     */
    private val addressSelectionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            val jsonObject = result.data?.getStringExtra("selectedIDs")
            if (jsonObject != null) {
                val type = object : TypeToken<List<AddressItem>>() {}.type
                // The safe cast leaves addressItems null when the JSON is not a list, so nothing
                // is selected.
                val addressItems = Gson().fromJson<Any>(jsonObject, type) as? List<AddressItem>
                addressItems?.firstOrNull()?.let { selectedAddress ->
                    viewModel.setSelectedAddress(selectedAddress)
                    binding.cardView.performClick()
                }
            }
        } else {
            // Cancelling address selection resets the address.
            viewModel.clearAddress()
        }
    }

    /**
     * All selected bills are kept. Cancelling clears the address, so the user starts again from
     * address selection.
     */
    private val deliveryBillSelectionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            val selectedIDs = result.data?.getStringExtra("selectedIDs")
            if (selectedIDs != null) {
                val type = object : TypeToken<List<DeliveryBillItem>>() {}.type
                // Unlike the address path, this parses straight to the typed list with no cast
                // guard.
                val deliveryBills: List<DeliveryBillItem> = Gson().fromJson(selectedIDs,type)
                viewModel.setSelectedDeliveryBills(deliveryBills)
            }
        } else {
            viewModel.clearAddress()
        }
    }

    /**
     * Order matters: the adapter must exist before collection starts. initViews sets the empty
     * look until the first state emission replaces it. The start date is set again each time the
     * view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupMenu()
        setupClickListeners()
        setupRecyclerView()
        observeViewModel()
        initViews()
        viewModel.setStartDate()

    }

    override fun onResume() {
        super.onResume()
        // onReaderResponseListener belongs to the base class. Setting it before readTag ensures
        // reads from this point reach this screen.
        onReaderResponseListener = readerListener
        AppApplication.getInstance().readTag()
    }

    /**
     * The save button stays hidden until the state shows selected bills with scanned data.
     */
    private fun initViews() {
        binding.progressBar.visibility = View.GONE
        binding.tvWarningState.visibility = View.VISIBLE
        binding.tvWarningState.setText(getString(R.string.please_select_customer_and_delivery_bill))
        binding.fabSave.visibility = View.GONE
    }

    private fun setupMenu() {
        // Tying the provider to viewLifecycleOwner at STARTED removes the menu when the view is
        // destroyed.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.clear_menu, menu)
                clearMenuItem = menu.findItem(R.id.action_clear)
                val currentState = viewModel.uiState.value
                clearMenuItem?.let {
                    // Uses the same rule as the collector: visible when anything was scanned or
                    // any out-of-bill product exists.
                    it.isVisible = currentState.scannedCount > 0 || currentState.outOfBillProducts.isNotEmpty()
                }
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId == R.id.action_clear) {
                    // The resulting state emission refreshes the list, counts and menu.
                    viewModel.clearScannedData()
                    return true
                }
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    private fun setupClickListeners() {
        binding.cardView.setOnClickListener {
            handleCardViewClick()
        }

        binding.fabSave.setOnClickListener {
            showNoteDialog()
        }
    }

    private fun setupRecyclerView() {
        productListAdapter = BillCleanProductListAdapter()
        productListAdapter.setSwipeEnabled(true)

        // Swipe deletes act only on out-of-bill products, marked by productTypeId -1; other items
        // are ignored here.
        productListAdapter.onDeleteItem = { item ->
            if (item.productTypeId == -1) {
                viewModel.removeOutOfBillProduct(item)
            }
        }

        binding.recyclerView.apply {
            adapter = productListAdapter
            addItemDecoration(
                DividerItemDecoration(
                    binding.recyclerView.context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }
    }

    /**
     * With an address chosen and no bills yet, the click goes to bill selection. In every other
     * case, including no address or bills already chosen, it restarts at address selection. The
     * barcode permissions replace each picker with a prompt to scan instead.
     */
    private fun handleCardViewClick() {
        val permissionItems = getPermissionItems()
        val currentState = viewModel.uiState.value

        when {
            currentState.selectedAddress != null && currentState.selectedDeliveryBills.isEmpty() -> {
                if (permissionItems.menu.contains("UseDeliveryBarcode")) {
                    ShowMessageSnackBar(getString(R.string.please_scan_bill_barcode))
                } else {
                    launchDeliveryBillSelection(currentState.selectedAddress.id)
                }
            }
            else -> {
                if (permissionItems.menu.contains("UseCustomerBarcode")) {
                    ShowMessageSnackBar(getString(R.string.please_scan_address_barcode))
                } else {
                    launchAddressSelection()
                }
            }
        }
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    // Update UI based on state
                    when {
                        // The initial layout is shown only when both the address and the bills are
                        // empty. Bills without an address fall into the else branch with blank
                        // names.
                        state.selectedAddress == null && state.selectedDeliveryBills.isEmpty() -> {
                            // Initial state
                            binding.recyclerView.visibility = View.GONE
                            binding.tvCustomerName.visibility = View.GONE
                            binding.tvAddressName.visibility = View.GONE
                            binding.tvWarningState.visibility = View.VISIBLE
                            binding.tvWarningState.setText(getString(R.string.please_select_customer_and_delivery_bill))
                            binding.tvDeliverybills.visibility = View.VISIBLE
                            binding.tvDeliverybills.setText(getString(R.string.please_select_customer_and_delivery_bill))
                            binding.tvTotalCount.text = "0"
                        }
                        else -> {
                            binding.recyclerView.visibility = View.VISIBLE
                            binding.tvCustomerName.visibility = View.VISIBLE
                            binding.tvCustomerName.text = state.selectedAddress?.customerName ?: ""
                            binding.tvAddressName.visibility = View.VISIBLE
                            binding.tvAddressName.text = "(${state.selectedAddress?.name ?: ""})"
                            binding.tvWarningState.visibility = View.GONE

                            // For example, 3 bills show the formatted count 3, one bill shows its
                            // number, and none shows an empty string.
                            val billNumber = if (state.selectedDeliveryBills.size > 1)
                                getString(R.string.delivery_bill_selected, state.selectedDeliveryBills.size)
                            else state.selectedDeliveryBills.firstOrNull()?.no ?: ""
                            binding.tvDeliverybills.visibility = View.VISIBLE
                            binding.tvDeliverybills.text = billNumber

                            // Shows scanned against expected, for example "4/10".
                            binding.tvTotalCount.text = "${state.scannedCount}/${state.totalCount}"

                            val hasData = state.scannedCount > 0 || state.outOfBillProducts.isNotEmpty()

                            // Saving requires at least one bill plus either scanned items or
                            // out-of-bill products.
                            fabButtonVisibility(
                                state.selectedDeliveryBills.isNotEmpty() && hasData
                            )
                        }
                    }

                    // Update recycler view
                    productListAdapter.submitList(state.productListItems)

                    // Update menu visibility
                    val hasScannedData = state.scannedCount > 0 || state.outOfBillProducts.isNotEmpty()
                    setClearMenuItemVisibility(hasScannedData )

                }
            }
        }
    }

    internal fun fabButtonVisibility(
        isVisible: Boolean,
    ) {
        binding.fabSave.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing until onCreateMenu has stored the item.
     */
    internal fun setClearMenuItemVisibility(isVisible: Boolean) {
        clearMenuItem?.let {
            it.isVisible = isVisible
            return
        }
    }

    private fun launchAddressSelection() {
        val intent = Intent(requireContext(), AddressActivity::class.java)
        addressSelectionLauncher.launch(intent)
    }

    /**
     * The address id is passed under "selectedID" so the bill list can be filtered for that
     * customer.
     */
    private fun launchDeliveryBillSelection(addressId: Int) {
        val intent = Intent(requireContext(), DeliveryBillActivity::class.java)
        intent.putExtra("selectedID", addressId)
        deliveryBillSelectionLauncher.launch(intent)
    }

    /**
     * Posts a body of the form {"ids":[epc1, epc2]} to the products endpoint. The task runs
     * through TaskRunner, and the reply is passed to handleProductInfoResponse. Any exception is
     * only printed, so the lookup silently does not happen.
     */
    internal fun getProductInfoFromServer(epcList: List<String>) {
        try {
            val jsonArray = JSONArray(epcList)
            val jsonObject = JSONObject()
            jsonObject.put("ids", jsonArray)

            val model = DoInBackgroundMethod(
                AppApplication.getInstance().apiUrl + APIHelper.Products,
                Constants.HttpType.POST,
                jsonObject.toString()
            )
            val networkTask = NetworkTask(requireActivity(), { resultItem ->
                handleProductInfoResponse(resultItem)
            }, false)
            networkTask.setParams(model)
            TaskRunner().executeAsync(networkTask)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both buttons save, one with the typed note and one with an empty note. Dismissing the dialog
     * any other way saves nothing.
     */
    private fun showNoteDialog() {
        val noteDialog = AlertDialog.Builder(requireContext())
        noteDialog.setTitle(getString(R.string.add_note_question))
        val input = EditText(requireContext())
        noteDialog.setView(input)

        noteDialog.setPositiveButton(getString(R.string.add_note)) { _, _ ->
            viewModel.updateNote(input.text.toString())
            saveData()
        }
        noteDialog.setNegativeButton(getString(R.string.continue_without_note)) { _, _ ->
            viewModel.updateNote("")
            saveData()
        }

        noteDialog.show()
    }

    /**
     * The end date must be set before createSessionItem so the session records it.
     */
    private fun saveData() {
        viewModel.setEndDate()
        val location = AppApplication.getInstance().currentLocation
        val sessionItem = viewModel.createSessionItem(location)

        // A return of -1 means the insert failed; the scanned data is then kept so the user can
        // retry.
        if (databaseHelper.InsertSession(sessionItem) != -1) {
            SyncHelper.getInstance().syncData()
            // Both resets are needed: one clears the address and bill choice, the other clears the
            // scan results.
            viewModel.clearAddress()
            viewModel.clearScannedData()
            ShowMessageSnackBarWithBack(getString(R.string.add_session_success))
        } else {
            ShowMessageSnackBar(getString(R.string.add_session_failure))
        }
    }

    /**
     * A null result is ignored. An object carrying "error" shows that message and stops. Otherwise
     * the array is converted to products and sent as (epc, type name) pairs, with a missing name
     * becoming "". An empty list is not forwarded.
     */
    private fun handleProductInfoResponse(result: ResultItem?) {
        result?.let {
            try {
                val jsonObject = it.jsonObject
                if (jsonObject != null && jsonObject.has("error")) {
                    ShowMessageSnackBar(jsonObject.getString("error"))
                    return
                }

                val responseJsonArray = it.jsonArray
                responseJsonArray?.let { array ->
                    val products = ConverterHelper.getProducts(array)
                    val tagDataPairs = products.map { product ->
                        Pair(product.epc, product.productTypeName ?: "")
                    }
                    if (tagDataPairs.isNotEmpty()) {
                        viewModel.processServerProducts(tagDataPairs)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
