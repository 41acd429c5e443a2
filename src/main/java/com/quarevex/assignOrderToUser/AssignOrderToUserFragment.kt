/*
 * Runs the screen where an ongoing order is assigned to the current user. It fetches the order,
 * lets the user edit item quantities, and checks a container read by the reader, typed in, or
 * scanned with the camera. It also saves or parks the order, or activates a parked one, each
 * through a POST whose callback hands the raw result to the view model. The view model's uiState
 * is collected while the view is started and mapped onto one of four layouts: error, idle, order
 * shown, or no order. All dialogs draw on three nullable dialog and binding pairs, which are
 * dismissed and cleared before a new dialog is built and again in onDestroyView. Screen state is
 * written off the main thread on every pause and deleted after parking or resetting.
 */
package com.quarevex.assignOrderToUser

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.AppApplication
import com.R
import com.sellebex.Constants
import com.solrovan.DialogAssignOrderBinding
import com.solrovan.DialogManuelBarcodeBinding
import com.solrovan.DialogResetConfirmationBinding
import com.solrovan.FragmentAssignOrderToUserBinding
import com.quarevex.BindingBaseFragment
import com.quarevex.assignOrderToUser.adapter.AssignOrderToUserAdapter
import com.quarevex.assignOrderToUser.model.OrderDetailModel
import com.quarevex.parkedOrders.model.ParkedOrderItem
import com.quarevex.parkedOrders.model.ParkedOrderModel
import com.quarevex.parkedOrders.adapter.ParkedOrdersAdapter
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.helper.APIHelper
import com.helper.LogHelper
import com.helper.qr_code_scanner.QRCodeScannerImpl
import com.listener.OnReaderResponseListener
import com.rentarex.NetworkTask
import com.rentarex.TaskRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The layout binding comes from the base class through FragmentAssignOrderToUserBinding::inflate.
 * The view model is scoped to this fragment by viewModels(), so it outlives the view.
 */
class AssignOrderToUserFragment : BindingBaseFragment<FragmentAssignOrderToUserBinding>(FragmentAssignOrderToUserBinding::inflate) {
    /**
     * The quantity dialog and its binding are non-null only while that dialog exists. Its dismiss
     * listener and onDestroyView set both back to null.
     */
    private var currentOrderDialog: AlertDialog? = null
    private var currentOrderDialogBinding: DialogAssignOrderBinding? = null
    
    /**
     * The manual container dialog and its binding are null when no such dialog is open. Dismissing
     * it always puts the reader back in barcode mode.
     */
    var currentBarcodeDialog: AlertDialog? = null
    var currentBarcodeDialogBinding: DialogManuelBarcodeBinding? = null
    
    /**
     * This one pair is reused by every confirmation dialog: reset item, reset all, save, park and
     * both unsaved-changes prompts. Opening any of them therefore closes whichever one was
     * showing.
     */
    private var currentResetDialog: AlertDialog? = null
    private var currentResetDialogBinding: DialogResetConfirmationBinding? = null
    
    internal val viewModel: AssignOrderToUserViewModel by viewModels()
    /**
     * The adapter is created lazily on first use in recyclerViewInitial, and each tapped row is
     * routed to recyclerViewItemClick.
     */
    private val adapter: AssignOrderToUserAdapter by lazy { AssignOrderToUserAdapter(::recyclerViewItemClick) }

    /**
     * Reader callbacks that turn hardware reads into container checks. It is installed as the
     * active listener in onResume.
     */
    private val readerListener: OnReaderResponseListener = object : OnReaderResponseListener() {
        override fun onBarcodeRead(mac: String?, barcode: String?) {
            super.onBarcodeRead(mac, barcode)
            // A barcode read is verified as ContainerType.BARCODE. Null or empty reads are
            // dropped.
            if (!barcode.isNullOrEmpty()) verifyContainerInfo(barcode, true)
        }

        override fun onTagRead(mac: String?, tag: String?, rssi: Int) {
            super.onTagRead(mac, tag, rssi)
            // An RFID tag read is verified as ContainerType.EPC. The rssi value is not used here.
            if (!tag.isNullOrEmpty()) verifyContainerInfo(tag, false)
        }
    }

    /**
     * The result listener, click handlers, state collector, menu and lists are all set up before
     * callGetOngoingAssignOrder, so the views it ends up updating are already configured.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getOrderIdFromArguments()
        setupClickListeners()
        observeViewModel()
        barcodeToolBarItemClicked()
        recyclerViewInitial()
        setupSwipeRefresh()
        setupParkedOrdersRecyclerView()
        callGetOngoingAssignOrder()
    }

    /**
     * Taps on a parked order go to onParkedOrderClicked, which activates that order on the server.
     */
    private val parkedOrdersAdapter: ParkedOrdersAdapter by lazy {
        ParkedOrdersAdapter(::onParkedOrderClicked)
    }


    /**
     * Decides whether to fetch from the server or to reuse state the view model already holds. A
     * freshly created view model, whose state equals the default AssignOrderToUserUiState(),
     * triggers a fetch. An error state, or any state without isSuccessWithNoOrder (for example,
     * coming back with an order already loaded), reruns the background comparison instead. A
     * success-with-no-order state fetches again to look for a new order.
     */
    private fun callGetOngoingAssignOrder() {
        val currentState = viewModel.uiState.value
        if (currentState == AssignOrderToUserUiState()) {
            getOngoingAssignOrder()
        } else if (currentState.isError || !currentState.isSuccessWithNoOrder) {
            handleBackendResponseWithDatabaseComparison()
        } else {
            getOngoingAssignOrder()
        }
    }

