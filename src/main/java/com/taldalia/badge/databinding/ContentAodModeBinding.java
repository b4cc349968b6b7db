/*
 * Binds the content_aod_mode layout, whose root is a LinearLayout, to five typed child views.
 * inflate produces the tree and forwards its root to bind. bind fetches each child by ID in a
 * fixed order and stops at the first null with a NullPointerException naming that ID, so a binding
 * object exists only when every view was found.
 */
package com.taldalia.badge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldalia.badge.R;

/**
 * A view binding for the AOD mode content layout
 * Provides type-safe access to UI elements for Always-On Display mode
 */
public final class ContentAodModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnAodDisplay;

  @NonNull
  public final ConstraintLayout btnSelectAodImage;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final TextView textAodHint;

  @NonNull
  public final TextView tvSelectImage;

  private ContentAodModeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnAodDisplay, @NonNull ConstraintLayout btnSelectAodImage,
      @NonNull ImageView ivAdd, @NonNull TextView textAodHint, @NonNull TextView tvSelectImage) {
    this.rootView = rootView;
    this.btnAodDisplay = btnAodDisplay;
    this.btnSelectAodImage = btnSelectAodImage;
    this.ivAdd = ivAdd;
    this.textAodHint = textAodHint;
    this.tvSelectImage = tvSelectImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentAodModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, leaving placement to the caller through
    // getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentAodModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching afterwards keeps the returned view equal to the layout root,
    // which bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.content_aod_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentAodModeBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so the shared error path after the labeled block knows
    // which lookup failed.
    int id;
    missingId: {
      id = R.id.btn_aod_display;
      ImageView btnAodDisplay = ViewBindings.findChildViewById(rootView, id);
      if (btnAodDisplay == null) {
        break missingId;
      }

      id = R.id.btn_select_aod_image;
      ConstraintLayout btnSelectAodImage = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAodImage == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.text_aod_hint;
      TextView textAodHint = ViewBindings.findChildViewById(rootView, id);
      if (textAodHint == null) {
        break missingId;
      }

      id = R.id.tv_select_image;
      TextView tvSelectImage = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectImage == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a LinearLayout; a different root
      // throws ClassCastException rather than the missing-view error.
      return new ContentAodModeBinding((LinearLayout) rootView, btnAodDisplay, btnSelectAodImage,
          ivAdd, textAodHint, tvSelectImage);
    }
    // For example, if btn_select_aod_image is absent, id still holds R.id.btn_select_aod_image and
    // the thrown message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
