/*
 * Runs a foreground service that stores the device's GPS position and starts a route sync every
 * five minutes. onCreate sets up the location manager, the notification channel and the database
 * helper. With fine location permission it then starts GPS updates and the sync loop; without it,
 * the service stops itself. onStartCommand copies driver and route details from the Intent into
 * fields and shows the ongoing notification built from them. Each GPS fix overwrites latitude and
 * longitude and inserts a JSON location record through DatabaseHelper on an RxJava io thread, and
 * onDestroy tears all three mechanisms down.
 */
package com.soltezo.service

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import com.R
import com.sellebex.Constants
import com.database.DatabaseHelper
import com.helper.LogHelper
import com.helper.SyncHelper
import com.helper.TimeHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class LocationForegroundService : Service() {
  private lateinit var locationManager: LocationManager

  /**
   * This field and the other detail fields below are filled in onStartCommand and stay null only
   * when the Intent is null.
   */
  private var driverId: Int? = null

  /**
   * Seeded from the Intent, then overwritten by every GPS fix together with longitude.
   */
  private var latitude: Double? = null

  private var longitude: Double? = null

  private var routeName: String? = null

  private var vehicleName: String? = null

  private var vehicleLicense: String? = null

  private var routeId: Int? = null

  private var addressName: String? = null

  private var customerName: String? = null

  private var routeType: Int? = null

  private var officeId: Int? = null

  private var message: String? = null

  private lateinit var databaseHelper: DatabaseHelper

  /**
   * Runs the periodic sync loop off the main thread; its Job is kept in serviceJob so onDestroy
   * can cancel it.
   */
  private val serviceScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

  /**
   * Collects the database insert subscriptions so onDestroy can drop any that are still pending.
   */
  private val databaseDisposable: CompositeDisposable = CompositeDisposable()

  private var serviceJob: Job? = null

  private val locationListener: LocationListener = object : LocationListener {
    // Coordinates are stored before sending, because sendLocationInfoToServer reads the fields
    // rather than taking the Location.
    override fun onLocationChanged(location: Location) {
      latitude = location.latitude
      longitude = location.longitude
      sendLocationInfoToServer()
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }
  }

  override fun onBind(intent: Intent?): IBinder? = null

  // Triggered when service is created
  override fun onCreate() {
    super.onCreate()
    locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    createNotificationChannel()
    databaseHelper = DatabaseHelper.getInstance(this)

    // startLocationUpdates suppresses the MissingPermission lint check and relies on this check.
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      startLocationUpdates()
      startPeriodicLocationUpdates()
    } else {
      stopSelf()
    }
  }

  private fun createNotificationChannel() {
    // Notification channels exist only from API 26, so older versions skip creating one.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val channel = NotificationChannel(
        CHANNEL_ID,
        CHANNEL_NAME,
        NotificationManager.IMPORTANCE_HIGH
      )
      channel.description = CHANNEL_DESCRIPTION
      val notificationManager = getSystemService(NotificationManager::class.java) as NotificationManager
      notificationManager.createNotificationChannel(channel)
    }
  }

  private fun createNotification(): Notification {
    var tempRouteName = routeName ?: ""
    // The arrived-to-office and cancelled types get fixed titles; every other type puts the route
    // name into the title, or an empty string when it is null.
    val title = when (routeType) {
      Constants.LocationInfoType.ARRIVED_TO_OFFICE.code -> {
        getString(R.string.service_notification_title2)
      }

      Constants.LocationInfoType.CANCELLED.code -> {
        getString(R.string.service_notification_title3)
      }

      else -> {
        getString(R.string.service_notification_title, tempRouteName)
      }
    }

    // Set only for a non-blank license; for example, vehicle "Van" with license "AB1" gives "Van
    // (AB1)".
    var tempVehicleName: String? = null
    vehicleLicense?.let {
      if (it.isBlank()) {
        return@let
      }
      tempVehicleName = "$vehicleName ($vehicleLicense)"
    }
    // This starting value matters only as the fallback vehicle info in the else branch, when there
    // is no license text.
    var tempMessage: String = vehicleName ?: ""
    tempMessage = when (routeType) {
      Constants.LocationInfoType.ARRIVED_TO_OFFICE.code -> {
        getString(R.string.service_notification_message3)
      }

      Constants.LocationInfoType.CANCELLED.code -> {
        getString(R.string.service_notification_message4)
      }

      else -> {
        generateNotificationMessage(addressName, customerName, tempVehicleName ?: tempMessage)
      }
    }

    val notification = NotificationCompat.Builder(this, CHANNEL_ID)
      .setContentTitle(title)
      .setContentText(tempMessage)
      .setSmallIcon(R.drawable.navigation_icon)
      .setOngoing(true)
      .setPriority(NotificationCompat.PRIORITY_HIGH)
      .apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
          // On API 31 and above, this asks the system to show the notification at once instead of
          // deferring it.
          foregroundServiceBehavior = NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE
        }
      }
      .build()

    return notification
  }

  private fun generateNotificationMessage(addressName: String?, customerName: String?, vehicleInfo: String): String {
    // When either name is null or empty, the message carries only the vehicle info.
    if (addressName.isNullOrEmpty() || customerName.isNullOrEmpty()) {
      return getString(R.string.service_notification_message2, vehicleInfo)
    }
    return getString(R.string.service_notification_message, vehicleInfo, generateAddressString(addressName, customerName))
  }

  private fun generateAddressString(addressName: String, customerName: String): String {
    // Avoids repeating a name: "Depot"/"Depot" gives "Depot", while "Main St"/"Acme" gives "Main
    // St Acme".
    if (addressName == customerName) {
      return customerName
    }
    return "$addressName $customerName"
  }

  @SuppressLint("MissingPermission")
  private fun startLocationUpdates() {
    // Requests a GPS fix at most every 60 seconds with no distance threshold. Because the call
    // comes from onCreate, callbacks use the main thread's Looper.
    locationManager.requestLocationUpdates(
      LocationManager.GPS_PROVIDER, // Use GPS provider (prioritized for accuracy)
      60000L, // Minimum time interval between updates in milliseconds
      0f, // Minimum distance (in meters) between updates
      locationListener // Listener to receive location updates
    )
  }

  private fun stopLocationUpdates() {
    // Must pass the same listener instance that was registered, or updates continue.
    locationManager.removeUpdates(locationListener)
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // Missing extras fall back to 0, or -1 for officeId. START_REDELIVER_INTENT makes the system
    // redeliver the last Intent after the process is killed, so these fields are restored on
    // restart.
    driverId = intent?.getIntExtra("driverId", 0)
    latitude = intent?.getDoubleExtra("latitude", 0.0)
    longitude = intent?.getDoubleExtra("longitude", 0.0)
    routeName = intent?.getStringExtra("routeName")
    vehicleName = intent?.getStringExtra("vehicleName")
    vehicleLicense = intent?.getStringExtra("vehicleLicense")
    routeId = intent?.getIntExtra("routeId", 0)
    addressName = intent?.getStringExtra("addressName")
    customerName = intent?.getStringExtra("customerName")
    routeType = intent?.getIntExtra("routeType", 0)
    officeId = intent?.getIntExtra("officeId", -1)
    message = intent?.getStringExtra("message")
    // Reuses id 1, so each start command replaces the notification with the new details.
    startForeground(1, createNotification())
    return Service.START_REDELIVER_INTENT
  }

  private fun sendLocationInfoToServer() {
    val time = TimeHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss")
    val requestParams = JSONObject()
    try {
      // A null field leaves its key out of the JSON, since JSONObject.put with a null value
      // removes the mapping. If a put throws, the partly filled object is still inserted below.
      requestParams.put("id", driverId)
      requestParams.put("routeid", routeId)
      requestParams.put("officeid", officeId)
      requestParams.put("lat", latitude)
      requestParams.put("lng", longitude)
      requestParams.put("type", Constants.LocationInfoType.LOCATION_INFO.code)
      requestParams.put("time", time)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
    // The insert result is ignored and failures are only logged; the subscription is kept so
    // onDestroy can clear it.
    val disposable = Single.fromCallable {
      databaseHelper.insertLocation(requestParams)
    }.subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        {
        }, {
          LogHelper.writeLogData(it.message)
        }
      )
    databaseDisposable.add(disposable)
  }

  private fun startPeriodicLocationUpdates() {
    serviceJob = serviceScope.launch {
      // Each pass waits five minutes before syncing, so the first sync comes five minutes after
      // start. Cancelling during delay ends the loop.
      while (isActive) {
        delay(300000L)
        makePeriodicNetworkCall()
      }
    }
  }

  private fun makePeriodicNetworkCall() {
    SyncHelper.getInstance().syncRouteData(false)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Removes the listener first, so no new inserts are queued, then drops pending inserts and
    // stops the sync loop.
    stopLocationUpdates()
    databaseDisposable.clear()
    serviceJob?.cancel()
  }

  companion object {
    /**
     * The notification builder uses the same id, so this id must match the channel created in
     * createNotificationChannel.
     */
    private const val CHANNEL_ID = "location_service_channel"
    private const val CHANNEL_NAME = "Location Service"
    private const val CHANNEL_DESCRIPTION = "Tracking location in the background"
  }
}
