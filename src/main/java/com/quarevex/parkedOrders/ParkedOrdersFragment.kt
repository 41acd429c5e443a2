/*
 * Lists the current user's parked orders and lets the user reactivate one. When the view is
 * created, the user id is passed to the view model, collection of its `uiState` begins, and the
 * list request is sent. The raw response goes to `viewModel.handleParkedOrders`, and each state it
 * emits is drawn as either an error message or the list. Pull-to-refresh repeats the request.
 * Tapping a row opens a confirm dialog whose Activate button posts that order's id, and a
 * successful reply navigates back up.
 */
package com.quarevex.parkedOrders

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.AppApplication
import com.R
import com.sellebex.Constants
import com.solrovan.DialogActivateParkedOrderBinding
import com.solrovan.FragmentParkedOrdersBinding
import com.quarevex.BindingBaseFragment
import com.quarevex.parkedOrders.adapter.ParkedOrdersAdapter
import com.quarevex.parkedOrders.model.ParkedOrderModel
import com.helper.APIHelper
import com.helper.LogHelper
import com.helper.TimeHelper
import com.rentarex.NetworkTask
import com.rentarex.TaskRunner
import kotlinx.coroutines.launch
import org.json.JSONObject

class ParkedOrdersFragment : BindingBaseFragment<FragmentParkedOrdersBinding>(
    FragmentParkedOrdersBinding::inflate
) {

    private companion object {
        /**
         * JSON key that carries the order id in the body of the activation request.
         */
        const val ORDER_ID = "orderid"
    }

    internal val viewModel: ParkedOrdersViewModel by viewModels()

    /**
     * Lazy, so one adapter instance is built on first use and kept; its click callback opens the
     * activation dialog for the tapped item.
     */
    private val adapter by lazy {
        ParkedOrdersAdapter {
            recyclerViewItemClick(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        observeViewModel()
        getParkedOrders()
        swipeListener()
        recyclerViewInitial()
    }

    private fun setupViewModel() {
        // Falls back to 0 when no user is signed in, so the view model always gets an id.
        val userId = AppApplication.getInstance().currentUser?.id ?: 0
        viewModel.setCurrentUserId(userId)
    }

    private fun getParkedOrders() {
        try {
            val parkedOrders = APIHelper.parkedOrders
            // The list request sends an empty body; the URL is the app's base API URL followed by
            // the `parkedOrders` path.
            val doInBackgroundMethod = DoInBackgroundMethod(
                AppApplication.getInstance().apiUrl + parkedOrders,
                Constants.HttpType.POST,
                ""
            )

            // The callback only hands the raw response to the view model; the screen changes
            // later, through `uiState`, not here.
            NetworkTask(
                requireActivity(),
                { responseData -> viewModel.handleParkedOrders(responseData) },
                true,
                getString(R.string.checking_pending_orders)
            ).also { it.setParams(doInBackgroundMethod) }
                .also { TaskRunner().executeAsync(it) }

        } catch (e: Exception) {
            // An exception thrown while building or starting the request is only logged, so no
            // error state is shown for it.
            LogHelper.writeLogData(e)
        }
    }

    private fun observeViewModel() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Tied to the view's lifecycle, so collection pauses below STARTED, resumes on return,
            // and ends when the view is destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    if (state.isError) errorState(state) else successState(state)
                }
            }
        }
    }

    private fun errorState(state: ParkedOrdersUiState) = with(binding) {
        tvErrorMessage.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        // A state with a null message shows the generic unexpected-error text.
        tvErrorMessage.text = state.message ?: getString(R.string.unexpected_error)
        swipeRefresh.isRefreshing = false
    }

    private fun successState(state: ParkedOrdersUiState) = with(binding) {
        tvErrorMessage.visibility = View.GONE
        // Both render paths clear the refresh spinner, so a pull-to-refresh stops spinning as soon
        // as any state arrives.
        swipeRefresh.isRefreshing = false
        recyclerView.visibility = View.VISIBLE
        adapter.updateList(state.model)
    }

    private fun recyclerViewInitial() = with(binding) {
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
    }

    private fun swipeListener() = with(binding) {
        swipeRefresh.setOnRefreshListener {
            swipeRefresh.isRefreshing = true
            // The state is reset before the new request, so the next state shown comes from the
            // new response.
            viewModel.resetUiState()
            getParkedOrders()
        }
    }

    private fun recyclerViewItemClick(model: ParkedOrderModel) {
        val dialogBinding = DialogActivateParkedOrderBinding.inflate(layoutInflater)

        dialogBinding.apply {
            // For example, an order with id 42 shows "#42".
            tvOrderNumber.text = "#${model.id}"
            tvAddress.text = model.officeName.ifEmpty { getString(R.string.undefined) }
            // Drops the seconds from the timestamp; if the conversion returns an empty string, the
            // raw date string is shown unchanged.
            tvOrderDate.text = TimeHelper.convertTimeFormat(
                model.date,
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd HH:mm"
            ).ifEmpty { model.date }
            tvParkedBy.text = model.parkedByName.ifEmpty { getString(R.string.unknown) }
        }

        val dialog = AlertDialog.Builder(requireContext())
            .setView(dialogBinding.root)
            .setCancelable(true)
            .create()

        dialogBinding.btnActivate.setOnClickListener {
            // Activation starts before the dialog closes; the request is built with the activity,
            // not the dialog.
            enableOrder(model)
            dialog.dismiss()
        }

        dialogBinding.btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun enableOrder(model: ParkedOrderModel) {
        try {
            val jsonObject = JSONObject().apply {
                // The request body is a single-field object: the order id under `orderid`.
                put(ORDER_ID, model.id)
            }

            val setOrder = APIHelper.setOrder
            val doInBackgroundMethod = DoInBackgroundMethod(
                AppApplication.getInstance().apiUrl + setOrder,
                Constants.HttpType.POST,
                jsonObject.toString()
            )

            NetworkTask(
                requireActivity(),
                { responseData ->
                    viewModel.handleEnableOrderResponse(
                        responseData,
                        onError = { message ->
                            ShowMessageSnackBar(message ?: getString(R.string.unexpected_error))
                        },
                        onEnableOrderSuccess = { message ->
                            message?.let { ShowMessageSnackBar(it) }
                            findNavController().navigateUp()
                        }
                    )
                },
                true,
                getString(R.string.activating_order)
            ).also { it.setParams(doInBackgroundMethod) }
                .also { TaskRunner().executeAsync(it) }

        } catch (e: Exception) {
            // As with the list request, failures here are only logged and nothing appears on
            // screen.
            LogHelper.writeLogData(e)
        }
    }
}
