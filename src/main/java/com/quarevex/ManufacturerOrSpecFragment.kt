/*
 * Lets the user pick a manufacturer or a specification from an autocomplete list filled by a
 * network request, then sends the chosen text back to the previous screen. onViewCreated hides two
 * barcode toolbar items and reads the mode into isManufacturerType, then builds the views,
 * choosing the title, hint and endpoint for that mode. getManufacturerOrSpec runs a NetworkTask
 * through a TaskRunner. On success it loads the array's strings into the shared adapter and opens
 * the dropdown. Done sends the field text as a fragment result and pops the back stack.
 */
package com.quarevex

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import com.AppApplication
import com.R
import com.sellebex.Constants
import com.solrovan.FragmentManufacturerOrSpecBinding
import com.helper.APIHelper
import com.rentarex.DoInBackgroundModel
import com.rentarex.NetworkTask
import com.rentarex.TaskRunner

class ManufacturerOrSpecFragment :
    BindingBaseFragment<FragmentManufacturerOrSpecBinding>(FragmentManufacturerOrSpecBinding::inflate) {


    /**
     * Starts true and is overwritten only when arguments exist, so without arguments the screen
     * acts as the manufacturer picker.
     */
    private var isManufacturerType = true
    /**
     * Assigned in initViews before the request starts, so the network callback always finds it
     * set.
     */
    private lateinit var adapter: ArrayAdapter<String>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setItemsOfToolbar()

        // Must run before initViews, because initViews and the loading and failure messages branch
        // on isManufacturerType.
        collectBundleData()

        initViews()
    }

    private fun initViews() {
        adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line)
        binding.autoCompleteTextView.setAdapter(adapter)

        binding.btnDone.setOnClickListener {
            // The result is set before popping so the previous fragment's listener for
            // "product_info_listener" receives it. The text is sent as typed, whether or not it
            // matches a list item.
            setBundleForFragmentListener()
            navigateBackScreen()
        }

        binding.autoCompleteTextView.setOnItemClickListener { _, _, _, _ ->
            //hide the keyboard once an item has been selected
            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(binding.autoCompleteTextView.windowToken, 0)
        }

        if (isManufacturerType)
            setViewForManufacturer()
        else
            setViewForSpec()
    }

    private fun setItemsOfToolbar() {
        // Registered with viewLifecycleOwner and RESUMED, so the two items are hidden only while
        // this screen is resumed, and the provider is removed when the view is destroyed.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {

            }

            override fun onPrepareMenu(menu: Menu) {
                menu.findItem(R.id.action_multi_barcode).isVisible = false
                menu.findItem(R.id.action_barcode).isVisible = false
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun collectBundleData() {
        arguments?.let {
            // Bundle.getInt returns 0 for a missing key, so a bundle without "product_info"
            // selects manufacturer mode only if MANUFACTURER.code is 0.
            isManufacturerType =
                (it.getInt("product_info") == Constants.ProductInfo.MANUFACTURER.code)

        }
    }

    private fun setViewForManufacturer() {
        (requireActivity() as AppCompatActivity).supportActionBar?.title = getString(R.string.manufacturer)


        binding.autoCompleteTextView.hint = getString(R.string.please_select_a_manufacturer)

        //get manufacturer or spec data
        val apiUrl = AppApplication.getInstance().apiUrl + APIHelper.getManufacturer
        val model = DoInBackgroundMethod(
            apiUrl,
            Constants.HttpType.GET,
            ""
        )

        getManufacturerOrSpec(model)
    }

    private fun setViewForSpec() {
        (requireActivity() as AppCompatActivity).supportActionBar?.title =
            getString(R.string.specifications)

        binding.autoCompleteTextView.hint = getString(R.string.please_select_a_specifications)

        //get manufacturer or spec data
        val apiUrl = AppApplication.getInstance().apiUrl + APIHelper.getSpec
        val model = DoInBackgroundMethod(
            apiUrl,
            Constants.HttpType.GET,
            ""
        )

        getManufacturerOrSpec(model)
    }

    private fun setBundleForFragmentListener() {
        val bundle = Bundle()
        bundle.putString(
            "product_info_value",
            binding.autoCompleteTextView.text.toString()
        )
        parentFragmentManager.setFragmentResult(
            "product_info_listener",
            bundle
        )
    }

    private fun navigateBackScreen() {
        findNavController().popBackStack()
    }

    private fun getManufacturerOrSpec(doInBackgroundModel: DoInBackgroundModel) {

        val messageWhenLoading = if (isManufacturerType)
            getString(R.string.loading_manufacturer_please_wait)
        else
            getString(R.string.loading_specifications_please_wait)

        val messageWhenFailure = if (isManufacturerType)
            getString(R.string.manufacturer_not_found)
        else
            getString(R.string.specifications_not_found)

        // The callback checks the result in a fixed order. A null result comes first, then an
        // object whose "error" text is shown, then a missing array, then an empty array, which
        // shows the mode's not-found message. Only a non-empty array fills the list.
        val task = NetworkTask(
            requireContext(),
            { result ->

                if (result === null)
                    ShowMessageSnackBar(getString(R.string.unexpected_error))
                else if (result.jsonObject != null && result.jsonObject.has("error"))
                    ShowMessageSnackBar(result.jsonObject.getString("error"))
                else if (result.jsonArray == null)
                    ShowMessageSnackBar(getString(R.string.unexpected_error))
                else if (result.jsonArray.length() == 0)
                    ShowMessageSnackBar(messageWhenFailure)
                else {
                    try {
                        val arrayList = ArrayList<String>()

                        for (index in 0 until result.jsonArray.length()) {
                            // Each element is converted with toString, so numbers or nested
                            // objects become their text; for example ["A", 5] gives the items "A"
                            // and "5".
                            arrayList.add(result.jsonArray.get(index).toString())
                        }

                        adapter.clear()
                        adapter.addAll(arrayList)
                        adapter.notifyDataSetChanged()

                    } catch (e: Exception) {
                        ShowMessageSnackBar(messageWhenFailure)
                    }

                    //after set data in adapter then show it in dropdown
                    binding.autoCompleteTextView.post {
                        binding.autoCompleteTextView.showDropDown()
                        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                            .showSoftInput(binding.autoCompleteTextView, InputMethodManager.SHOW_IMPLICIT)
                    }
                }
            },
            true,
            messageWhenLoading
        )

        // A new runner is made on each call, and setParams must be called before executeAsync
        // starts the task.
        val taskCaller = TaskRunner()
        task.setParams(doInBackgroundModel)
        taskCaller.executeAsync(task)
    }
}
