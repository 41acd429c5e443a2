/*
 * Shows a live back-camera preview, captures one still to a file, and lets the user keep or
 * discard it; keeping it returns the file's absolute path as the activity result. onCreate checks
 * the camera permission and either starts the camera or asks for it, and startCamera binds the
 * preview and an ImageCapture use case once the provider is ready. A button tap or hardware key
 * runs takePhoto, which writes to photoFile and then calls updateUI(false) to show the photo.
 * Cancel calls updateUI(true) to delete the file and restore the preview. imageCapture, photoFile
 * and isButtonClick are the state these steps share.
 */
package com.welnonex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.AppApplication;
import com.R;
import com.solrovan.ActivityCameraBinding;
import com.google.common.util.concurrent.ListenableFuture;
import com.helper.ImageHelper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraActivity extends BaseActivity {
    /**
     * Created at the end of onCreate and shut down in onPause.
     */
    private ExecutorService cameraExecutor;
    private ActivityCameraBinding viewBinding;
    /**
     * Read by allPermissionsGranted; the camera is the only permission this screen asks for.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    /**
     * Lets onRequestPermissionsResult recognise the answer to this activity's own request.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 10;
    /**
     * Stays null until the listener in startCamera binds the use cases, and takePhoto returns
     * early while it is null.
     */
    private ImageCapture imageCapture = null;
    /**
     * File of the current capture: takePhoto sets it, updateUI(true) deletes and clears it, and
     * the save button returns its path.
     */
    private File photoFile = null;
    private ProcessCameraProvider cameraProvider;
    /**
     * Set by a hardware-key press and cleared by every outcome of takePhoto, so held-down or
     * repeated key events start only one capture.
     */
    private boolean isButtonClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewBinding = ActivityCameraBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());
        // When permission is already granted the camera starts at once; otherwise it starts from
        // onRequestPermissionsResult after the user answers.
        if (allPermissionsGranted()) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(
                    this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }

        // COMPATIBLE mode makes PreviewView draw through a TextureView rather than a SurfaceView.
        viewBinding.camera.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
        viewBinding.captureImg.setOnClickListener(v -> takePhoto());
        // Discards the shown photo and goes back to the live preview.
        viewBinding.cancelPhoto.setOnClickListener(v -> updateUI(true));

        // Save is only visible after updateUI(false) has shown a captured photo, so photoFile
        // holds that capture here.
        viewBinding.savePhoto.setOnClickListener(v -> {
            Intent mIntent = new Intent();
            mIntent.putExtra("selectedPhoto", photoFile.getAbsolutePath());
            setResult(Activity.RESULT_OK, mIntent);
            finish();
        });

        viewBinding.close.setOnClickListener(v -> finish());

        cameraExecutor = Executors.newSingleThreadExecutor();
        AppApplication.getInstance().disableAllState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraExecutor.shutdown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A hardware key with code 134 presses the capture button. isButtonClick blocks repeated
        // key events until the capture ends or is skipped.
        if (keyCode == 134 && !isButtonClick) {
            isButtonClick = true;
            // performClick runs the same listener as a tap, so the key and touch paths share
            // takePhoto.
            viewBinding.captureImg.performClick();
        }
        // The key still goes to the default handling, whether or not it started a capture.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                startCamera();
            } else {
                // Without the camera permission the screen cannot work, so it shows a message and
                // closes.
                ShowMessageSnackBar(getString(R.string.check_permission));
                finish();
            }
        }
    }

    private boolean allPermissionsGranted() {
        // Returns false at the first permission not granted, and true when every one is granted.
        for (String it : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this,
                    it) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);

        // The listener runs on the main executor, which is the thread bindToLifecycle must be
        // called from.
        cameraProviderFuture.addListener(() -> {
            try {
                // get() does not wait here, because the listener only runs after the future has
                // completed.
                cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();

                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(viewBinding.camera.getSurfaceProvider());

                imageCapture = new ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .build();

                CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;

                // Clears use cases from any earlier bind, so a second call to startCamera does not
                // leave a previous binding in place.
                cameraProvider.unbindAll();
                // Tying the binding to this activity's lifecycle makes the camera open and close
                // with the activity.
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture);

            } catch (Exception e) {
                e.printStackTrace();
                ShowMessageSnackBar(getString(R.string.failed_to_take_a_photo_message));
                finish();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private void takePhoto() {
        if (imageCapture == null) {
            isButtonClick = false;
            return;
        }

        // Disabled so a second tap cannot start another capture while one is in flight. It is
        // enabled again by updateUI(true) on cancel or capture error, or below when no file could be made.
        viewBinding.captureImg.setEnabled(false);

        ImageCapture imageCapture = this.imageCapture;

        try {
            // On IOException photoFile keeps its earlier value, which is null at start and after a
            // cancel, so the check below ends the attempt.
            photoFile = ImageHelper.createImageFile();
        } catch (IOException e) {
            //had trouble in creating file to save photo
            e.printStackTrace();
        }

        // Re-enables the button and clears the key guard so the user can try again.
        if (photoFile == null) {
            viewBinding.captureImg.setEnabled(true);
            isButtonClick = false;
            return;
        }

        ImageCapture.OutputFileOptions outputOptions = new ImageCapture.OutputFileOptions.Builder(photoFile).build();
        // Both callbacks run on the main executor. Success swaps the preview for the photo; an
        // error deletes the file and restores the preview. Both paths clear isButtonClick.
        imageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(this), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                // updateUI(false) keeps the capture button disabled until the photo is cancelled.
                updateUI(false);
                isButtonClick = false;
            }

            @Override
            public void onError(@NonNull ImageCaptureException e) {
                e.printStackTrace();
                updateUI(true);
                isButtonClick = false;
            }
        });
    }

    /**
     * true restores the live camera, deletes the file and enables capture. false shows the saved
     * photo with the keep and discard buttons and leaves capture disabled.
     */
    private void updateUI(boolean state) {
        runOnUiThread(() -> {
            viewBinding.captureImg.setEnabled(state);
            if (state) {
                viewBinding.camera.setVisibility(View.VISIBLE);
                viewBinding.llTakePhoto.setVisibility(View.VISIBLE);
                viewBinding.llButtons.setVisibility(View.GONE);
                viewBinding.ivPhoto.setVisibility(View.GONE);
                // The file may not exist if the capture failed before writing, so it is only
                // deleted when present.
                if (photoFile != null && photoFile.exists()) {
                    photoFile.delete();
                }
                photoFile = null;
            } else {
                if (photoFile != null) {

                    Bitmap myBitmap;
                    try {
                        Bitmap photo = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                        // rotateImage gets both the path and the decoded bitmap. If it throws
                        // IOException, the bitmap decoded without rotation is shown instead.
                        myBitmap = ImageHelper.rotateImage(photoFile.getAbsolutePath(), photo);
                    } catch (IOException e) {
                        myBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                    }

                    viewBinding.ivPhoto.setImageBitmap(myBitmap);
                    // INVISIBLE, unlike GONE, keeps the preview's space in the layout while the
                    // photo is shown.
                    viewBinding.camera.setVisibility(View.INVISIBLE);
                    viewBinding.llTakePhoto.setVisibility(View.INVISIBLE);
                    viewBinding.llButtons.setVisibility(View.VISIBLE);
                    viewBinding.ivPhoto.setVisibility(View.VISIBLE);
                } else {
                    ShowMessageSnackBar(getString(R.string.failed_to_take_a_photo_message));
                }
            }
        });
    }
}
