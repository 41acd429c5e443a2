/*
 * Collects build, hardware, storage, sensor, battery and network details of the running device and
 * shows each one as a "Label: value" line whose label is bold. onCreateView inflates the view
 * binding, and onViewCreated calls setUi, which calls each getter in turn and passes its result
 * through getBoldLabelText before putting it in a TextView. The binding exists only between
 * onCreateView and onDestroyView, so setUi and every use of binding must run inside that window.
 * Several getters return a localized explanatory string instead of a value when the API level,
 * permissions or hardware prevent the read.
 */
package com.test

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.R
import com.solrovan.FragmentInfoDeviceBinding
import java.io.File
import java.net.NetworkInterface

class InfoDeviceFragment : Fragment() {

    private var _binding: FragmentInfoDeviceBinding? = null
    /**
     * Non-null view of _binding. It throws NullPointerException if read before onCreateView or
     * after onDestroyView.
     */
    private val binding get() = _binding!!


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInfoDeviceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setUi runs here because the bound views exist by now. All reads happen synchronously on
        // the main thread, including reading /proc/cpuinfo and listing every sensor.
        setUi()
    }

    /**
     * Each value is turned into text here. The storage pair becomes "Total: X MB - Available: Y
     * MB", and the camera and sensor lists are joined with ", " into single lines.
     */
    private fun setUi() {
        binding.tvBrand.text = getBoldLabelText("Brand", Build.BRAND)
        binding.tvModel.text = getBoldLabelText("Model", Build.MODEL)
        binding.tvManufacturer.text = getBoldLabelText("Manufacturer", Build.MANUFACTURER)
        binding.tvDevice.text = getBoldLabelText("Device", Build.DEVICE)
        binding.tvProduct.text = getBoldLabelText("Product", Build.PRODUCT)
        binding.tvHardware.text = getBoldLabelText("Hardware", Build.HARDWARE)
        binding.tvBoard.text = getBoldLabelText("Board", Build.BOARD)
        binding.tvBootloader.text = getBoldLabelText("Bootloader", Build.BOOTLOADER)
        binding.tvDisplay.text = getBoldLabelText("Display", Build.DISPLAY)
        binding.tvVersionRelease.text = getBoldLabelText("Version Release", Build.VERSION.RELEASE)
        binding.tvSDKVersion.text = getBoldLabelText("SDK Version", Build.VERSION.SDK_INT.toString())
        binding.tvSerial.text = getBoldLabelText("Serial", getDeviceSerialNumber())
        binding.tvCPU.text = getBoldLabelText("CPU", getCPUInfo())
        binding.tvTotalRAM.text = getBoldLabelText("Total RAM", getTotalRAM())
        val storageInfo = getStorageInfo()
        binding.tvStorage.text = getBoldLabelText("Storage", "${storageInfo.first} - ${storageInfo.second}")
        binding.tvScreen.text = getBoldLabelText("Screen", getScreenInfo(requireContext()))
        binding.tvCamera.text = getBoldLabelText("Camera", getCameraInfo(requireContext()).joinToString(", "))
        binding.tvSensors.text = getBoldLabelText("Sensors", getAllSensors().joinToString(", "))
        binding.tvBattery.text = getBoldLabelText("Battery", getBatteryInfo())
        binding.tvBluetooth.text = getBoldLabelText("Bluetooth", getBluetoothInfo())
        binding.tvMacAddress.text = getBoldLabelText("MAC Address", getMacAddress(requireContext()))
        binding.tvMacAddressFromInterface.text = getBoldLabelText("MAC Address From Interface", getMacAddressFromInterface())
    }

    @SuppressLint("HardwareIds")
    fun getDeviceSerialNumber(): String {
        // Si API 29+ (Q), on renvoie un texte d'information
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getString(R.string.device_serial_number_info)
        }

        // Pour les APIs plus anciennes, Build.getSerial() peut être utilisé si autorisé (API 26+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Used only on API 26 to 28. Without READ_PHONE_STATE the second info string is
            // returned, a SecurityException from getSerial gives the third, and any other
            // exception gives unexpected_error followed by its message.
            try {
                if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    return Build.getSerial() // Requiert la permission READ_PHONE_STATE
                } else {
                    return getString(R.string.device_serial_number_info_2)
                }
            } catch (e: SecurityException) {
                return getString(R.string.device_serial_number_info_3)
            } catch (e: Exception) {
                return getString(R.string.unexpected_error) + ": " + e.localizedMessage
            }
        }


        // Pour API < 26, on utilisait Build.SERIAL (déprécié, peut être "unknown")
        return Build.SERIAL?.takeIf { it != Build.UNKNOWN } ?: getString(R.string.device_serial_number_info_4)
    }

    private fun getCPUInfo(): String {
        val file = File("/proc/cpuinfo")
        // Returns the whole file text, which has one block per core on multi-core devices, so the
        // CPU line can be long. The cpu_info string is returned only when the file is absent.
        return if (file.exists()) file.readText() else getString(R.string.cpu_info)
    }

    private fun getTotalRAM(): String {
        val activityManager =
            requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // totalMem is in bytes, and integer division by 1,048,576 truncates. For example,
        // 3,987,000,000 bytes shows as "3802 MB".
        return "${memoryInfo.totalMem / (1024 * 1024)} MB"
    }

    private fun getStorageInfo(): Pair<String, String> {
        val stat = StatFs(Environment.getDataDirectory().path)
        // Both figures come from the data partition and are truncated to whole MiB. availableBytes
        // counts only the space usable by this app, so it can be lower than the raw free space.
        val totalStorage = stat.totalBytes / (1024 * 1024)
        val freeStorage = stat.availableBytes / (1024 * 1024)
        return Pair("Total: $totalStorage MB", "Available: $freeStorage MB")
    }

    private fun getScreenInfo(context: Context): String {
        val displayMetrics = context.resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        val density = displayMetrics.densityDpi
        return "Resolution: $width x $height, Density: $density dpi"
    }

    private fun getCameraInfo(context: Context): List<String> {
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val cameraIds = cameraManager.cameraIdList
        val cameraInfo = mutableListOf<String>()

        for (id in cameraIds) {
            val characteristics = cameraManager.getCameraCharacteristics(id)
            val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
            // Any value other than LENS_FACING_FRONT, including an external lens or a null
            // characteristic, is labeled "Back".
            val facingString = if (facing == CameraCharacteristics.LENS_FACING_FRONT) "Front" else "Back"
            cameraInfo.add("Camera ID: $id, Facing: $facingString")
        }
        return cameraInfo
    }

    private fun getAllSensors(): List<String> {
        val sensorManager =
            requireContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensors = sensorManager.getSensorList(Sensor.TYPE_ALL)
        // The number in parentheses is the numeric Sensor type constant, so an accelerometer shows
        // its vendor name followed by "(1)".
        return sensors.map { "${it.name} (${it.type})" }
    }

    private fun getBatteryInfo(): String {
        val batteryStatus: Intent? =
            requireContext().registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        // Dividing by a Float keeps the result fractional. For example, level 45 and scale 100
        // give 4500 / 100.0 = 45.0, shown as "45.0%".
        val batteryPct = level * 100 / scale.toFloat()
        return "Battery Level: $batteryPct%"
    }

    @SuppressLint("MissingPermission")
    fun getBluetoothInfo(): String {
        val bluetoothManager =
            requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothManager.adapter

        // The adapter is null on devices without Bluetooth. Reading name or address without the
        // needed Bluetooth permission throws SecurityException, which is mapped to the unavailable
        // string.
        if (bluetoothAdapter != null) {
            try {
                val name = bluetoothAdapter.name // Nom du Bluetooth
                val address = bluetoothAdapter.address

                return "Bluetooth Name: $name, Address: $address"
            } catch (e: SecurityException) {
                return getString(R.string.unavailable)
            }
        } else {
            return getString(R.string.bluetooth_info)
        }
    }


    fun getMacAddress(context: Context): String {
        // On API 30 and above only an explanatory string is returned. Below that, the WifiInfo
        // address is read: the fixed value "02:00:00:00:00:00", which the platform reports when it
        // withholds the address, maps to the second info string, and a null address maps to the
        // third.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getString(R.string.mac_address_info_1)
        } else {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            return wifiManager.connectionInfo.macAddress?.
            let { adress -> if (adress == "02:00:00:00:00:00") getString(R.string.mac_address_info_2) else adress
            }
                ?: getString(R.string.mac_address_info_3)
        }
    }

    private fun getMacAddressFromInterface(): String {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            // Only the first interface named wlan0, ignoring case, is used. If none matches, the
            // loop ends and the method falls through to the unavailable string.
            for (intf in interfaces) {
                if (intf.name.equals("wlan0", ignoreCase = true)) {
                    val macBytes = intf.hardwareAddress ?: return getString(R.string.unavailable)
                    // %02X on a Byte prints it unsigned as two uppercase hex digits, so 10 becomes
                    // "0A" and -1 becomes "FF". A six-byte address yields six groups joined by
                    // colons.
                    return macBytes.joinToString(":") { String.format("%02X", it) }
                }
            }
        } catch (e: Exception) {
            // Any exception, such as a SocketException from listing interfaces, is logged and then
            // leads to the unavailable string below.
            e.printStackTrace()
        }
        return getString(R.string.unavailable)
    }

    private fun getBoldLabelText(name : String, value : String): SpannableString {
        val MacAddressTvValue = "$name: $value"
        val spannableString = SpannableString(MacAddressTvValue)
            // The span runs from 0 to name.length + 1, end exclusive, so it covers the label and
            // colon but not the following space. For "Brand: X" it spans 0 to 6 and bolds
            // "Brand:".
            spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            name.length + 1, // Le libellé et les deux-points en gras
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the reference is cleared here to release the
        // destroyed view hierarchy. After this, reading binding throws until onCreateView runs
        // again.
        _binding = null
    }
}
