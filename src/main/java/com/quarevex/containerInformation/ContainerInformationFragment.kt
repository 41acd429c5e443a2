/*
 * Loads the containers for an order, shows them in a list and sends the user's choice back to the
 * previous screen as a fragment result under "containerKey". When the view is created, the order
 * id is read from the arguments and a POST request is started through NetworkTask and TaskRunner;
 * its response goes to the view model, and the fragment redraws from the view model's uiState
 * while it is started. Picking a list item or the manual-container card opens a confirmation
 * dialog, and only its positive button posts the result and navigates up. The two dialog fields
 * make sure at most one dialog is tracked at a time.
 */
package com.quarevex.containerInformation

import android.app.AlertDialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.AppApplication
import com.R
import com.sellebex.Constants
import com.solrovan.DialogResetConfirmationBinding
import com.solrovan.FragmentContainerInformationBinding
import com.quarevex.BindingBaseFragment
import com.quarevex.containerInformation.adapter.ContainerInformationAdapter
import com.quarevex.containerInformation.model.ContainerDetailModel
import com.helper.APIHelper
import com.helper.LogHelper
import com.rentarex.NetworkTask
import com.rentarex.TaskRunner
import kotlinx.coroutines.launch
import org.json.JSONObject

class ContainerInformationFragment :
    BindingBaseFragment<FragmentContainerInformationBinding>(FragmentContainerInformationBinding::inflate) {

    /**
     * Scoped to this fragment, so it keeps orderId and uiState across view recreation; the swipe
     * refresh reads orderId back from it.
     */
    private val viewModel: ContainerInformationViewModel by viewModels()

    /**
     * These two fields are cleared in three places: before a new dialog is built, in the dialog's
     * dismiss listener and in onDestroyView.
     */
    private var currentSelectionDialog: AlertDialog? = null
    private var currentSelectionDialogBinding: DialogResetConfirmationBinding? = null

    /**
     * Lazy per fragment instance, so the first access in recyclerViewInitial creates it and a
     * recreated view reuses the same adapter.
     */
    private val adapter: ContainerInformationAdapter by lazy {
        ContainerInformationAdapter(::recyclerViewItemClick)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fetch is started in getOrderIdFromArguments before observeViewModel runs, so
        // rendering depends on the collector receiving the state that exists when collection
        // begins.
        visibilityOfToolbarItems()
        getOrderIdFromArguments()
        recyclerViewInitial()
        observeViewModel()
        setupSwipeRefresh()
        clickListener()
    }

    private fun visibilityOfToolbarItems() {
        // Adds no items and handles none; because it is tied to viewLifecycleOwner, it is removed
        // when the view is destroyed.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false
            },
            viewLifecycleOwner
        )
    }

    private fun setupSwipeRefresh() = with(binding) {
        swipeRefresh.setOnRefreshListener {
            swipeRefresh.isRefreshing = true
            // Clears the state first and then refetches with the stored orderId; the collector
            // ignores a state that is neither an error nor has a model, so the spinner stays on
            // until a response arrives.
            viewModel.clearUiState()

            val orderId = viewModel.uiState.value.orderId
            fetchContainerInformation(orderId)
        }
    }

    private fun clickListener() = with(binding) {
        cvManuelContainer.setOnClickListener {
            val title: String = getString(R.string.select_container)
            val description: String =
                getString(R.string.are_you_sure_you_want_to_select_new_container)
            showDialog(
                title,
                description,
                onPositiveClick = {
                    val result = Bundle().apply {
                        // This result holds only this boolean, under the same "containerKey" as an
                        // item choice, so the receiver has to tell the two apart by which keys are
                        // present.
                        putBoolean("isManuelContainer", true)
                    }
                    setFragmentResult("containerKey", result)
                    findNavController().navigateUp()
                }
            )
        }
    }

    private fun getOrderIdFromArguments() {
        // A missing argument, 0 or a negative id all skip the fetch and only show the snackbar;
        // for 42, setOrderId(42) runs and then fetchContainerInformation(42).
        val orderId = arguments?.getInt("orderId", 0) ?: 0
        if (orderId > 0) {
            viewModel.setOrderId(orderId)
            fetchContainerInformation(orderId)
            return
        }

        ShowMessageSnackBar(getString(R.string.no_container_for_order))
    }

    private fun recyclerViewInitial() = with(binding) {
        rvContainers.adapter = adapter
        val isTablet = isDeviceTablet()

        // Tablets get a two-column grid, and all other devices get a single vertical list.
        rvContainers.layoutManager =
            if (isTablet)
                GridLayoutManager(requireContext(), 2)
            else
                LinearLayoutManager(requireContext())
    }

    private fun isDeviceTablet(): Boolean {
        // Masking keeps only the screen-size bits, and LARGE or XLARGE counts as a tablet.
        val screenLayout = resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK
        return screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE
    }

    private fun recyclerViewItemClick(item: ContainerDetailModel) {
        val hasBarcode = item.barcode.isNotEmpty()
        val hasContainerName = item.containerName.isNotEmpty()

        // Example: name "Box A" with barcode "123" gives "Box A (123)"; if both are empty and
        // containerId is 7, the result is "#7".
        val displayName = when {
            hasBarcode && hasContainerName -> "${item.containerName} (${item.barcode})"
            hasBarcode -> item.barcode
            hasContainerName -> item.containerName
            else -> "#${item.containerId}"
        }

        val title: String = getString(R.string.select_container)
        val description: String =
            getString(R.string.are_you_sure_select_container, displayName)

        showDialog(
            title,
            description,
            onPositiveClick = {
                val result = Bundle().apply {
                    // The int containerId is stored under "sessionId", and the barcode string is
                    // stored under "containerId".
                    putInt("sessionId", item.containerId)
                    putString("containerId", item.barcode)
                    putString("containerInfo", displayName)
                }
                setFragmentResult("containerKey", result)
                findNavController().navigateUp()
            }
        )
    }

    private fun showDialog(
        title: String,
        description: String,
        onPositiveClick: () -> Unit
    ) {
        // Closes any dialog that is already open before building a new one, so only the newest
        // dialog is tracked.
        currentSelectionDialog?.dismiss()
        currentSelectionDialog = null
        currentSelectionDialogBinding = null

        val dBinding = DialogResetConfirmationBinding.inflate(layoutInflater)
        currentSelectionDialogBinding = dBinding

        val dialog = AlertDialog.Builder(requireContext())
            .setView(dBinding.root)
            .setCancelable(true)
            .create()

        currentSelectionDialog = dialog
        dialog.setOnDismissListener {
            currentSelectionDialog = null
            currentSelectionDialogBinding = null
        }

        dBinding.tvTitle.text = title
        dBinding.tvDescription.text = description

        // The positive button does not dismiss the dialog itself; it stays open until navigation
        // destroys this view and onDestroyView dismisses it.
        dBinding.btnPositive.setOnClickListener {
            onPositiveClick()
        }

        dBinding.btnNegative.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and starts again when the view returns to STARTED, so
            // updates are not drawn while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    if (state.isError) {
                        errorState(state)
                    } else if (state.model != null) {
                        successState(state)
                    }
                }
            }
        }
    }

    /**
     * Hides the list, manual card and info card, and shows only the warning text, which uses the
     * state's message or falls back to a generic error string.
     */
    private fun errorState(state: ContainerInformationUiState) = with(binding) {
        swipeRefresh.isRefreshing = false
        rvContainers.visibility = View.GONE
        tvWarningState.visibility = View.VISIBLE
        cvManuelContainer.visibility = View.GONE
        cvInfo.visibility = View.GONE
        tvWarningState.text = state.message ?: getString(R.string.unexpected_error)
    }

    private fun successState(state: ContainerInformationUiState) = with(binding) {
        val model = state.model
        // The list is refilled with the model's details before the visibility changes are made.
        model?.let { adapter.updateData(it.details) }

        swipeRefresh.isRefreshing = false
        rvContainers.visibility = View.VISIBLE
        cvManuelContainer.visibility = View.VISIBLE
        tvWarningState.visibility = View.GONE
        cvInfo.visibility = View.VISIBLE
        tvInfoMessage.visibility = View.VISIBLE
        tvInfoMessage.text = getString(R.string.multiple_containers_info_without_customer)

        // A customerId of 0 counts as missing. Example: 15 and "North" give "15 - North", 0 and
        // "North" give "North", and 0 with an empty name hides the view.
        val officeInfo: String? = model?.let { m ->
            val officeNameAvailable = m.officeName.isNotEmpty()
            val customerIdAvailable = m.customerId != 0

            when {
                officeNameAvailable && customerIdAvailable ->
                    "${m.customerId} - ${m.officeName}"
                officeNameAvailable -> m.officeName
                customerIdAvailable -> m.customerId.toString()
                else -> null
            }
        }

        if (officeInfo != null) {
            tvOfficeName.text = officeInfo
            tvOfficeName.visibility = View.VISIBLE
        } else {
            tvOfficeName.visibility = View.GONE
        }

        val orderIdText: String? = model?.let {
            // An orderId of 0 becomes null, which hides tvOrderId.
            it.orderId.takeIf { id -> id != 0 }?.toString()
        }

        if (orderIdText != null) {
            tvOrderId.text = getString(R.string.order_id_with_dot, orderIdText)
            tvOrderId.visibility = View.VISIBLE
        } else {
            tvOrderId.visibility = View.GONE
        }
    }

    private fun fetchContainerInformation(orderId: Int) {
        try {
            // The full URL is the application's API base URL followed by the containerDetail path,
            // and the body is the JSON text {"orderid": orderId}.
            val containerDetailUrl = APIHelper.containerDetail
            val url = AppApplication.getInstance().getApiUrl() + containerDetailUrl

            val params = JSONObject().apply {
                put("orderid", orderId)
            }

            val doInBackgroundMethod = DoInBackgroundMethod(
                url,
                Constants.HttpType.POST,
                params.toString()
            )

            val task = NetworkTask(
                requireActivity(),
                { item -> viewModel.handleContainerInformationResponse(item) },
                true,
                getString(R.string.fetching_container_information)
            ).apply {
                setParams(doInBackgroundMethod)
            }

            TaskRunner().executeAsync(task)

        } catch (e: Exception) {
            LogHelper.writeLogData(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing here stops the dialog from outliving the view it belongs to, and the cleared
        // fields drop the references to it.
        currentSelectionDialog?.dismiss()
        currentSelectionDialog = null
        currentSelectionDialogBinding = null
    }
}
