/*
 * Gives typed, direct references to the views of the settings layout so callers can reach them
 * without repeated id lookups. Both inflate methods inflate that layout and then call bind, and
 * bind can also be given a root that was inflated elsewhere. bind looks up every required child by
 * id in a fixed order and passes the results to the private constructor. If a view is missing, it
 * throws and names the first id it could not find, so a returned instance never holds a null
 * field. The root view stays private and is reached only through getRoot.
 */
package com.solrovan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Every field is final and set once by the constructor, so an instance stays tied to the single
 * view tree it was bound to. To work with a newly inflated tree, call inflate or bind again and
 * drop the old instance.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * This is the view that was passed to bind, not one of its looked-up children; the public fields
   * all refer to views found beneath it.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnDeleteDatabase;

  @NonNull
  public final Button btnDeviceInfo;

  @NonNull
  public final Button btnExportDatabase;

  @NonNull
  public final Button btnPrinterAdd;

  @NonNull
  public final Button btnReadTime;

  @NonNull
  public final Button btnReaderAdd;

  @NonNull
  public final Button btnShowLogs;

  @NonNull
  public final Button btnTimeoutSettings;

  @NonNull
  public final Button btnUnsentExc;

  /**
   * Its layout id is spelled certificate_recycler_view, and the printer and reader image and
   * recycler views below also use snake-case ids, while every other field here has the same
   * spelling as its id.
   */
  @NonNull
  public final RecyclerView certificateRecyclerView;

  @NonNull
  public final CardView cvPrinter;

  @NonNull
  public final CardView cvReader;

  @NonNull
  public final LinearLayout llCert;

  @NonNull
  public final LinearLayout llFirstScan;

  @NonNull
  public final LinearLayout llMultiPackaging;

  @NonNull
  public final LinearLayout llPrintWithSoiled;

  @NonNull
  public final LinearLayout llReadTimeSettings;

  @NonNull
  public final ImageView printerImageView;

  @NonNull
  public final RecyclerView printerRecyclerView;

  @NonNull
  public final ImageView readerImageView;

  @NonNull
  public final RecyclerView readerRecyclerView;

  @NonNull
  public final SwitchMaterial swFirstScan;

  @NonNull
  public final SwitchMaterial swMobileSound;

  @NonNull
  public final SwitchMaterial swMobileVibrate;

  @NonNull
  public final SwitchMaterial swMultiPackaging;

  @NonNull
  public final SwitchMaterial swPackagingPrint;

  @NonNull
  public final SwitchMaterial swPrint;

  @NonNull
  public final SwitchMaterial swPrintSoiled;

  @NonNull
  public final SwitchMaterial swTheme;

  @NonNull
  public final SwitchMaterial swWorker;

  @NonNull
  public final TextView tvPrinterMac;

  @NonNull
  public final TextView tvPrinterName;

  @NonNull
  public final TextView tvReaderMac;

  @NonNull
  public final TextView tvReaderName;

  @NonNull
  public final TextView tvUnsentExcCount;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the constructor itself only stores references. Many parameters share a type, so an
   * argument swapped in bind would still compile and silently wire a field to the wrong view; keep
   * bind's argument list in this exact order.
   */
  private FragmentSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull Button btnDeleteDatabase, @NonNull Button btnDeviceInfo,
      @NonNull Button btnExportDatabase, @NonNull Button btnPrinterAdd,
      @NonNull Button btnReadTime, @NonNull Button btnReaderAdd, @NonNull Button btnShowLogs,
      @NonNull Button btnTimeoutSettings, @NonNull Button btnUnsentExc,
      @NonNull RecyclerView certificateRecyclerView, @NonNull CardView cvPrinter,
      @NonNull CardView cvReader, @NonNull LinearLayout llCert, @NonNull LinearLayout llFirstScan,
      @NonNull LinearLayout llMultiPackaging, @NonNull LinearLayout llPrintWithSoiled,
      @NonNull LinearLayout llReadTimeSettings, @NonNull ImageView printerImageView,
      @NonNull RecyclerView printerRecyclerView, @NonNull ImageView readerImageView,
      @NonNull RecyclerView readerRecyclerView, @NonNull SwitchMaterial swFirstScan,
      @NonNull SwitchMaterial swMobileSound, @NonNull SwitchMaterial swMobileVibrate,
      @NonNull SwitchMaterial swMultiPackaging, @NonNull SwitchMaterial swPackagingPrint,
      @NonNull SwitchMaterial swPrint, @NonNull SwitchMaterial swPrintSoiled,
      @NonNull SwitchMaterial swTheme, @NonNull SwitchMaterial swWorker,
      @NonNull TextView tvPrinterMac, @NonNull TextView tvPrinterName, @NonNull TextView tvReaderMac,
      @NonNull TextView tvReaderName, @NonNull TextView tvUnsentExcCount) {
    this.rootView = rootView;
    this.btnDeleteDatabase = btnDeleteDatabase;
    this.btnDeviceInfo = btnDeviceInfo;
    this.btnExportDatabase = btnExportDatabase;
    this.btnPrinterAdd = btnPrinterAdd;
    this.btnReadTime = btnReadTime;
    this.btnReaderAdd = btnReaderAdd;
    this.btnShowLogs = btnShowLogs;
    this.btnTimeoutSettings = btnTimeoutSettings;
    this.btnUnsentExc = btnUnsentExc;
    this.certificateRecyclerView = certificateRecyclerView;
    this.cvPrinter = cvPrinter;
    this.cvReader = cvReader;
    this.llCert = llCert;
    this.llFirstScan = llFirstScan;
    this.llMultiPackaging = llMultiPackaging;
    this.llPrintWithSoiled = llPrintWithSoiled;
    this.llReadTimeSettings = llReadTimeSettings;
    this.printerImageView = printerImageView;
    this.printerRecyclerView = printerRecyclerView;
    this.readerImageView = readerImageView;
    this.readerRecyclerView = readerRecyclerView;
    this.swFirstScan = swFirstScan;
    this.swMobileSound = swMobileSound;
    this.swMobileVibrate = swMobileVibrate;
    this.swMultiPackaging = swMultiPackaging;
    this.swPackagingPrint = swPackagingPrint;
    this.swPrint = swPrint;
    this.swPrintSoiled = swPrintSoiled;
    this.swTheme = swTheme;
    this.swWorker = swWorker;
    this.tvPrinterMac = tvPrinterMac;
    this.tvPrinterName = tvPrinterName;
    this.tvReaderMac = tvReaderMac;
    this.tvReaderName = tvReaderName;
    this.tvUnsentExcCount = tvUnsentExcCount;
  }

  /**
   * Narrows the ViewBinding return type to NestedScrollView, so callers get scroll methods without
   * a cast; the same instance is returned on each call.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater ignores the layout_ attributes of the layout's root
   * element. The caller must supply layout parameters when later adding the root to a container,
   * or use the three-argument form with a parent.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the view itself, because LayoutInflater
   * returns the parent instead of the new root when it attaches, and bind needs the layout's own
   * root. The parent is still passed so that the root's layout_ attributes become LayoutParams of
   * the parent's type. With attachToParent true and a null parent, addView is called on null and a
   * NullPointerException is thrown.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Attaching happens before bind, so if a required view is missing, the exception is thrown
    // after the root has already been added to parent, and it stays there.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Uses ViewBindings.findChildViewById, which searches beneath rootView and does not match
   * rootView itself. Lookups run in the order of the fields and stop at the first null, so later
   * views are never searched and only one missing id is ever reported. For example, if
   * btnDeleteDatabase is found but btnDeviceInfo is not, the block is left with id equal to
   * R.id.btnDeviceInfo.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id still held in "id".
    int id;
    missingId: {
      // Each step stores the id before the lookup; swapping these two lines in any step would make
      // a failure report the previous view's name.
      id = R.id.btnDeleteDatabase;
      Button btnDeleteDatabase = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteDatabase == null) {
        break missingId;
      }

      id = R.id.btnDeviceInfo;
      Button btnDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnDeviceInfo == null) {
        break missingId;
      }

      id = R.id.btnExportDatabase;
      Button btnExportDatabase = ViewBindings.findChildViewById(rootView, id);
      if (btnExportDatabase == null) {
        break missingId;
      }

      id = R.id.btnPrinterAdd;
      Button btnPrinterAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnPrinterAdd == null) {
        break missingId;
      }

      id = R.id.btnReadTime;
      Button btnReadTime = ViewBindings.findChildViewById(rootView, id);
      if (btnReadTime == null) {
        break missingId;
      }

      id = R.id.btnReaderAdd;
      Button btnReaderAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnReaderAdd == null) {
        break missingId;
      }

      id = R.id.btnShowLogs;
      Button btnShowLogs = ViewBindings.findChildViewById(rootView, id);
      if (btnShowLogs == null) {
        break missingId;
      }

      id = R.id.btnTimeoutSettings;
      Button btnTimeoutSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnTimeoutSettings == null) {
        break missingId;
      }

      id = R.id.btnUnsentExc;
      Button btnUnsentExc = ViewBindings.findChildViewById(rootView, id);
      if (btnUnsentExc == null) {
        break missingId;
      }

      id = R.id.certificate_recycler_view;
      RecyclerView certificateRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (certificateRecyclerView == null) {
        break missingId;
      }

      id = R.id.cvPrinter;
      CardView cvPrinter = ViewBindings.findChildViewById(rootView, id);
      if (cvPrinter == null) {
        break missingId;
      }

      id = R.id.cvReader;
      CardView cvReader = ViewBindings.findChildViewById(rootView, id);
      if (cvReader == null) {
        break missingId;
      }

      id = R.id.llCert;
      LinearLayout llCert = ViewBindings.findChildViewById(rootView, id);
      if (llCert == null) {
        break missingId;
      }

      id = R.id.llFirstScan;
      LinearLayout llFirstScan = ViewBindings.findChildViewById(rootView, id);
      if (llFirstScan == null) {
        break missingId;
      }

      id = R.id.llMultiPackaging;
      LinearLayout llMultiPackaging = ViewBindings.findChildViewById(rootView, id);
      if (llMultiPackaging == null) {
        break missingId;
      }

      id = R.id.llPrintWithSoiled;
      LinearLayout llPrintWithSoiled = ViewBindings.findChildViewById(rootView, id);
      if (llPrintWithSoiled == null) {
        break missingId;
      }

      id = R.id.llReadTimeSettings;
      LinearLayout llReadTimeSettings = ViewBindings.findChildViewById(rootView, id);
      if (llReadTimeSettings == null) {
        break missingId;
      }

      id = R.id.printer_image_view;
      ImageView printerImageView = ViewBindings.findChildViewById(rootView, id);
      if (printerImageView == null) {
        break missingId;
      }

      id = R.id.printer_recycler_view;
      RecyclerView printerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (printerRecyclerView == null) {
        break missingId;
      }

      id = R.id.reader_image_view;
      ImageView readerImageView = ViewBindings.findChildViewById(rootView, id);
      if (readerImageView == null) {
        break missingId;
      }

      id = R.id.reader_recycler_view;
      RecyclerView readerRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (readerRecyclerView == null) {
        break missingId;
      }

      id = R.id.swFirstScan;
      SwitchMaterial swFirstScan = ViewBindings.findChildViewById(rootView, id);
      if (swFirstScan == null) {
        break missingId;
      }

      id = R.id.swMobileSound;
      SwitchMaterial swMobileSound = ViewBindings.findChildViewById(rootView, id);
      if (swMobileSound == null) {
        break missingId;
      }

      id = R.id.swMobileVibrate;
      SwitchMaterial swMobileVibrate = ViewBindings.findChildViewById(rootView, id);
      if (swMobileVibrate == null) {
        break missingId;
      }

      id = R.id.swMultiPackaging;
      SwitchMaterial swMultiPackaging = ViewBindings.findChildViewById(rootView, id);
      if (swMultiPackaging == null) {
        break missingId;
      }

      id = R.id.swPackagingPrint;
      SwitchMaterial swPackagingPrint = ViewBindings.findChildViewById(rootView, id);
      if (swPackagingPrint == null) {
        break missingId;
      }

      id = R.id.swPrint;
      SwitchMaterial swPrint = ViewBindings.findChildViewById(rootView, id);
      if (swPrint == null) {
        break missingId;
      }

      id = R.id.swPrintSoiled;
      SwitchMaterial swPrintSoiled = ViewBindings.findChildViewById(rootView, id);
      if (swPrintSoiled == null) {
        break missingId;
      }

      id = R.id.swTheme;
      SwitchMaterial swTheme = ViewBindings.findChildViewById(rootView, id);
      if (swTheme == null) {
        break missingId;
      }

      id = R.id.swWorker;
      SwitchMaterial swWorker = ViewBindings.findChildViewById(rootView, id);
      if (swWorker == null) {
        break missingId;
      }

      id = R.id.tvPrinterMac;
      TextView tvPrinterMac = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterMac == null) {
        break missingId;
      }

      id = R.id.tvPrinterName;
      TextView tvPrinterName = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterName == null) {
        break missingId;
      }

      id = R.id.tvReaderMac;
      TextView tvReaderMac = ViewBindings.findChildViewById(rootView, id);
      if (tvReaderMac == null) {
        break missingId;
      }

      id = R.id.tvReaderName;
      TextView tvReaderName = ViewBindings.findChildViewById(rootView, id);
      if (tvReaderName == null) {
        break missingId;
      }

      id = R.id.tvUnsentExcCount;
      TextView tvUnsentExcCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUnsentExcCount == null) {
        break missingId;
      }

      // Reached only after all lookups returned non-null. The cast of rootView is not checked
      // before this point, so a layout whose root is not a NestedScrollView throws
      // ClassCastException here, after every child has been found.
      return new FragmentSettingsBinding((NestedScrollView) rootView, btnDeleteDatabase,
          btnDeviceInfo, btnExportDatabase, btnPrinterAdd, btnReadTime, btnReaderAdd, btnShowLogs,
          btnTimeoutSettings, btnUnsentExc, certificateRecyclerView, cvPrinter, cvReader, llCert,
          llFirstScan, llMultiPackaging, llPrintWithSoiled, llReadTimeSettings, printerImageView,
          printerRecyclerView, readerImageView, readerRecyclerView, swFirstScan, swMobileSound,
          swMobileVibrate, swMultiPackaging, swPackagingPrint, swPrint, swPrintSoiled, swTheme,
          swWorker, tvPrinterMac, tvPrinterName, tvReaderMac, tvReaderName, tvUnsentExcCount);
    }
    // Only reached through a break, so id holds the failed lookup's id. getResourceName turns it
    // into the full name in package:type/entry form, and throws Resources.NotFoundException if the
    // id is not in rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches this unchecked exception, so it propagates to whoever called bind or
    // either inflate method.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
