/*
 * Shows the details of one order, fetched from the server by the id passed in through navigation.
 * initViews builds a POST request whose JSON body carries that id, passes it to getOrderDetail,
 * and attaches the list adapter. getOrderDetail runs the request through TaskRunner, and its
 * callback parses a successful response with Gson into orderListDetailItemUi before calling
 * updateUi. updateUi reads that shared field: when it is set the cards and list are filled, and
 * when it is null the cards are hidden and a not-found message is shown. The callback touches
 * views only while _binding is non-null, and onDestroy sets it to null.
 */
package com.quarevex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import com.AppApplication
import com.R
import com.adapter.OrderListDetailAdapter
import com.sellebex.Constants
import com.solrovan.FragmentOrderListDetailBinding
import com.google.gson.Gson
import com.helper.APIHelper
import com.helper.TimeHelper
import com.belvotia.OrderListDetailItem
import com.belvotia.OrderListDetailItemUi
import com.belvotia.toOrderListDetailItemUi
import com.rentarex.DoInBackgroundModel
import com.rentarex.NetworkTask
import com.rentarex.TaskRunner
import org.json.JSONException
import org.json.JSONObject

class OrderListDetailFragment : BaseFragment() {

    private var _binding: FragmentOrderListDetailBinding? = null
    /**
     * Throws if read while _binding is null, so the network callback checks _binding directly
     * instead of going through this getter.
     */
    private val binding: FragmentOrderListDetailBinding get() = _binding!!

    private val args: OrderListDetailFragmentArgs by navArgs()

    /**
     * Null until a response is parsed successfully, and updateUi chooses between the detail layout
     * and the not-found message by it.
     */
    private var orderListDetailItemUi: OrderListDetailItemUi? = null

    private val orderListDetailAdapter: OrderListDetailAdapter by lazy { OrderListDetailAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOrderListDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        val id = args.id

        // The body is a JSON object with the single key "id", so an id of 7 is sent as {"id":7}.
        val doInBackgroundMethod = DoInBackgroundMethod(
            "${AppApplication.getInstance().apiUrl}${APIHelper.OrderListDetail}",
            Constants.HttpType.POST,
            JSONObject().also { it.put("id", id) }.toString()
        )
        getOrderDetail(doInBackgroundMethod)

        binding.rvOrderListDetail.adapter = orderListDetailAdapter
    }

    private fun updateUi() {
        orderListDetailItemUi?.let {
            binding.cardView1.isVisible = true
            binding.cardView2.isVisible = true
            binding.cardView3.isVisible = true
            binding.tvMessage.isVisible = false

            binding.tvCustomer.text = it.order.customer

            // Both dates arrive in the pattern "yyyy-MM-dd HH:mm:ss" and are shown with the time
            // of day dropped.
            binding.tvShipDate.text = TimeHelper
                .convertTimeFormat(it.order.shipDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

            binding.tvDate.text = TimeHelper
                .convertTimeFormat(it.order.date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

            binding.tvDescription.text = it.order.description

            orderListDetailAdapter.setItems(it.details)

            // An empty detail list still shows the order cards and puts a message where the rows
            // would be.
            if (it.details.isEmpty()) {
                binding.tvMessageForRv.isVisible = true
                binding.tvMessageForRv.text = getString(R.string.detail_list_is_empty)
            } else {
                binding.tvMessageForRv.isVisible = false
            }
        } ?: kotlin.run {
            binding.cardView1.isVisible = false
            binding.cardView2.isVisible = false
            binding.cardView3.isVisible = false
            binding.tvMessage.isVisible = true
            binding.tvMessage.text = getString(R.string.order_not_found)
        }
    }

    private fun getOrderDetail(doInBackgroundModel: DoInBackgroundModel) {
        val networkTask = NetworkTask(
            activity,
            {
                try {
                    // Ignores results that arrive after the view is destroyed or the fragment is
                    // detached, so no view is touched then.
                    if (it != null && _binding != null && isAdded) {
                        if (it.jsonObject != null && it.jsonObject.has("error")) {
                            val error = it.jsonObject.getString("error")
                            ShowMessageSnackBar(error)
                            // Keeps whatever order was shown before, or shows the not-found
                            // message if none was parsed.
                            updateUi()
                        } else if (it.jsonObject != null) {
                            val orderListDetailItemTemp =
                                Gson().fromJson(it.jsonObject.toString(), OrderListDetailItem::class.java)
                            orderListDetailItemUi = null
                            orderListDetailItemUi = orderListDetailItemTemp.toOrderListDetailItemUi()
                            updateUi()
                        }
                    }
                } catch (e: JSONException) {
                    // A JSONException thrown while reading the response stops here and leaves the
                    // screen unchanged.
                    e.printStackTrace()
                }
            },
            true,
            getString(R.string.please_wait_for_orders)
        )
        val taskRunner = TaskRunner()
        // The request model must be set on the task before it is executed.
        networkTask.setParams(doInBackgroundModel)
        taskRunner.executeAsync(networkTask)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A callback that arrives after this sees a null _binding and skips its UI updates.
        _binding = null
    }
}
