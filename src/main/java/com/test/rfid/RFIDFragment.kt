/*
 * Shows a live list of RFID tags read through C72 or Orca50 connection managers, and lets the user
 * export that list as a text file or print it as ZPL to a Bluetooth printer. Tag reads arrive
 * through onReaderResponseListener, which onResume sets so that each tag string goes to
 * RfidTagViewModel. The fragment collects the view model's uiState to refresh the list and
 * counters, and its newTagEvent to trigger sound and vibration. Scanning runs only while the scan
 * button is held. Printing needs a stored printer; when there is none, the code runs a chain of
 * Bluetooth permission check, Bluetooth enable request and printer dialog, and the printer
 * listener registered with ZPLCommandManager calls print again from onPrinterSelected.
 */
package com.test.rfid

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.AppApplication
import com.R
import com.solrovan.BottomSheetRfidMenuBinding
import com.solrovan.FragmentRfidTestBinding
import com.quarevex.BindingBaseFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.helper.LogHelper
import com.listener.OnPrinterSelectListener
import com.listener.OnReaderResponseListener
import com.manager.C72ConnectionManager
import com.manager.Orca50ConnectionManager
import com.manager.ZPLCommandManager
import com.test.rfid.adapter.RFIDTagAdapter
import kotlinx.coroutines.launch

class RFIDFragment : BindingBaseFragment<FragmentRfidTestBinding>(FragmentRfidTestBinding::inflate) {

    /**
     * Scoped to this fragment by viewModels(), so the tag data survives configuration changes.
     */
    private val viewModel: RfidTagViewModel by viewModels()
    private lateinit var adapter: RFIDTagAdapter


    /**
     * Holds the Bluetooth permissions last requested and stays empty until then; checkPermission
     * fills it before requestPermissions launches, and the result callback uses it to decide which
     * answers count.
     */
    private var bluetoothPermissionList = arrayOf<String>()

    /**
     * Registered as a property initializer so registration happens while the fragment is created,
     * which the Activity Result API requires. Any denied permission from bluetoothPermissionList
     * ends the chain with a snackbar. Only when none is denied does it go on to the Bluetooth
     * check and then the printer dialog.
     */
    private val activityResultLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val dataList = bluetoothPermissionList.toList()
        for ((key, value) in result) {
            if (dataList.contains(key)) {
                if (!value) {
                    ShowMessageSnackBar(getString(R.string.permission_denied))
                    return@registerForActivityResult
                }
            }
        }

