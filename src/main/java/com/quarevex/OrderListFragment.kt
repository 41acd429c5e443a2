/*
 * Shows the user's orders in a list, fetching them from the order-list endpoint when the view is
 * created and the cached list is empty. The fetched orders are kept in OrderListViewModel, so a
 * recreated view can show them again without another request. The network callback parses the JSON
 * reply with Gson, maps it to UI items, replaces the cached list and then calls updateUi. updateUi
 * shows either the list or a "not found" message. Tapping an item navigates to the detail screen,
 * passing the value from the click callback as its "id" argument. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.quarevex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.AppApplication
import com.R
import com.adapter.OrderListAdapter
import com.sellebex.Constants
import com.solrovan.FragmentOrderListBinding
import com.google.gson.Gson
import com.helper.APIHelper
import com.belvotia.OrderListItem
import com.belvotia.toOrderListItemUi
import com.rentarex.DoInBackgroundModel
import com.rentarex.NetworkTask
import com.rentarex.TaskRunner
import org.json.JSONException

class OrderListFragment : BaseFragment() {

    private var _binding: FragmentOrderListBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView, so callbacks
     * that can outlive the view must check _binding instead.
     */
    private val binding get() = _binding!!
    private val orderListAdapter by lazy { OrderListAdapter() }
    private val orderListViewModel by viewModels<OrderListViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOrderListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // The cached list is the only guard against refetching, so an empty reply from an earlier
        // request leads to a new request each time the view is created.
        if (orderListViewModel.orderListUi.isEmpty()) {
            getOrders(
                DoInBackgroundMethod(
                    AppApplication.getInstance().apiUrl + APIHelper.OrderList,
                    Constants.HttpType.GET,
                    ""
                )
            )
        }
    }

    private fun initViews() {
        binding.rvOrderList.adapter = orderListAdapter
        // The value handed to the click callback becomes the Int "id" navigation argument.
        orderListAdapter.setOnItemClick {
            findNavController().navigate(
                OrderListFragmentDirections
                    .actionOrderListFragmentToOrderListDetailFragment(it)
            )
        }
    }

    private fun getOrders(doInBackgroundModel: DoInBackgroundModel) {
        val ordersTask = NetworkTask(
            activity,
            { item ->
                try {
                    if (item != null) {
                        // A reply with an "error" key shows that message and still refreshes the
                        // screen. The previously cached orders stay visible, or the empty message
                        // appears if there are none.
                        if (item.jsonObject != null && item.jsonObject.has("error")) {
                            ShowMessageSnackBar(item.jsonObject.getString("error"))
                            updateUi()
                            return@NetworkTask
                        }
                        if (item.jsonObject != null) {
                            val ordersModel = Gson().fromJson(
                                item.jsonObject.toString(),
                                OrderListItem::class.java
                            )
                            val ordersUi = ordersModel.toOrderListItemUi()
                            // Clearing first makes each successful reply replace the cached orders
                            // rather than append to them.
                            orderListViewModel.orderListUi.clear()
                            orderListViewModel.orderListUi += ordersUi.orders
                            updateUi()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            true, getString(R.string.please_wait_for_orders)
        )
        val taskRunner = TaskRunner()
        // The request parameters must be set before the task is handed to the runner.
        ordersTask.setParams(doInBackgroundModel)
        taskRunner.executeAsync(ordersTask)
    }

    /**
     * Reached from the network callback, which can fire after onDestroyView has already nulled the
     * binding.
     */
    private fun updateUi() {
        // Without a view there is nothing to render.
        if (_binding == null) return
        if (orderListViewModel.orderListUi.isEmpty()) {
            binding.rvOrderList.visibility = View.GONE
            binding.tvMessage.visibility = View.VISIBLE
            binding.tvMessage.text = getString(R.string.orders_not_found)
        } else {
            // The adapter receives the view model's own list instance, not a snapshot.
            orderListAdapter.setItems(orderListViewModel.orderListUi)
            binding.rvOrderList.visibility = View.VISIBLE
            binding.tvMessage.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy while the fragment itself may
        // live on.
        _binding = null
    }
}
