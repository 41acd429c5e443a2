/*
 * Binds the views of the camera layout. inflate builds activity_camera and passes its root to
 * bind, which looks up each of the eight required children by id, in a fixed order. The first id
 * not found breaks out of the labelled block and is reported by resource name in a
 * NullPointerException. So a layout lacking any of these views fails at bind time, not on first
 * use. Callers then reach the views through the public final fields and the root through getRoot.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

/**
 * Holds the views of R.layout.activity_camera: the live preview, the capture row, and the
 * retake/save row with the captured photo that replace it after a shot.
 */
public final class ActivityCameraBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the inflated root to FrameLayout before storing it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PreviewView camera;

  @NonNull
  public final ImageView cancelPhoto;

  @NonNull
  public final ImageView captureImg;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final LinearLayout llTakePhoto;

  @NonNull
  public final ImageView savePhoto;

  /**
   * Private: instances come only from bind, after every view has been found.
   */
  private ActivityCameraBinding(@NonNull FrameLayout rootView, @NonNull PreviewView camera,
      @NonNull ImageView cancelPhoto, @NonNull ImageView captureImg, @NonNull ImageView close,
      @NonNull ImageView ivPhoto, @NonNull LinearLayout llButtons,
      @NonNull LinearLayout llTakePhoto, @NonNull ImageView savePhoto) {
    this.rootView = rootView;
    this.camera = camera;
    this.cancelPhoto = cancelPhoto;
    this.captureImg = captureImg;
    this.close = close;
    this.ivPhoto = ivPhoto;
    this.llButtons = llButtons;
    this.llTakePhoto = llTakePhoto;
    this.savePhoto = savePhoto;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout params are not applied, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when attachToParent is true, so the returned view is the layout
    // root and not the parent. It is then added by hand, which means a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the view that was missing.
    int id;
    // Every failed lookup breaks out of this block; when all views are found the block ends in the
    // return, so the throw below is reached only on a missing view.
    missingId: {
      id = R.id.camera;
      PreviewView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.cancelPhoto;
      ImageView cancelPhoto = ViewBindings.findChildViewById(rootView, id);
      if (cancelPhoto == null) {
        break missingId;
      }

      id = R.id.captureImg;
      ImageView captureImg = ViewBindings.findChildViewById(rootView, id);
      if (captureImg == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.llButtons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.llTakePhoto;
      LinearLayout llTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (llTakePhoto == null) {
        break missingId;
      }

      id = R.id.savePhoto;
      ImageView savePhoto = ViewBindings.findChildViewById(rootView, id);
      if (savePhoto == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of activity_camera is not a FrameLayout.
      return new ActivityCameraBinding((FrameLayout) rootView, camera, cancelPhoto, captureImg,
          close, ivPhoto, llButtons, llTakePhoto, savePhoto);
    }
    // getResourceName gives the full resource name, so a layout without the close view yields a
    // message ending in id/close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