        ShowMessageSnackBar(getString(R.string.permission_granted))
        checkEnableBluetooth()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the adapter must exist before observeViewModel submits lists to it, and
        // initPrinter registers the printer listener before any print can run.
        initRecyclerView()
        initView()
        initPrinter()
        observeViewModel()
    }


    private fun initPrinter(){
        // onPrinterSelected re-enters print so printing resumes after a selection, and
        // onConnectionFailed reopens the printer dialog so another printer can be picked. The OK
        // response needs no action.
        onPrinterSelectListener = object : OnPrinterSelectListener {
            override fun onPrinterSelected() {
                print()
            }

            override fun onConnectionFailed() {
                ShowMessageSnackBar(getString(R.string.connection_failed_printer))
                showPrinterDialog()
            }

            override fun onOKResponse() {
            }
        }

        // The same listener instance is handed to ZPLCommandManager so its callbacks reach this
        // fragment.
        ZPLCommandManager.onPrinterSelectListener = onPrinterSelectListener

    }

    // RecyclerView Kurulumu
    private fun initRecyclerView() {
        adapter = RFIDTagAdapter()
        binding.rvTags.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@RFIDFragment.adapter
            // Item animations are off so the frequent list replacements during a scan show without
            // animating each change.
            itemAnimator = null
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
    }

    // Flow Dinleyicisi
    private fun observeViewModel() {
        // UI State Flow
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs in the view lifecycle scope and is cancelled when the view is
            // destroyed, so binding is only touched while the view exists.
            viewModel.uiState.collect { state ->
                val rvTags = binding.rvTags
                // The commit callback runs after the diff is applied. The scroll is posted so it
                // runs after layout, keeping position 0 in view as tags arrive.
                adapter.submitList(state.sortedList) {
                    rvTags.post { rvTags.scrollToPosition(0) }
                }
                // The unique count is the number of map entries, while the total read count comes
                // separately from the view model.
                updateUi(state.rfidTagMap.size, viewModel.getTotalReadCount())
            }
        }

        // New Tag Event Flow (Ses ve Titreşim İçin)
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.newTagEvent.collect {
                delayForSoundAndVibrate()
            }
        }
    }

    private fun updateUi(uniqueCount: Int, totalReads: Int) {
        binding.tvUniqueCount.text = uniqueCount.toString()
        binding.tvTotalReads.text = totalReads.toString()
        // The menu button appears only once a tag exists, matching the empty checks in print and
        // in both exports.
        binding.fabMenu.visibility = if (uniqueCount > 0) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, and the reader listener is replaced each time. Its callback
        // ignores the MAC and RSSI and passes only the tag string to the view model.
        AppApplication.getInstance().readTag()

        onReaderResponseListener = object : OnReaderResponseListener() {
            override fun onTagRead(mac: String, tag: String, rssi: Int) {
                viewModel.addNewTag(tag)
            }
        }
    }

    private fun initView() {
        checkDeviceSupport()
        binding.fabMenu.visibility = View.GONE

        binding.btnClear.setOnClickListener { viewModel.clear() }

        // Press-and-hold control: scanning starts on finger down and stops on lift or cancel, for
        // example when a parent takes the gesture. Returning true consumes every event, so no
        // click listener fires on this button.
        binding.btnScan.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> startScanning()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopScanning()
            }
            true
        }

        binding.fabMenu.setOnClickListener { showBottomSheet() }
    }

    private fun checkDeviceSupport() {
        // Only C72 and Orca50 managers can read tags. With neither present the scan button becomes
        // INVISIBLE, which keeps its layout space.
        val isSupported = AppApplication.getInstance().connectionManagers.any { 
            it is C72ConnectionManager || it is Orca50ConnectionManager 
        }
        binding.btnScan.visibility = if (isSupported) View.VISIBLE else View.INVISIBLE
    }

    private fun showBottomSheet() {
        // A new sheet is built on each tap, and every action dismisses it after starting its work.
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
        val bindingSheet  = BottomSheetRfidMenuBinding.inflate(LayoutInflater.from(requireContext()))

        bindingSheet.tvPrint.setOnClickListener {
            print()
            dialog.dismiss()
        }

        bindingSheet.tvExport.setOnClickListener {
            exportToShare()
            dialog.dismiss()
        }

        bindingSheet.btnSave.setOnClickListener {
            exportToDownloads()
            dialog.dismiss()
        }

        dialog.setContentView(bindingSheet.root)
        dialog.show()
    }

    private fun startScanning() {
        // Every matching manager is handled, so with two disconnected readers the snackbar is
        // shown twice. Managers of other types are skipped.
        for (connection in AppApplication.getInstance().connectionManagers) {
            if (connection is C72ConnectionManager) {
                if (connection.isConnected){
                    connection.read()
                }else{
                    ShowMessageSnackBar(getString(R.string.enable_bt_and_connect))
                }
            }

            if (connection is Orca50ConnectionManager) {
                if (connection.isConnected){
                    connection.read()
                }else{
                    ShowMessageSnackBar(getString(R.string.enable_bt_and_connect))
                }
            }
        }
    }

    private fun stopScanning() {
        for (connection in AppApplication.getInstance().connectionManagers) {
            // Stops every supported manager regardless of connection state, covering the same
            // types startScanning reads from.
            if (connection is C72ConnectionManager || connection is Orca50ConnectionManager) {
                connection.stopInventory()
            }
        }
    }

    private fun exportToDownloads() {
        if (viewModel.uiState.value.rfidTagMap.isEmpty()) {
            ShowMessageSnackBar(getString(R.string.no_data))
            return
        }
        val csvData = viewModel.getCsvData()
        // No extension here, because saveToDownloads appends .txt.
        val fileName = "rfid_scan_${System.currentTimeMillis()}"
        val path = saveToDownloads(csvData.toString(), fileName)
        if (path != null) {
            // On Android 10 and later the returned path is already relative, e.g.
            // Download/RFID_Exports/rfid_scan_123.txt, so the replace changes nothing. On older
            // versions it strips the primary storage prefix from the absolute path.
            val displayPath = path.replace("/storage/emulated/0/", "")
            ShowMessageSnackBar("${getString(R.string.file_saved_successfully)}\n($displayPath)")
        } else {
            ShowMessageSnackBar(getString(R.string.data_could_not_be_shared))
        }
    }

    private fun exportToShare() {
        if (viewModel.uiState.value.rfidTagMap.isEmpty()) {
            ShowMessageSnackBar(getString(R.string.no_data))
            return
        }
        val csvData = viewModel.getCsvData()
        val fileName = "rfid_share_${System.currentTimeMillis()}.txt"
        shareData(csvData.toString(), fileName)
    }

    private fun saveToDownloads(data: String, fileName: String): String? {
        return try {
            // Android 10 and later write through MediaStore into Download/RFID_Exports with no
            // storage permission. The method returns null if insert or openOutputStream yields
            // null.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                val downloadFolder = "${android.os.Environment.DIRECTORY_DOWNLOADS}/RFID_Exports"
                val contentValues = android.content.ContentValues().apply {
                    put(android.provider.MediaStore.Downloads.DISPLAY_NAME, "$fileName.txt")
                    put(android.provider.MediaStore.Downloads.MIME_TYPE, "text/plain")
                    put(android.provider.MediaStore.Downloads.RELATIVE_PATH, downloadFolder)
                }
                val resolver = requireContext().contentResolver
                val uri = resolver.insert(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
                val outputStream = uri?.let { resolver.openOutputStream(it) } ?: return null
                // use closes the stream even if write throws, and toByteArray encodes the text as
                // UTF-8.
                outputStream.use { os -> os.write(data.toByteArray()) }
                "$downloadFolder/$fileName.txt"
            } else {
                // Before Android 10 the public Downloads folder needs WRITE_EXTERNAL_STORAGE. This
                // code only checks that permission and returns null when it is missing, without
                // requesting it.
                if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    val directory = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS)
                    if (!directory.exists()) directory.mkdirs()
                    val subDir = java.io.File(directory, "RFID_Exports")
                    if (!subDir.exists()) subDir.mkdirs()
                    // Falls back to Downloads itself when the subfolder could not be created.
                    val file = java.io.File(if (subDir.exists()) subDir else directory, "$fileName.txt")
                    java.io.FileOutputStream(file).use { it.write(data.toByteArray()) }
                    // Scanning registers the new file with MediaStore so other apps can list it.
                    android.media.MediaScannerConnection.scanFile(requireContext(), arrayOf(file.absolutePath), null, null)
                    file.absolutePath
                } else null
            }
        } catch (e: Exception) {
            // Any failure is logged and returned as null, which makes the caller show the
            // could-not-be-shared message.
            LogHelper.writeLogData(e)
            null
        }
    }

    private fun shareData(data: String, fileName: String) {
        try {
            // The file goes under exports in the app cache; a file with the same name would be
            // overwritten.
            val cachePath = java.io.File(requireContext().cacheDir, "exports")
            cachePath.mkdirs()
            val file = java.io.File(cachePath, fileName)
            file.writeText(data)

            // The authority must match a FileProvider configured for this app, or getUriForFile
            // throws and the catch below shows the failure snackbar.
            val contentUri = androidx.core.content.FileProvider.getUriForFile(
                requireContext(),
                "com.lormelor.rftt.fileprovider",
                file
            )

            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_STREAM, contentUri)
                type = "text/plain"
                // Gives the receiving app temporary read access to the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(shareIntent, getString(R.string.data_shared_successfully)))
        } catch (e: Exception) {
            LogHelper.writeLogData(e)
            ShowMessageSnackBar(getString(R.string.data_could_not_be_shared))
        }
    }

    private fun print() {
        if (viewModel.uiState.value.rfidTagMap.isEmpty()) {
            ShowMessageSnackBar(getString(R.string.no_data))
            return
        }

        val printerList = databaseHelper.GetPrinters()
        // With no stored printer, the permission, Bluetooth and printer dialog chain starts and
        // this call returns. Printing resumes only through onPrinterSelected.
        if (printerList.isEmpty()){
            checkPermission()
            return
        }

        val commandBuilder = StringBuilder(
            ZPLCommandManager.startLine())
        var top = 12
        for (item in viewModel.uiState.value.rfidTagMap.values) {
            commandBuilder.append(
                ZPLCommandManager.newLine(40,top,520,80,item.epc))
            top += 35
        }

        val zplData = ZPLCommandManager.endLine(commandBuilder,top)

        ZPLCommandManager.sendZplOverBluetooth(activity as Activity,printerList,zplData)
    }


    private fun checkPermission(){
        // Below Android 12 the Bluetooth permissions are granted at install time, so the code goes
        // straight to checking the adapter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            checkEnableBluetooth()
        } else {
            // On Android 12 and later all three runtime permissions must be granted. Otherwise
            // they are requested, and the launcher callback continues the chain.
            bluetoothPermissionList = arrayOf(Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.BLUETOOTH_ADVERTISE)
            if (checkMultiPermissionGranted(bluetoothPermissionList)) {
                checkEnableBluetooth()
            } else requestPermissions()
        }
    }

    private fun requestPermissions(){
        activityResultLauncher.launch(bluetoothPermissionList)
    }

    /**
     * Returns false at the first permission not granted, and true for an empty array.
     */
    private fun checkMultiPermissionGranted(permissionsList: Array<String>): Boolean {
        for (permission: String in permissionsList) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            } else {
                return false
            }
        }
        return true
    }

    private fun checkEnableBluetooth() {
        val bluetoothManager :BluetoothManager = requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // An enabled adapter goes straight to the printer dialog; otherwise the user is first
        // asked to turn Bluetooth on.
        if (bluetoothManager.adapter.isEnabled) {
            showPrinterDialog()
        } else {
            enableBluetooth()
        }
    }

    private fun enableBluetooth(){
        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        // Only an OK result continues to the printer dialog; any other result shows a reminder to
        // enable Bluetooth.
        activityLauncher.launch(enableBtIntent) { result ->
            if (result.resultCode != AppCompatActivity.RESULT_OK) {
                ShowMessageSnackBar(getString(R.string.enable_bt))
            } else showPrinterDialog()
        }
    }
}
