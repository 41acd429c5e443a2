/*
 * Collects a report about an interruption on a route: the user picks a category, edits the title
 * and description, can attach photos and one video, and saves the report locally with the device's
 * last known location. Category buttons set the title and type, then swap the category group for
 * the input group. The camera and video activities return results through activityLauncher, which
 * fill photoList and videoUri. On save, reportInterrupted builds an InterruptedItem from these
 * shared fields and reportInterruptedToLocal writes it on an IO thread. Location is fetched when
 * the view is created and again after a permission grant; saving is refused while it is null.
 */
package com.soltezo.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.welnonex.CameraActivity;
import com.welnonex.video.VideoActivity;
import com.welnonex.video.VideoExtension;
import com.quarevex.BaseFragment;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.textfield.TextInputEditText;
import com.helper.ImageHelper;
import com.helper.LogHelper;
import com.helper.TimeHelper;
import com.manager.WrapContentLinearLayoutManager;
import com.soltezo.adapter.ImageAdapter;
import com.soltezo.item.InterruptedItem;
import com.soltezo.item.InterruptedType;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InterruptedReportFragment extends BaseFragment implements View.OnClickListener {
    private Activity activity;
    private Group gCategory;
    private Group gInput;
    private TextInputEditText etTitle;
    private TextInputEditText etText;
    private VideoView videoView;
    private ImageAdapter imageAdapter;
    /**
     * Stays -1 unless the arguments carry a route_id other than -1.
     */
    private int routeId = -1;
    private int officeId = -1;
    /**
     * Base64 photos, newest first, passed to ImageAdapter; each insert here is followed by a
     * notify call so the list and the adapter agree.
     */
    private final List<String> photoList = new ArrayList<>();
    /**
     * Preset by the category buttons, then overwritten on save with whatever etTitle holds.
     */
    private String title = "";
    /**
     * Null until a category button is clicked; reportInterrupted reads its value.
     */
    private InterruptedType interruptedType;
    /**
     * Null means no video is attached; a new VideoActivity result replaces any earlier video.
     */
    private Uri videoUri = null;
    /**
     * Null until getLastLocation succeeds with a location; reportInterrupted refuses to save while
     * it is null.
     */
    private Location currentLocation;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Holds the database subscriptions so onDestroyView can drop their callbacks before they touch
     * a destroyed view.
     */
    private final CompositeDisposable databaseDisposable = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Both barcode actions are hidden on this screen; the menu is expected to already contain
        // them.
        menu.findItem(R.id.action_barcode).setVisible(false);
        menu.findItem(R.id.action_multi_barcode).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_interrupted, container, false);
        activity = getActivity();
        view.findViewById(R.id.btnPrintPhoto).setOnClickListener(this);
        view.findViewById(R.id.btnTakeVideo).setOnClickListener(this);
        view.findViewById(R.id.fabSave).setOnClickListener(this);
        view.findViewById(R.id.btnBreak).setOnClickListener(this);
        view.findViewById(R.id.btnGas).setOnClickListener(this);
        view.findViewById(R.id.btnTraffic).setOnClickListener(this);
        view.findViewById(R.id.btnFault).setOnClickListener(this);
        view.findViewById(R.id.btnOther).setOnClickListener(this);

        videoView = view.findViewById(R.id.videoResult);

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity);
        // Runs after activity and fusedLocationProviderClient are set, because fetchLocation uses
        // both.
        fetchLocation();

        if (getArguments() != null) {
            // A missing route_id and an explicit -1 both leave routeId at its default.
            int id = getArguments().getInt("route_id", -1);
            if (id != -1) {
                routeId = id;
            }
            officeId = getArguments().getInt("office_id", -1);
        }

        imageAdapter = new ImageAdapter(activity, photoList);
        RecyclerView rvImage = view.findViewById(R.id.rvImage);
        rvImage.setLayoutManager(new WrapContentLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rvImage.setAdapter(imageAdapter);

        gCategory = view.findViewById(R.id.llCategory);
        gInput = view.findViewById(R.id.rlInput);

        etTitle = view.findViewById(R.id.etTitle);
        etText = view.findViewById(R.id.etText);

        // The screen starts in category selection; updateUI switches it to the input form.
        gCategory.setVisibility(View.VISIBLE);
        gInput.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabSave:
                reportInterrupted();
                break;
            case R.id.btnBreak:
                title = getString(R.string.breakfast);
                interruptedType = InterruptedType.BREAK;
                updateUI();
                break;
            case R.id.btnGas:
                title = getString(R.string.gas);
                interruptedType = InterruptedType.REFUELLING;
                updateUI();
                break;
            case R.id.btnTraffic:
                title = getString(R.string.traffic);
                interruptedType = InterruptedType.TRAFFIC;
                updateUI();
                break;
            case R.id.btnFault:
                title = getString(R.string.fault);
                interruptedType = InterruptedType.FAILURE;
                updateUI();
                break;
            case R.id.btnOther:
                // "Other" leaves the title blank for the user to type; the other categories
                // prefill it from a string resource.
                title = "";
                interruptedType = InterruptedType.OTHER;
                updateUI();
                break;
            case R.id.btnPrintPhoto:
                takePhoto();
                break;
            case R.id.btnTakeVideo:
                takeVideo();
                break;
        }
    }


    /**
     * Shows the preset title in etTitle, where the user can still change it before saving.
     */
    private void updateUI() {
        gCategory.setVisibility(View.GONE);
        gInput.setVisibility(View.VISIBLE);

        etTitle.setText(title);
    }

    /**
     * CameraActivity returns a file path under "selectedPhoto"; on RESULT_OK the file is read into
     * Base64, then deleted, then the photo is shown.
     */
    private void takePhoto() {
        Intent intent = new Intent(activity, CameraActivity.class);
        activityLauncher.launch(intent, result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (result.getData() != null) {
                    String selectedPhoto = result.getData().getStringExtra("selectedPhoto");
                    String photo = ImageHelper.toBase64(selectedPhoto);
                    // The file is deleted whether or not the conversion returned a value, so a
                    // null result adds nothing and leaves no file behind.
                    ImageHelper.deleteFileIfExist(selectedPhoto);
                    if (photo != null) {
                        // Inserting at index 0 keeps the newest photo first; notifyItemInserted(0)
                        // matches that position.
                        photoList.add(0, photo);
                        imageAdapter.notifyItemInserted(0);
                    }
                }
            }
        });
    }

    private void takeVideo() {
        Intent intent = new Intent(activity, VideoActivity.class);
        activityLauncher.launch(intent, result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (result.getData() != null) {
                    // VideoActivity returns its URI under the same "selectedPhoto" key; the string
                    // is parsed into videoUri.
                    videoUri = Uri.parse(result.getData().getStringExtra("selectedPhoto"));
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setVideoURI(videoUri);
                    // Once the video is prepared, it plays one time with the sound muted.
                    videoView.setOnPreparedListener(mp -> {
                        mp.setLooping(false);
                        mp.start();
                        mp.setVolume(0f, 0f);
                    });
                }
            }
        });
    }

    /**
     * Gathers the form fields and the location into an InterruptedItem, then hands it to
     * reportInterruptedToLocal.
     */
    private void reportInterrupted() {
        String text = "";
        if (etText.getText() != null) {
            text = etText.getText().toString();
        }
        if (etTitle.getText() != null) {
            // Edits the user made to the title take precedence over the category preset.
            title = etTitle.getText().toString();
        }
        // Without a location nothing is saved and the form stays open, so the user can retry after
        // fetchLocation succeeds.
        if (currentLocation == null) {
            ShowMessageSnackBar(getString(R.string.dont_save_interrupted_for_no_location));
            return;
        }
        InterruptedItem item = new InterruptedItem();
        item.setId(routeId);
        item.setOfficeId(officeId);
        item.setDescription(text);
        item.setTitle(title);
        item.setType(interruptedType.getValue());
        item.setPhoto(photoList);
        item.setLatitude(currentLocation.getLatitude());
        item.setLongitude(currentLocation.getLongitude());
        item.setTime(TimeHelper.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        // With a video, both its URI and its file name are stored; otherwise both are empty
        // strings, which reportInterruptedToLocal treats as no video.
        if (videoUri != null) {
            item.setVideoUri(videoUri.toString());
            item.setUniqueVideoPath(VideoExtension.getFileNameFromUri(requireContext(), videoUri));
        } else {
            item.setVideoUri("");
            item.setUniqueVideoPath("");
        }
        reportInterruptedToLocal(item);
    }

    private void reportInterruptedToLocal(InterruptedItem item) {
        // Runs on an IO thread; the video row is inserted first, only when both video fields are
        // non-empty, and insertInterrupted's boolean decides the outcome.
        Disposable disposable = Single.fromCallable(() -> {
                    boolean isVideoUriNotEmpty = !item.getVideoUri().isEmpty();
                    boolean isUniqueVideoPathNotEmpty = !item.getUniqueVideoPath().isEmpty();
                    if (isVideoUriNotEmpty && isUniqueVideoPathNotEmpty) {
                        databaseHelper.insertInterruptedVideo(item.getUniqueVideoPath(), item.getVideoUri());
                    }
                    return databaseHelper.insertInterrupted(item);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result) {
                        ShowMessageSnackBar(getString(R.string.interrupted_success_message));
                        // On success the screen closes through back navigation; on a false result
                        // it stays open so the user can try again.
                        activity.onBackPressed();
                    } else {
                        ShowMessageSnackBar(getString(R.string.route_state_update_fail));
                    }
                }, error -> {
                    ShowMessageSnackBar(getString(R.string.route_state_update_fail));
                    // The log falls back to the generic failure text when the exception carries no
                    // message.
                    String errorMessage = error.getMessage() == null ? getString(R.string.route_state_update_fail) : error.getMessage();
                    LogHelper.writeLogData(errorMessage);
                });
        databaseDisposable.add(disposable);
    }

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created,
     * which registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String[]> requestMultiplePermissions = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
            result -> {
                // Location is fetched again if at least one requested permission was granted.
                // Otherwise currentLocation stays null and saving is refused.
                boolean anyIsGranted = false;
                for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                    if (entry.getValue()) {
                        anyIsGranted = true;
                    }
                }
                if (anyIsGranted) {
                    fetchLocation();
                }
            });

    private void fetchLocation() {
        // Either fine or coarse permission is enough; when both are missing, both are requested
        // and the callback above calls this method again.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestMultiplePermissions.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
            return;
        }
        // getLastLocation is asynchronous and may report null when no recent location is cached,
        // in which case currentLocation stays null.
        activity.runOnUiThread(() -> fusedLocationProviderClient.getLastLocation()
                .addOnSuccessListener(location -> currentLocation = location));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes pending database work but keeps the container usable if the view is
        // created again.
        databaseDisposable.clear();
    }
}