    private fun getOrderIdFromArguments() {
        // Receives the container chosen on another screen under the key "containerKey". Missing
        // keys fall back to 0, "" and false, and because getString with a default returns that
        // default, the !! below holds whenever the key is absent.
        setFragmentResultListener("containerKey") { _, bundle ->
            val sessionId = bundle.getInt("sessionId", 0)
            val containerId = bundle.getString("containerId", "")
            val containerInfo = bundle.getString("containerInfo", "")
            val isManuelContainer = bundle.getBoolean("isManuelContainer", false)
            
            // Storing these values changes uiState, and the collector then re-renders. With a
            // session id or container id set, successStateWithOrder no longer waits or navigates.
            viewModel.setContainerIdAndSessionId(containerId!!, containerInfo!!, sessionId, isManuelContainer)
        }
    }

    /**
     * Opens the quantity dialog for one order line. Any earlier quantity dialog is closed first,
     * so at most one exists at a time.
     */
    internal fun recyclerViewItemClick(item: OrderDetailModel) {
        currentOrderDialog?.dismiss()
        currentOrderDialog = null
        currentOrderDialogBinding = null

        // The view is inflated fresh for each item so that listeners and text from the previous
        // item never carry over.
        currentOrderDialogBinding = DialogAssignOrderBinding.inflate(layoutInflater)
        
        currentOrderDialog = AlertDialog.Builder(requireContext())
            .setView(currentOrderDialogBinding?.root)
            .setCancelable(true)
            .create()

        // Clearing both references makes later ?. calls on them do nothing and releases the
        // dialog's view.
        currentOrderDialog?.setOnDismissListener {
            currentOrderDialog = null
            currentOrderDialogBinding = null
        }

        // Focuses the input and asks for the soft keyboard as soon as the dialog is shown.
        currentOrderDialog?.setOnShowListener {
            currentOrderDialogBinding?.textInputEditText?.requestFocus()
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(currentOrderDialogBinding?.textInputEditText, InputMethodManager.SHOW_IMPLICIT)
        }

        currentOrderDialogBinding?.let { binding ->
            binding.tvDescription.text = getString(R.string.order_preparation_description,item.productTypeName)
            binding.textInputEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Any validation error disappears as soon as the user edits the text.
                    binding.textInputLayout.error = null
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            // Validates the entry before updating. Empty input shows please_enter_quantity. "abc",
            // "-3" and a number too large for Int ("99999999999" gives null from toIntOrNull) show
            // please_enter_valid_number. "0" and "12" pass, so "12" calls
            // updateOrderAmountCount(item, 12) and closes the dialog.
            binding.btnPositive.setOnClickListener {
                val amount = binding.textInputEditText.text
                if (!amount.isNullOrEmpty()) {
                    val quantity = amount.toString().toIntOrNull()
                    if (quantity != null && quantity >= 0) {
                        binding.textInputLayout.error = null
                        viewModel.updateOrderAmountCount(item, quantity)
                        currentOrderDialog?.dismiss()
                    } else {
                        binding.textInputLayout.error = getString(R.string.please_enter_valid_number)
                        return@setOnClickListener
                    }
                } else {
                    binding.textInputLayout.error = getString(R.string.please_enter_quantity)
                    return@setOnClickListener
                }
            }
            binding.btnNegative.setOnClickListener { currentOrderDialog?.dismiss() }
            // Opens the shared reset confirmation. Confirming it also closes this quantity dialog.
            binding.btnReset.setOnClickListener { showResetItemConfirmation(item) }
        }
        currentOrderDialog?.show()
        // Repeats the focus and keyboard request 300 ms after show, in addition to the show
        // listener above.
        currentOrderDialogBinding?.textInputEditText?.let { editText ->
            editText.postDelayed({
                editText.requestFocus()
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }, 300)
        }
    }

    private fun barcodeToolBarItemClicked() {
        // The provider is tied to viewLifecycleOwner, so its items are removed when the view is
        // destroyed.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Clearing first drops any items the menu already held, so only the items from
                // menu_assign_order remain.
                menu.clear()
                menuInflater.inflate(R.menu.menu_assign_order, menu)
            }

