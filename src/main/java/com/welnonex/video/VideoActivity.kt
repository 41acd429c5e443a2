/*
 * Records a short video with the back camera and hands its MediaStore URI back to the caller as an
 * activity result. On creation it checks the required permissions, requesting them if needed, and
 * only once they are granted binds a preview and a lowest-quality Recorder to the activity
 * lifecycle. The capture button, or the F4 key, toggles a single Recording whose start and
 * finalize events are reported to the view model. The view model's uiState flow then decides which
 * views show, switching between the live preview and looping playback of the saved file. Save
 * returns the URI, while close, cancel and back delete the saved file.
 */
package com.welnonex.video

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.KeyEvent
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.MediaStoreOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.welnonex.BaseActivity
import com.solrovan.ActivityVideoBinding
import com.helper.LogHelper
import com.helper.TimeHelper
import com.welnonex.video.VideoExtension.deleteMediaFile
import com.welnonex.video.VideoExtension.goneOfViewList
import com.welnonex.video.VideoExtension.visibleOfViewList
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class VideoActivity : BaseActivity() {

    private companion object {
        private const val MIME_TYPE = "video/mp4"
        /**
         * Written to the MediaStore row only above API 28, because the RELATIVE_PATH column exists
         * from API 29 on.
         */
        private const val RELATIVE_PATH = "Movies/RFTT"
        /**
         * Built once and used both for the request and as the filter in the result callback, so on
         * API 29 and later it holds just CAMERA and RECORD_AUDIO.
         */
        val REQUIRED_PERMISSIONS =
            mutableListOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
            ).apply {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }.toTypedArray()
    }

    /**
     * Assigned in onCreate before any listener, observer or camera callback touches the views.
     */
    lateinit var binding: ActivityVideoBinding

    private lateinit var cameraExecutor: ExecutorService
    /**
     * Non-null from the start of a capture until it is stopped or closed; takeVideo uses its
     * nullness to decide between starting and stopping.
     */
    private var recording: Recording? = null

    internal val viewModel: VideoViewModel by viewModels()
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    /**
     * Stays null until the camera provider listener runs, so taps on the capture button before
     * then do nothing.
     */
    private var videoCapture: VideoCapture<Recorder>? = null

    /**
     * Registered as a field initializer so the launcher exists before the activity reaches
     * STARTED, as the Activity Result API requires.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            // Only denials of the required permissions count
            val permissionGranted =
                permissions.isNotEmpty() && permissions.entries.all {
                    // An empty result map counts as a denial, so the camera does not start. A
                    // permission the system omits from the map is not treated as a denial here.
                    it.key !in REQUIRED_PERMISSIONS || it.value
                }
            // On denial the activity finishes without calling setResult, so the caller receives
            // RESULT_CANCELED.
            if (!permissionGranted) {
                ShowMessageSnackBar(getString(com.R.string.check_permission))
                finish()
                return@registerForActivityResult
            } else {
                startCamera()
            }
        }

    /**
     * Create binding and start take video process
     *
     * @param savedInstanceState: saved state of the activity
     **/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // If permissions are already held, the camera starts right away; binding is set first
        // because the provider listener later reads binding.previewView.
        permissionControl()
        initial()
        listenerViews()
        observeData()
        setupOnBackPressedCallback()
    }

    private fun initial() {
        // Created here and shut down in onDestroy.
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    /**
     * listen views
     **/
    private fun listenerViews() {
        binding.ivTakeVideo.setOnClickListener {
            takeVideo()
        }

        binding.ivSave.setOnClickListener {
            shareMediaPath()
        }

        binding.ivClose.setOnClickListener {
            // Finishing without a result means the caller sees a cancel, and the just-recorded
            // file does not survive.
            deleteFileIfExist()
            finish()
        }

        binding.ivCancel.setOnClickListener {
            // The activity stays open after the file is deleted and viewModel.cancel() is called,
            // so the user can record again.
            deleteFileIfExist()
            viewModel.cancel()
        }
    }

    /**
     * observe Data
     **/
    private fun observeData() =
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED, and it restarts each
            // time the activity returns to that state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    when {
                        state.isRecording -> {
                            arrayOf(binding.videoResult, binding.mediaReviewGroup).toList()
                                .goneOfViewList()
                            arrayOf(binding.previewView, binding.ivTakeVideo).toList()
                                .visibleOfViewList()
                            binding.ivTakeVideo.backgroundTintList =
                                ColorStateList.valueOf(
                                    ContextCompat.getColor(
                                        this@VideoActivity,
                                        com.R.color.red,
                                    ),
                                )
                        }

                        // Both conditions are needed; isVideoSaved with a null URI falls through
                        // to the else branch and shows the white-button preview.
                        state.isVideoSaved && state.videoUri != null -> {
                            arrayOf(binding.ivTakeVideo, binding.previewView).toList()
                                .goneOfViewList()
                            arrayOf(binding.videoResult, binding.mediaReviewGroup).toList()
                                .visibleOfViewList()
                            binding.videoResult.setVideoURI(state.videoUri)
                            // Set again on every emission of this state; playback loops until the
                            // view is hidden.
                            binding.videoResult.setOnPreparedListener { mediaPlayer ->
                                mediaPlayer.isLooping = true
                                mediaPlayer.start()
                            }
                        }

                        else -> {
                            arrayOf(binding.videoResult, binding.mediaReviewGroup).toList()
                                .goneOfViewList()
                            arrayOf(binding.previewView, binding.ivTakeVideo).toList()
                                .visibleOfViewList()
                            binding.ivTakeVideo.backgroundTintList =
                                ColorStateList.valueOf(
                                    ContextCompat.getColor(
                                        this@VideoActivity,
                                        com.R.color.white,
                                    ),
                                )
                        }
                    }
                }
            }
        }

    private fun deleteFileIfExist() {
        // Reads a snapshot of the current state, and the URI may be null when nothing has been
        // saved yet.
        val uri = viewModel.uiState.value.videoUri
        this.deleteMediaFile(uri)
    }

    /**
     * Return video uri as result
     **/
    private fun shareMediaPath() {
        // Calling toString on a null URI gives the text "null", which is what the extra then
        // holds.
        val selectedPhotoUri = viewModel.uiState.value.videoUri.toString()
        val intent = Intent()
        intent.putExtra("selectedPhoto", selectedPhotoUri)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?,
    ): Boolean {
        // F4 triggers the same start/stop toggle as a tap, and the event still goes to super for
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_F4) {
            binding.ivTakeVideo.performClick()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Setup On back pressed listener
     **/
    private fun setupOnBackPressedCallback() {
        onBackPressedCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // While recording, back ends the capture instead of leaving; the resulting
                    // Finalize event, delivered on the main executor, updates the state.
                    if (viewModel.uiState.value.isRecording) {
                        recording?.close()
                        recording = null
                    } else if (viewModel.uiState.value.isVideoSaved && viewModel.uiState.value.videoUri != null) {
                        deleteFileIfExist()
                        viewModel.cancel()
                        finish()
                    } else {
                        finish()
                    }
                }
            }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    /**
     * Take Video process
     **/
    private fun takeVideo() {
        // The local copy shadows the field so it can be used as non-null below.
        val videoCapture = videoCapture ?: return
        // Stopping finishes asynchronously: the URI arrives later in the Finalize event, but the
        // field is cleared now so the next tap starts a new recording.
        if (recording != null) {
            recording?.stop()
            recording = null
        } else {
            val currentTimeMillis =
                TimeHelper.getCurrentTime("ddMMyyyyHHmmssMs")
            val uniqueID = UUID.randomUUID().toString()
            // For example, "RFTT_VIDEO_" + formatted time + "_" + random UUID, so two starts with
            // the same timestamp still get distinct names.
            val name =
                buildString {
                    append("RFTT_VIDEO_")
                    append(currentTimeMillis)
                    append("_")
                    append(uniqueID)
                }

            val contentValues =
                ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                    put(MediaStore.MediaColumns.MIME_TYPE, MIME_TYPE)
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        put(MediaStore.Video.Media.RELATIVE_PATH, RELATIVE_PATH)
                    }
                }

            val mediaStoreOutputOptions =
                MediaStoreOutputOptions.Builder(
                    contentResolver,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                ).setContentValues(contentValues)
                    .build()

            // Events are delivered on the main executor, so the callback can update the view model
            // and views directly.
            recording =
                videoCapture.output
                    .prepareRecording(this, mediaStoreOutputOptions)
                    .apply {
                        // Audio is added only if RECORD_AUDIO is granted at this moment; otherwise
                        // the file is video-only.
                        if (
                            PermissionChecker.checkSelfPermission(
                                this@VideoActivity,
                                Manifest.permission.RECORD_AUDIO,
                            ) == PermissionChecker.PERMISSION_GRANTED
                        ) {
                            this.withAudioEnabled()
                        }
                    }.start(ContextCompat.getMainExecutor(this)) { recordEvent ->
                        when (recordEvent) {
                            is VideoRecordEvent.Start -> {
                                viewModel.isRecording(true)
                            }
                            is VideoRecordEvent.Finalize -> {
                                // On success the field is not touched here, because takeVideo or
                                // the back handler has already cleared it. On error it is closed
                                // and cleared, and recording is reported as false.
                                if (!recordEvent.hasError()) {
                                    val uri = recordEvent.outputResults.outputUri
                                    viewModel.videoIsSuccessSaved(uri)
                                } else {
                                    recording?.close()
                                    recording = null
                                    viewModel.isRecording(false)
                                }
                            }
                        }
                    }
        }
    }

    /**
     * Start camera for take video
     **/
    private fun startCamera() {
        // The provider arrives as a future, and the listener runs on the main thread once it
        // completes.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()

            val preview =
                Preview
                    .Builder()
                    .build()
                    .also {
                        it.setSurfaceProvider(binding.previewView.surfaceProvider)
                    }

            val recorder =
                Recorder.Builder()
                    .setQualitySelector(QualitySelector.from(Quality.LOWEST))
                    .build()
            videoCapture = VideoCapture.withOutput(recorder)

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            try {
                // Unbinding first keeps a repeated call from binding a second set of use cases to
                // the same lifecycle. Any binding failure is only logged.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    preview,
                    videoCapture,
                )
            } catch (e: Exception) {
                LogHelper.writeLogData(e)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * handle permission control
     **/
    private fun permissionControl() {
        // Every entry of REQUIRED_PERMISSIONS must be granted; if even one is missing, the whole
        // array is requested.
        if (allPermissionsGranted()) {
            startCamera()
        } else {
            requestPermissions()
        }
    }

    private fun requestPermissions() {
        activityResultLauncher.launch(REQUIRED_PERMISSIONS)
    }

    private fun allPermissionsGranted(): Boolean =
        REQUIRED_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED
        }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the single-thread executor created in initial once the activity is destroyed.
        cameraExecutor.shutdown()
    }
}
