/*
 * Gives typed, direct references to the views of the synchronization layout, whose root is a
 * ScrollView. Both inflate methods inflate that layout and hand its root to bind, which can also
 * take a root inflated elsewhere. bind looks up each required child by id in a fixed order and
 * passes them to the private constructor. If a view is missing, it throws and names the first id
 * it could not find, so a returned instance holds no null field.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Fields are final and assigned once, so an instance refers to one view tree only; a fresh tree
 * needs a fresh call to inflate or bind.
 */
public final class FragmentSynchronizationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ExtendedFloatingActionButton btnDeleteDatabase;

  @NonNull
  public final ExtendedFloatingActionButton btnStartSync;

  /**
   * Holds a ProgressBar, not a button. If the view found under this id is of another type, the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ProgressBar fabStartSync;

  @NonNull
  public final LinearLayout llCountSync;

  @NonNull
  public final LinearLayout llDbSync;

  @NonNull
  public final LinearLayout llLastReadSync;

  @NonNull
  public final LinearLayout llLastSoiledSync;

  @NonNull
  public final LinearLayout llLastSync;

  @NonNull
  public final LinearLayout llServerTime;

  @NonNull
  public final LinearLayout llSoiledSync;

  @NonNull
  public final LinearLayout llVersion;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvCountResult;

  @NonNull
  public final TextView tvDatabaseVersion;

  @NonNull
  public final TextView tvLastReadSyncDate;

  @NonNull
  public final TextView tvLastSoiledSyncDate;

  @NonNull
  public final TextView tvLastSyncDate;

  @NonNull
  public final TextView tvServerTime;

  @NonNull
  public final TextView tvSoiledResult;

  @NonNull
  public final TextView tvSyncResult;

  /**
   * Private so that only bind creates instances, after checking each argument; it stores
   * references and does nothing else. Many parameters share a type, so bind must pass them in this
   * exact order or fields would silently point at the wrong views.
   */
  private FragmentSynchronizationBinding(@NonNull ScrollView rootView,
      @NonNull ExtendedFloatingActionButton btnDeleteDatabase,
      @NonNull ExtendedFloatingActionButton btnStartSync, @NonNull ProgressBar fabStartSync,
      @NonNull LinearLayout llCountSync, @NonNull LinearLayout llDbSync,
      @NonNull LinearLayout llLastReadSync, @NonNull LinearLayout llLastSoiledSync,
      @NonNull LinearLayout llLastSync, @NonNull LinearLayout llServerTime,
      @NonNull LinearLayout llSoiledSync, @NonNull LinearLayout llVersion,
      @NonNull TextView tvAppVersion, @NonNull TextView tvCountResult,
      @NonNull TextView tvDatabaseVersion, @NonNull TextView tvLastReadSyncDate,
      @NonNull TextView tvLastSoiledSyncDate, @NonNull TextView tvLastSyncDate,
      @NonNull TextView tvServerTime, @NonNull TextView tvSoiledResult,
      @NonNull TextView tvSyncResult) {
    this.rootView = rootView;
    this.btnDeleteDatabase = btnDeleteDatabase;
    this.btnStartSync = btnStartSync;
    this.fabStartSync = fabStartSync;
    this.llCountSync = llCountSync;
    this.llDbSync = llDbSync;
    this.llLastReadSync = llLastReadSync;
    this.llLastSoiledSync = llLastSoiledSync;
    this.llLastSync = llLastSync;
    this.llServerTime = llServerTime;
    this.llSoiledSync = llSoiledSync;
    this.llVersion = llVersion;
    this.tvAppVersion = tvAppVersion;
    this.tvCountResult = tvCountResult;
    this.tvDatabaseVersion = tvDatabaseVersion;
    this.tvLastReadSyncDate = tvLastReadSyncDate;
    this.tvLastSoiledSyncDate = tvLastSoiledSyncDate;
    this.tvLastSyncDate = tvLastSyncDate;
    this.tvServerTime = tvServerTime;
    this.tvSoiledResult = tvSoiledResult;
    this.tvSyncResult = tvSyncResult;
  }

  /**
   * Narrows the return type to ScrollView and returns the same root on every call.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes of the layout's root element are not
   * applied; the caller supplies layout parameters when adding the root to a container.
   */
  @NonNull
  public static FragmentSynchronizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and attaches by hand, because LayoutInflater would otherwise
   * return parent rather than the layout's root, which bind needs. parent is still passed so
   * matching LayoutParams are built. attachToParent true with a null parent throws
   * NullPointerException at addView.
   */
  @NonNull
  public static FragmentSynchronizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_synchronization, parent, false);
    // Attachment happens before bind, so a missing view throws after the root is already inside
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches beneath rootView, not rootView itself. Lookups follow field order
   * and stop at the first null, so only one missing id is reported. For example, a missing
   * llCountSync leaves the block with id equal to R.id.llCountSync, and the remaining lookups are
   * skipped.
   */
  @NonNull
  public static FragmentSynchronizationBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id still held in "id".
    int id;
    missingId: {
      // The id is stored before each lookup so a break always carries the id that failed.
      id = R.id.btnDeleteDatabase;
      ExtendedFloatingActionButton btnDeleteDatabase = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteDatabase == null) {
        break missingId;
      }

      id = R.id.btnStartSync;
      ExtendedFloatingActionButton btnStartSync = ViewBindings.findChildViewById(rootView, id);
      if (btnStartSync == null) {
        break missingId;
      }

      id = R.id.fabStartSync;
      ProgressBar fabStartSync = ViewBindings.findChildViewById(rootView, id);
      if (fabStartSync == null) {
        break missingId;
      }

      id = R.id.llCountSync;
      LinearLayout llCountSync = ViewBindings.findChildViewById(rootView, id);
      if (llCountSync == null) {
        break missingId;
      }

      id = R.id.llDbSync;
      LinearLayout llDbSync = ViewBindings.findChildViewById(rootView, id);
      if (llDbSync == null) {
        break missingId;
      }

      id = R.id.llLastReadSync;
      LinearLayout llLastReadSync = ViewBindings.findChildViewById(rootView, id);
      if (llLastReadSync == null) {
        break missingId;
      }

      id = R.id.llLastSoiledSync;
      LinearLayout llLastSoiledSync = ViewBindings.findChildViewById(rootView, id);
      if (llLastSoiledSync == null) {
        break missingId;
      }

      id = R.id.llLastSync;
      LinearLayout llLastSync = ViewBindings.findChildViewById(rootView, id);
      if (llLastSync == null) {
        break missingId;
      }

      id = R.id.llServerTime;
      LinearLayout llServerTime = ViewBindings.findChildViewById(rootView, id);
      if (llServerTime == null) {
        break missingId;
      }

      id = R.id.llSoiledSync;
      LinearLayout llSoiledSync = ViewBindings.findChildViewById(rootView, id);
      if (llSoiledSync == null) {
        break missingId;
      }

      id = R.id.llVersion;
      LinearLayout llVersion = ViewBindings.findChildViewById(rootView, id);
      if (llVersion == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvCountResult;
      TextView tvCountResult = ViewBindings.findChildViewById(rootView, id);
      if (tvCountResult == null) {
        break missingId;
      }

      id = R.id.tvDatabaseVersion;
      TextView tvDatabaseVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvDatabaseVersion == null) {
        break missingId;
      }

      id = R.id.tvLastReadSyncDate;
      TextView tvLastReadSyncDate = ViewBindings.findChildViewById(rootView, id);
      if (tvLastReadSyncDate == null) {
        break missingId;
      }

      id = R.id.tvLastSoiledSyncDate;
      TextView tvLastSoiledSyncDate = ViewBindings.findChildViewById(rootView, id);
      if (tvLastSoiledSyncDate == null) {
        break missingId;
      }

      id = R.id.tvLastSyncDate;
      TextView tvLastSyncDate = ViewBindings.findChildViewById(rootView, id);
      if (tvLastSyncDate == null) {
        break missingId;
      }

      id = R.id.tvServerTime;
      TextView tvServerTime = ViewBindings.findChildViewById(rootView, id);
      if (tvServerTime == null) {
        break missingId;
      }

      id = R.id.tvSoiledResult;
      TextView tvSoiledResult = ViewBindings.findChildViewById(rootView, id);
      if (tvSoiledResult == null) {
        break missingId;
      }

      id = R.id.tvSyncResult;
      TextView tvSyncResult = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncResult == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the unchecked cast throws ClassCastException
      // here if the layout's root is not a ScrollView.
      return new FragmentSynchronizationBinding((ScrollView) rootView, btnDeleteDatabase,
          btnStartSync, fabStartSync, llCountSync, llDbSync, llLastReadSync, llLastSoiledSync,
          llLastSync, llServerTime, llSoiledSync, llVersion, tvAppVersion, tvCountResult,
          tvDatabaseVersion, tvLastReadSyncDate, tvLastSoiledSyncDate, tvLastSyncDate, tvServerTime,
          tvSoiledResult, tvSyncResult);
    }
    // getResourceName gives the id's full name in package:type/entry form, or throws
    // Resources.NotFoundException if the id is unknown to rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches it, so it reaches the caller of bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