            override fun onPrepareMenu(menu: Menu) {
                // Both actions stay hidden until an order is loaded. The state is read each time
                // the menu is prepared.
                val shouldShowMenu = viewModel.uiState.value.assignModel != null
                menu.findItem(R.id.delete_dialog)?.isVisible = shouldShowMenu
                menu.findItem(R.id.barcode_dialog)?.isVisible = shouldShowMenu
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.barcode_dialog -> {
                        readBarcodeDialog()
                        true
                    }
                    R.id.delete_dialog -> {
                        showResetAllConfirmation()
                        true
                    }
                    else -> false
                }
            }
        }, viewLifecycleOwner)
    }

    /**
     * Opens the manual container dialog. Its text field and buttons are wired only when an order
     * is loaded.
     */
    private fun readBarcodeDialog() {
        currentBarcodeDialog?.dismiss()
        currentBarcodeDialog = null
        currentBarcodeDialogBinding = null

        currentBarcodeDialogBinding = DialogManuelBarcodeBinding.inflate(layoutInflater)
        
        currentBarcodeDialog = AlertDialog.Builder(requireContext())
            .setView(currentBarcodeDialogBinding?.root)
            .setCancelable(true)
            .create()

        // Whichever way the dialog closes, the reader goes back to barcode mode.
        currentBarcodeDialog?.setOnDismissListener {
            currentBarcodeDialog = null
            currentBarcodeDialogBinding = null
            changeReaderMode(true)
        }

        if (viewModel.uiState.value.assignModel != null) {
            currentBarcodeDialogBinding?.let { binding ->
                binding.textInputEditText.setText(viewModel.uiState.value.containerId)
                binding.switchEpcBarcode.setOnCheckedChangeListener { _, isBarcodeMode ->
                    updateDialogForReadingMode(binding, isBarcodeMode)
                }

                // Applies the switch's starting position once. That call also sets the reader mode
                // to match.
                val isBarcodeMode = binding.switchEpcBarcode.isChecked
                updateDialogForReadingMode(binding, isBarcodeMode)
                binding.textInputEditText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        binding.textInputLayout.error = null
                    }

                    override fun afterTextChanged(s: Editable?) {}
                })
                // On confirm, an empty field shows an error. A code equal to the current
                // containerId just closes the dialog, so current "C1" with "C1" typed sends no
                // request. Any other code is verified with the type from the switch (checked means
                // barcode), and the reader is reset to barcode mode before the dialog closes.
                binding.btnPositive.setOnClickListener {
                    val containerCode = binding.textInputEditText.text
                    if (containerCode.isNullOrEmpty()) {
                        binding.textInputLayout.error = getString(R.string.please_scan_barcode_or_enter_manually)
                        return@setOnClickListener
                    }

                    if (viewModel.uiState.value.containerId == containerCode.toString()) {
                        currentBarcodeDialog?.dismiss()
                    } else {
                        binding.textInputLayout.error = null
                        verifyContainerInfo(containerCode.toString(), binding.switchEpcBarcode.isChecked)
                        changeReaderMode(true)
                        currentBarcodeDialog?.dismiss()
                    }
                }
                binding.btnNegative.setOnClickListener {
                    changeReaderMode(true)
                    currentBarcodeDialog?.dismiss()
                }
                binding.btnQRLogin.setOnClickListener { readBarcodeWithCamera() }
            }
        }
        currentBarcodeDialog?.show()
    }

    /**
     * An unchecked switch means EPC mode: the camera button and the "or" label are hidden, the
     * styling turns blue, and the reader reads tags. A checked switch means barcode mode, with
     * green styling and the reader reading barcodes.
     */
    private fun updateDialogForReadingMode(binding: DialogManuelBarcodeBinding, isBarcodeMode: Boolean) {
        if (!isBarcodeMode) {
            binding.tvDescription.text = getString(R.string.enter_container_epc_desc)
            binding.textInputLayout.hint = getString(R.string.manuel_epc)
            binding.btnQRLogin.visibility = View.GONE
            binding.tvOr.visibility = View.GONE
            binding.tvSwitchDescription.text = getString(R.string.reader_rfid_mode_on)
            binding.tvSwitchDescription.backgroundTintList = ResourcesCompat.getColorStateList(
                requireContext().resources, R.color.blue_light, null
            )
            binding.tvSwitchDescription.setTextColor(
                ResourcesCompat.getColor(requireContext().resources, R.color.blue_dark, null)
            )
            changeReaderMode(false)
        } else {
            binding.tvDescription.text = getString(R.string.enter_container_barcode_desc)
            binding.textInputLayout.hint = getString(R.string.manuel_barcode)
            binding.btnQRLogin.visibility = View.VISIBLE
            binding.tvOr.visibility = View.VISIBLE
            binding.tvSwitchDescription.text = getString(R.string.reader_barcode_mode_on)
            binding.tvSwitchDescription.backgroundTintList = ResourcesCompat.getColorStateList(
                requireContext().resources, R.color.green_light, null
            )
            binding.tvSwitchDescription.setTextColor(
                ResourcesCompat.getColor(requireContext().resources, R.color.green_dark, null)
            )
            changeReaderMode(true)
        }
    }

    /**
     * Starts a camera scan that accepts every code type. The result is parsed with
     * IntentIntegrator.REQUEST_CODE so that parseActivityResult treats it as a scan result.
     */
    private fun readBarcodeWithCamera() {
        val integrator = QRCodeScannerImpl().startQRCodeScan(
                requireActivity(),
                IntentIntegrator.ALL_CODE_TYPES,
                true,
                getString(R.string.barcode_read_message)
            )
        activityLauncher.launch(integrator.createScanIntent()) { result ->
            val scanningResult = IntentIntegrator.parseActivityResult(
                IntentIntegrator.REQUEST_CODE, result.resultCode, result.data
            )
            getBarcodeByCamera(scanningResult)
        }
    }

    private fun getBarcodeByCamera(result: IntentResult?) {
        // A null result or null contents, as happens when a scan is cancelled, shows no_data.
        // Otherwise the scanned text is verified as a barcode.
        if (result != null && result.contents != null) {
            val containerCode: String = result.contents
            verifyContainerInfo(containerCode, true)
        } else ShowMessageSnackBar(getString(R.string.no_data))
    }

    /**
     * Sends a container code to the server for the current order. Without a loaded order it only
     * shows a message. While isBarcodeVerifyFree is false, another check is already in flight and
     * new reads are silently ignored.
     */
    private fun verifyContainerInfo(verifyText: String, isBarcodeRead: Boolean) {
        try {
            if (viewModel.uiState.value.assignModel == null) {
                ShowMessageSnackBar(getString(R.string.no_active_order_for_barcode))
                return
            }
            if (!viewModel.uiState.value.isBarcodeVerifyFree) return
            val type: ContainerType = if (isBarcodeRead) ContainerType.BARCODE else ContainerType.EPC
            // The session id is only sent while no container has been assigned yet
            val sessionId = if (viewModel.uiState.value.containerId.isEmpty()) viewModel.uiState.value.sessionId else JSONObject.NULL
            val jsonObject = JSONObject().apply {
                put("barcode", verifyText)
                put("containertype", type.code)
                put("sessionid", sessionId)
            }
            val apiUrl = "${AppApplication.getInstance().apiUrl}${APIHelper.verifyBarcode}"
            val model = DoInBackgroundMethod(apiUrl, Constants.HttpType.POST, jsonObject.toString())
            // Marks a check as in flight before the request starts, so reads arriving during the
            // request are dropped by the guard above.
            viewModel.changeBarcodeVerifyFree(false)
            // The callback frees the flag first, then passes the response to the view model.
            // Success and error messages both appear as a snackbar.
            NetworkTask(requireActivity(), { result ->
                viewModel.changeBarcodeVerifyFree(true)
                viewModel.handleVerifyContainerInfoResponse(
                    response = result,
                    containerInfo = verifyText,
                    containerType = type,
                    onSuccess = { message -> ShowMessageSnackBar(message) },
                    onError = { message -> ShowMessageSnackBar(message) }
                )
            }, true, getString(R.string.verifying_barcode)).apply {
                setParams(model)
                TaskRunner().executeAsync(this)
            }
        } catch (ex: Exception) {
            // Frees the flag again if building or starting the request throws, so later reads are
            // not blocked forever.
            viewModel.changeBarcodeVerifyFree(true)
            LogHelper.writeLogData(ex)
            ShowMessageSnackBar(getString(R.string.unexpected_error))
        }
    }

    private fun setupClickListeners() {
        binding.run {
            this.btnStartNewOrder.setOnClickListener { startNewOrder() }
            this.btnSave.setOnClickListener { showSaveOrderConfirmation() }
            // Parking with unsaved edits first asks whether to save them. Without edits it goes
            // straight to the park confirmation.
            this.btnParkOrder.setOnClickListener { 
                if (viewModel.hasUnsavedChanges()) {
                    showUnsavedChangesDialog()
                } else {
                    showParkOrderConfirmation()
                }
            }
        }
    }

    private fun recyclerViewInitial() {
        binding?.recyclerView?.apply {
            adapter = this@AssignOrderToUserFragment.adapter
            // Puts a vertical divider between order lines.
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
    }

    private fun setupSwipeRefresh() {
        // Pull-to-refresh with unsaved edits stops the spinner and asks before discarding
        // anything. Otherwise it clears state and refetches, and the spinner is stopped again by
        // whichever state renders next.
        binding?.swipeRefresh?.setOnRefreshListener {
            if (viewModel.hasUnsavedChanges()) {
                binding?.swipeRefresh?.isRefreshing = false
                showUnsavedChangesDialogForRefresh()
            } else {
                binding?.swipeRefresh?.isRefreshing = true
                viewModel.clearUiState()
                getOngoingAssignOrder()
            }
        }
    }

    private fun setupParkedOrdersRecyclerView() {
        binding?.recyclerViewParkedOrders?.apply {
            adapter = parkedOrdersAdapter
            // Large screens get a two-column grid, and all other sizes get a single list.
            layoutManager = if (isDeviceTablet()) {
                GridLayoutManager(requireContext(), 2)
            } else {
                LinearLayoutManager(requireContext())
            }
        }
    }

    private fun isDeviceTablet(): Boolean {
        // Masking with SCREENLAYOUT_SIZE_MASK isolates the size class from the other screenLayout
        // bits. Only LARGE and XLARGE count as a tablet.
        val screenSize = resources.configuration.screenLayout and android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK
        return screenSize == android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE ||
                screenSize == android.content.res.Configuration.SCREENLAYOUT_SIZE_XLARGE
    }

    internal fun onParkedOrderClicked(parkedOrder: ParkedOrderModel) {
        enableOrder(parkedOrder)
    }

    /**
     * Activates a parked order by POSTing its id to setOrder. On success it shows the server
     * message and refetches the ongoing order, which is then the activated one. Exceptions are
     * only logged.
     */
    private fun enableOrder(parkedOrder: ParkedOrderModel) {
        try {
            val jsonObject = JSONObject().apply {
                put("orderid", parkedOrder.id)
            }
            val apiUrl = "${AppApplication.getInstance().apiUrl}${APIHelper.setOrder}"
            val model = DoInBackgroundMethod(apiUrl, Constants.HttpType.POST, jsonObject.toString())
            NetworkTask(requireActivity(), { result ->
                viewModel.handleEnableOrderResponse(
                    response = result,
                    onEnableOrderSuccess = { message ->
                        ShowMessageSnackBar(message)
                        getOngoingAssignOrder()
                    },
                    onError = { message -> ShowMessageSnackBar(message) }
                )
            }, true, getString(R.string.activating_order)).apply {
                setParams(model)
                TaskRunner().executeAsync(this)
            }
        } catch (ex: Exception) {
            LogHelper.writeLogData(ex)
        }
    }

    private fun getParkedOrders() {
        try {
            val apiUrl = "${AppApplication.getInstance().apiUrl}${APIHelper.parkedOrders}"
            // Sends an empty body. The view model stores the returned list in uiState, and the
            // collector then renders it.
            val model = DoInBackgroundMethod(apiUrl, Constants.HttpType.POST, "")
            NetworkTask(requireActivity(), { result ->
                viewModel.handleParkedOrdersResponse(result)
            }, true, getString(R.string.checking_pending_orders)).apply {
                setParams(model)
                TaskRunner().executeAsync(this)
            }
        } catch (ex: Exception) {
            LogHelper.writeLogData(ex)
        }
    }



    override fun onResume() {
        super.onResume()
        // Installs this screen's reader listener and puts the reader in barcode mode every time
        // the fragment resumes.
        onReaderResponseListener = readerListener
        changeReaderMode(true)
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts when the view
            // comes back. Each emission re-renders the layout and the save button.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    updateUIBasedOnState(state)
                    updateSaveButtonState()
                }
            }
        }
    }

    /**
     * The save button is enabled only when the view model reports unsaved changes: green with
     * white text when enabled, light gray with black text when not.
     */
    internal fun updateSaveButtonState() {
        val hasChanges = viewModel.hasUnsavedChanges()
        binding?.btnSave?.apply {
            isEnabled = hasChanges
            if (hasChanges) {
                setBackgroundColor(ResourcesCompat.getColor(requireContext().resources, R.color.green, null))
                setTextColor(ResourcesCompat.getColor(requireContext().resources, R.color.white, null))
            } else {
                setBackgroundColor(ResourcesCompat.getColor(requireContext().resources, R.color.light_gray, null))
                setTextColor(ResourcesCompat.getColor(requireContext().resources, R.color.black, null))
            }
        }
    }

    /**
     * Hides every content view and shows only the warning text, using the state's message or
     * unexpected_error when that message is null.
     */
    private fun errorState(uiState: AssignOrderToUserUiState) {
        binding.run {
            swipeRefresh.isRefreshing = false
            recyclerView.visibility = View.GONE
            btnStartNewOrder.visibility = View.GONE
            btnSave.visibility = View.GONE
            btnParkOrder.visibility = View.GONE
            tvWarningState.visibility = View.VISIBLE
            tvWarningState.text = uiState.errorMessage ?: getString(R.string.unexpected_error)
            tvDeliveryBills.visibility = View.GONE
            tvContainerBarcode.visibility = View.GONE
            cardView.visibility = View.GONE
            recyclerViewParkedOrders.visibility = View.GONE
        }
    }

    /**
     * Hides everything, including the warning text, and stops the refresh spinner.
     */
    private fun idleState() {
        binding.run {
            swipeRefresh.isRefreshing = false
            recyclerView.visibility = View.GONE
            btnStartNewOrder.visibility = View.GONE
            btnSave.visibility = View.GONE
            btnParkOrder.visibility = View.GONE
            tvWarningState.visibility = View.GONE
            tvDeliveryBills.visibility = View.GONE
            tvContainerBarcode.visibility = View.GONE
            cardView.visibility = View.GONE
            recyclerViewParkedOrders.visibility = View.GONE
        }
    }

    /**
     * Shows the loaded order. navigateByContainerCount runs first and may leave this screen before
     * anything is drawn.
     */
    private fun successStateWithOrder(uiState: AssignOrderToUserUiState) {
        binding.run {
            navigateByContainerCount(uiState)
            var hasSeveralContainers = false
            if ((uiState.assignModel?.order?.containerCount ?: 0) > 1) {
                hasSeveralContainers = true
            }
            val isManuelContainer = uiState.isManuelContainer
            val sessionId = uiState.sessionId
            val containerId = uiState.containerId
            // A container counts as chosen if it was entered manually, a non-zero session id
            // exists, or a container id is set.
            val isVerifiedBarcode = isManuelContainer || sessionId != 0 || containerId.isNotEmpty()

            // Orders with several containers wait until a container has been chosen
            if (hasSeveralContainers && !isVerifiedBarcode) return@run
            swipeRefresh.isRefreshing = false
            recyclerView.visibility = View.VISIBLE
            btnStartNewOrder.visibility = View.GONE
            btnSave.visibility = View.VISIBLE
            btnParkOrder.visibility = View.VISIBLE
            tvWarningState.visibility = View.GONE
            // A null details list is shown as an empty list.
            adapter.updateData(uiState.assignModel?.order?.details ?: listOf())
            tvDeliveryBills.visibility = View.VISIBLE
            // A customerId of 0 shows only the office name. For example, 42 shows "42 - " followed
            // by the office name.
            tvDeliveryBills.text = if (uiState.assignModel?.order?.customerId == 0) {
                uiState.assignModel?.order?.officeName
            } else {
                "${uiState.assignModel?.order?.customerId} - ${uiState.assignModel?.order?.officeName}"
            }
            // && binds tighter than ||, so the label is hidden when both containerInfo and
            // containerId are empty, or whenever the container is manual. With containerInfo "",
            // containerId "C1" and not manual, it is visible and shows "C1".
            tvContainerBarcode.visibility = if (uiState.containerInfo.isNullOrEmpty() && uiState.containerId.isNullOrEmpty() || uiState.isManuelContainer) View.GONE else View.VISIBLE
            tvContainerBarcode.text = uiState.containerInfo.ifEmpty { uiState.containerId }
            cardView.visibility = View.VISIBLE
            // No parked orders are listed while an order is on screen.
            recyclerViewParkedOrders.visibility = View.GONE
            parkedOrdersAdapter.updateList(emptyList())
        }
    }

    /**
     * Shows the start-new-order button and the warning text. Parked orders are listed from state,
     * or requested from the server when the state holds none.
     */
    private fun successStateWithoutOrder(uiState: AssignOrderToUserUiState) {
        binding.run {
            swipeRefresh.isRefreshing = false
            recyclerView.visibility = View.GONE
            btnStartNewOrder.visibility = View.VISIBLE
            btnStartNewOrder.text = getString(R.string.start_new_order)
            btnSave.visibility = View.GONE
            btnParkOrder.visibility = View.GONE
            tvWarningState.visibility = View.VISIBLE
            tvDeliveryBills.visibility = View.GONE
            tvContainerBarcode.visibility = View.GONE
            tvWarningState.text = getString(R.string.no_incomplete_orders_message)
            cardView.visibility = View.GONE
            recyclerViewParkedOrders.visibility = if (uiState.parkedOrders.isEmpty()) View.GONE else View.VISIBLE
            if (uiState.parkedOrders.isNotEmpty()) {
                // Wraps each ParkedOrderModel in ParkedOrderItem.Order, the item type the adapter
                // takes.
                val items = mutableListOf<ParkedOrderItem>()
                uiState.parkedOrders.forEach { order ->
                    items.add(ParkedOrderItem.Order(order))
                }
                parkedOrdersAdapter.updateList(items)
            } else {
                getParkedOrders()
            }
        }
    }

    /**
     * The checks are ordered, and error wins over everything. The no-order layout requires a null
     * assignModel, and the order layout requires an assignModel without isSuccessWithNoOrder. All
     * other combinations are idle, such as the default state or an assignModel present together
     * with isSuccessWithNoOrder.
     */
    internal fun updateUIBasedOnState(uiState: AssignOrderToUserUiState) {
        when {
            uiState.isError -> errorState(uiState)
            uiState.isSuccessWithNoOrder && uiState.assignModel == null -> successStateWithoutOrder(uiState)
            uiState.assignModel != null && !uiState.isSuccessWithNoOrder -> successStateWithOrder(uiState)
            else -> idleState()
        }
    }

    /**
     * Sends the user to pick a container when the order spans more than one and none has been
     * chosen. A count of 0 or 1, or a container already chosen, stays on this screen.
     */
    private fun navigateByContainerCount(uiState: AssignOrderToUserUiState) {
        val isManuelContainer = uiState.isManuelContainer
        val sessionId = uiState.sessionId
        val containerId = uiState.containerId

        if (isManuelContainer || sessionId != 0 || containerId.isNotEmpty()) return

        val containerCount = uiState.assignModel?.order?.containerCount ?: 0

        if (containerCount > 1) {
            val action = AssignOrderToUserFragmentDirections.actionNavAssignOrderToUserToNavContainerInformation(
                uiState.assignModel?.order?.id!!
            )
            findNavController().navigate(action)
        }
    }

    /**
     * POSTs an empty body to getOrder. In the callback the view model updates state first, so the
     * background comparison that follows sees the new response. Exceptions are only logged.
     */
    internal fun getOngoingAssignOrder() {
        try {
            val apiUrl = AppApplication.getInstance().apiUrl + APIHelper.getOrder
            val model = DoInBackgroundMethod(apiUrl, Constants.HttpType.POST, "")
            NetworkTask(requireActivity(), { result ->
                viewModel.handleOngoingAssignOrderResponse(result)
                handleBackendResponseWithDatabaseComparison()
            }, true, getString(R.string.checking_pending_orders)).apply {
                setParams(model)
                TaskRunner().executeAsync(this)
            }
        } catch (ex: Exception) {
            LogHelper.writeLogData(ex)
        }
    }

    /**
     * Asks the server to start a new order. On success it refetches so the new order appears, and
     * any failure shows unexpected_error.
     */
    private fun startNewOrder() {
        try {
            val apiUrl = "${AppApplication.getInstance().apiUrl}${APIHelper.startOrder}"
            val model = DoInBackgroundMethod(apiUrl, Constants.HttpType.POST, "")
            NetworkTask(requireActivity(), { result ->
                viewModel.handleStartNewOrderResponse(
                    response = result,
                    isSuccessStartingOrder = { getOngoingAssignOrder() },
                    onError = { ShowMessageSnackBar(getString(R.string.unexpected_error)) }
                )
            }, true, getString(R.string.getting_new_order)).apply {
                setParams(model)
                TaskRunner().executeAsync(this)
            }
        } catch (ex: Exception) {
            LogHelper.writeLogData(ex)
        }
    }

    /**
     * Parks the current order by POSTing its id. If no order is loaded the id is null, put removes
     * the key, and the body becomes {}. On success the stored local state is deleted before the
     * message is shown.
     */
    internal fun parkedToOrder() {
        try {
            val jsonObject = JSONObject().apply {
                put("orderid", viewModel.uiState.value.assignModel?.order?.id)
            }
            val apiUrl = "${AppApplication.getInstance().apiUrl}${APIHelper.parkOrder}"
            val model = DoInBackgroundMethod(apiUrl, Constants.HttpType.POST, jsonObject.toString())
            NetworkTask(requireActivity(), { result ->
                viewModel.handleParkedOrderResponse(
                    response = result,
                    onParkedOrderSuccess = { message ->
                        deleteAssignOrderFromDatabase()
                        ShowMessageSnackBar(message)
                    },
                    onError = { message -> ShowMessageSnackBar(message) }
                )
            }, true, getString(R.string.parking_order)).apply {
                setParams(model)
                TaskRunner().executeAsync(this)
            }
        } catch (ex: Exception) {
            LogHelper.writeLogData(ex)
        }
    }

    /**
     * Sends the payload built by the view model to saveOrder. Success is handled by
     * SaveToOrderSuccessHandler with this fragment, and errors show the server message.
     */
    private fun saveToOrder() {
        try {
            val jsonObjectString = viewModel.createOrderPayload()
            
            val apiUrl = "${AppApplication.getInstance().apiUrl}${APIHelper.saveOrder}"
            val model = DoInBackgroundMethod(apiUrl, Constants.HttpType.POST, jsonObjectString)
            NetworkTask(requireActivity(), { result ->
                viewModel.handleSaveOrderResponse(
                    response = result,
                    onFinishOrderSuccess = SaveToOrderSuccessHandler(this),
                    onError = { message -> ShowMessageSnackBar(message) }
                )
            }, true, getString(R.string.saving_order_data)).apply {
                setParams(model)
                TaskRunner().executeAsync(this)
            }
        } catch (ex: Exception) {
            LogHelper.writeLogData(ex)
        }
    }

    /**
     * Confirming resets that one line, closes both this dialog and the quantity dialog behind it,
     * and reports success.
     */
    private fun showResetItemConfirmation(item: OrderDetailModel) {
        currentResetDialog?.dismiss()
        currentResetDialog = null
        currentResetDialogBinding = null

        currentResetDialogBinding = DialogResetConfirmationBinding.inflate(layoutInflater)
        
        currentResetDialog = AlertDialog.Builder(requireContext())
            .setView(currentResetDialogBinding?.root)
            .setCancelable(true)
            .create()

        currentResetDialog?.setOnDismissListener {
            currentResetDialog = null
            currentResetDialogBinding = null
        }

        currentResetDialogBinding?.let { binding ->
            binding.tvTitle.text = getString(R.string.reset)
            binding.tvDescription.text = getString(R.string.reset_item_confirmation)
            binding.btnPositive.setOnClickListener {
                viewModel.resetSingleItem(item)
                currentOrderDialog?.dismiss()
                currentResetDialog?.dismiss()
                ShowMessageSnackBar(getString(R.string.item_reset_success))
            }
            binding.btnNegative.setOnClickListener { currentResetDialog?.dismiss() }
        }
        currentResetDialog?.show()
    }

    /**
     * Confirming resets every line and also deletes the stored local state, so the discarded edits
     * are not restored later.
     */
    private fun showResetAllConfirmation() {
        currentResetDialog?.dismiss()
        currentResetDialog = null
        currentResetDialogBinding = null

        currentResetDialogBinding = DialogResetConfirmationBinding.inflate(layoutInflater)
        
        currentResetDialog = AlertDialog.Builder(requireContext())
            .setView(currentResetDialogBinding?.root)
            .setCancelable(true)
            .create()

        currentResetDialog?.setOnDismissListener {
            currentResetDialog = null
            currentResetDialogBinding = null
        }

        currentResetDialogBinding?.let { binding ->
            binding.tvTitle.text = getString(R.string.reset_all_changes)
            binding.tvDescription.text = getString(R.string.reset_all_confirmation)
            binding.btnPositive.setOnClickListener {
                viewModel.resetAllItems()
                deleteAssignOrderFromDatabase()
                currentResetDialog?.dismiss()
                ShowMessageSnackBar(getString(R.string.all_items_reset_success))
            }
            binding.btnNegative.setOnClickListener { currentResetDialog?.dismiss() }
        }
        currentResetDialog?.show()
    }

    /**
     * Confirming starts the save request and closes the dialog right away. The result arrives
     * later through the request callback.
     */
    private fun showSaveOrderConfirmation() {
        currentResetDialog?.dismiss()
        currentResetDialog = null
        currentResetDialogBinding = null

        currentResetDialogBinding = DialogResetConfirmationBinding.inflate(layoutInflater)
        
        currentResetDialog = AlertDialog.Builder(requireContext())
            .setView(currentResetDialogBinding?.root)
            .setCancelable(true)
            .create()

        currentResetDialog?.setOnDismissListener {
            currentResetDialog = null
            currentResetDialogBinding = null
        }

        currentResetDialogBinding?.let { binding ->
            binding.tvTitle.text = getString(R.string.save_order_title)
            binding.tvDescription.text = getString(R.string.are_you_sure_save_order)
            binding.btnPositive.setOnClickListener {
                saveToOrder()
                currentResetDialog?.dismiss()
            }
            binding.btnNegative.setOnClickListener { currentResetDialog?.dismiss() }
        }
        currentResetDialog?.show()
    }

    /**
     * Confirming parks the order without saving. This path opens only when there are no unsaved
     * changes.
     */
    private fun showParkOrderConfirmation() {
        currentResetDialog?.dismiss()
        currentResetDialog = null
        currentResetDialogBinding = null

        currentResetDialogBinding = DialogResetConfirmationBinding.inflate(layoutInflater)
        
        currentResetDialog = AlertDialog.Builder(requireContext())
            .setView(currentResetDialogBinding?.root)
            .setCancelable(true)
            .create()

        currentResetDialog?.setOnDismissListener {
            currentResetDialog = null
            currentResetDialogBinding = null
        }

        currentResetDialogBinding?.let { binding ->
            binding.tvTitle.text = getString(R.string.park_order_title)
            binding.tvDescription.text = getString(R.string.are_you_sure_park_order)
            binding.btnPositive.setOnClickListener {
                parkedToOrder()
                currentResetDialog?.dismiss()
            }
            binding.btnNegative.setOnClickListener { currentResetDialog?.dismiss() }
        }
        currentResetDialog?.show()
    }

    /**
     * Offered when parking with unsaved edits. "Save and continue" parks only after the save
     * succeeds, and "continue without saving" parks at once. Both close this dialog before their
     * request starts.
     */
    private fun showUnsavedChangesDialog() {
        currentResetDialog?.dismiss()
        currentResetDialog = null
        currentResetDialogBinding = null

        currentResetDialogBinding = DialogResetConfirmationBinding.inflate(layoutInflater)
        
        currentResetDialog = AlertDialog.Builder(requireContext())
            .setView(currentResetDialogBinding?.root)
            .setCancelable(true)
            .create()

        currentResetDialog?.setOnDismissListener {
            currentResetDialog = null
            currentResetDialogBinding = null
        }

        currentResetDialogBinding?.let { binding ->
            binding.tvTitle.text = getString(R.string.unsaved_changes)
            binding.tvDescription.text = getString(R.string.please_save_changes_before_parking)
            binding.btnPositive.text = getString(R.string.save_and_continue)
            binding.btnPositive.setOnClickListener {
                currentResetDialog?.dismiss()
                saveToOrderAndPark()
            }
            binding.btnNegative.text = getString(R.string.continue_without_saving)
            binding.btnNegative.setOnClickListener {
                currentResetDialog?.dismiss()
                parkedToOrder()
            }
        }
        currentResetDialog?.show()
    }

    /**
     * Confirming throws away local edits through refreshData, while cancel leaves everything as it
     * was.
     */
    private fun showUnsavedChangesDialogForRefresh() {
        currentResetDialog?.dismiss()
        currentResetDialog = null
        currentResetDialogBinding = null

        currentResetDialogBinding = DialogResetConfirmationBinding.inflate(layoutInflater)
        
        currentResetDialog = AlertDialog.Builder(requireContext())
            .setView(currentResetDialogBinding?.root)
            .setCancelable(true)
            .create()

        currentResetDialog?.setOnDismissListener {
            currentResetDialog = null
            currentResetDialogBinding = null
        }

        currentResetDialogBinding?.let { binding ->
            binding.tvTitle.text = getString(R.string.unsaved_changes)
            binding.tvDescription.text = getString(R.string.please_save_changes_before_refresh)
            binding.btnPositive.text = getString(R.string.refresh)
            binding.btnPositive.setOnClickListener {
                currentResetDialog?.dismiss()
                refreshData()
            }
            binding.btnNegative.text = getString(R.string.cancel)
            binding.btnNegative.setOnClickListener { currentResetDialog?.dismiss() }
        }
        currentResetDialog?.show()
    }

    /**
     * Chains save and park. parkedToOrder runs only from the save success callback, so a failed
     * save shows its message and nothing is parked.
     */
    private fun saveToOrderAndPark() {
        try {
            val jsonObjectString = viewModel.createOrderPayload()
            
            val apiUrl = "${AppApplication.getInstance().apiUrl}${APIHelper.saveOrder}"
            val model = DoInBackgroundMethod(apiUrl, Constants.HttpType.POST, jsonObjectString)
            NetworkTask(requireActivity(), { result ->
                viewModel.handleSaveOrderResponse(
                    response = result,
                    onFinishOrderSuccess = { _ -> parkedToOrder() },
                    onError = { message -> ShowMessageSnackBar(message) }
                )
            }, true, getString(R.string.saving_order_data)).apply {
                setParams(model)
                TaskRunner().executeAsync(this)
            }
        } catch (ex: Exception) {
            LogHelper.writeLogData(ex)
        }
    }

    /**
     * Clears state, refetches the order and deletes the stored local state. The fetch and the
     * delete run asynchronously, independent of each other.
     */
    private fun refreshData() {
        binding?.swipeRefresh?.isRefreshing = true
        viewModel.clearUiState()
        getOngoingAssignOrder()
        deleteAssignOrderFromDatabase()
    }

    private fun changeReaderMode(isBarcodeMode: Boolean) {
        // true switches the app-wide reader to barcodes, and false switches it to RFID tags.
        if (isBarcodeMode) AppApplication.getInstance().readBarcode()
        else AppApplication.getInstance().readTag()
    }

    private fun saveStateToDatabase() {
        // Runs on the IO dispatcher inside the view's lifecycle scope, so the work is cancelled if
        // the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                saveStateToDatabaseInBackground(this@AssignOrderToUserFragment)
            }
        }
    }

    private fun handleBackendResponseWithDatabaseComparison() {
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // Passes this fragment to the background handler and keeps it off the main thread.
                handleBackendResponseInBackground(this@AssignOrderToUserFragment)
            }
        }
    }

    /**
     * Two orders count as equal when both are present and share id, totalAmount and number of
     * details. Line contents are not compared, so the same id and total with 3 lines each, but
     * different quantities, still compares equal. A missing order on either side, including both
     * sides missing, gives false.
     */
    internal fun compareOrdersAreEqual(
        databaseState: AssignOrderToUserUiState,
        backendState: AssignOrderToUserUiState
    ): Boolean {
        val dbOrder = databaseState.assignModel?.order
        val backendOrder = backendState.assignModel?.order
        
        return if (dbOrder != null && backendOrder != null) {
            backendOrder.id == dbOrder.id &&
            backendOrder.totalAmount == dbOrder.totalAmount &&
            backendOrder.details?.size == dbOrder.details?.size
        } else {
            false
        }
    }

    /**
     * Deletes the stored order state on the IO dispatcher within the view's lifecycle scope.
     */
    internal fun deleteAssignOrderFromDatabase() {
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                deleteAssignOrderInBackground(this@AssignOrderToUserFragment)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // State is stored on every pause, including when this screen navigates to container
        // selection.
        saveStateToDatabase()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        
        // Dismisses any open dialog so it does not outlive the view, and drops all held bindings.
        currentOrderDialog?.dismiss()
        currentOrderDialog = null
        currentOrderDialogBinding = null
        
        currentBarcodeDialog?.dismiss()
        currentBarcodeDialog = null
        currentBarcodeDialogBinding = null
        
        currentResetDialog?.dismiss()
        currentResetDialog = null
        currentResetDialogBinding = null
    }
}
