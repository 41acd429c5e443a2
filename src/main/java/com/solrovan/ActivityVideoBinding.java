/*
 * Binds the views of the video recording layout. inflate builds activity_video and passes its root
 * to bind, which looks up each of the seven required children by id in a fixed order. The first
 * one missing is named in a NullPointerException; when all are found, the root is cast to
 * ConstraintLayout and everything is stored in public final fields. Callers reach the root through
 * getRoot.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;

/**
 * Holds the views of R.layout.activity_video. mediaReviewGroup is a constraint Group over the
 * cancel and save buttons, so the root has to be the ConstraintLayout that owns them.
 */
public final class ActivityVideoBinding implements ViewBinding {
  /**
   * Returned by getRoot; stored only after bind has cast it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final ImageView ivTakeVideo;

  @NonNull
  public final Group mediaReviewGroup;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final VideoView videoResult;

  /**
   * Private, so a binding exists only once bind has found every view.
   */
  private ActivityVideoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCancel,
      @NonNull ImageView ivClose, @NonNull ImageView ivSave, @NonNull ImageView ivTakeVideo,
      @NonNull Group mediaReviewGroup, @NonNull PreviewView previewView,
      @NonNull VideoView videoResult) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.ivClose = ivClose;
    this.ivSave = ivSave;
    this.ivTakeVideo = ivTakeVideo;
    this.mediaReviewGroup = mediaReviewGroup;
    this.previewView = previewView;
    this.videoResult = videoResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so bind receives the layout root itself. When attachToParent is
    // true the root is added to parent afterwards, which then must not be null.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up; after a break it is the id that was not found.
    int id;
    missingId: {
      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivSave;
      ImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.ivTakeVideo;
      ImageView ivTakeVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivTakeVideo == null) {
        break missingId;
      }

      // The Group is a helper view with its own id, looked up like any other child; without it the
      // bind fails here.
      id = R.id.mediaReviewGroup;
      Group mediaReviewGroup = ViewBindings.findChildViewById(rootView, id);
      if (mediaReviewGroup == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.videoResult;
      VideoView videoResult = ViewBindings.findChildViewById(rootView, id);
      if (videoResult == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of activity_video is not a ConstraintLayout.
      return new ActivityVideoBinding((ConstraintLayout) rootView, ivCancel, ivClose, ivSave,
          ivTakeVideo, mediaReviewGroup, previewView, videoResult);
    }
    // For example, a layout without the videoResult view gives a message ending in id/videoResult.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
