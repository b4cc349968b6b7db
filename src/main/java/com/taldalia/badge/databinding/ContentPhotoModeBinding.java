/*
 * Binds the content_photo_mode layout, rooted in a LinearLayout, to ten typed views plus a nested
 * binding for the sticker panel. inflate builds the tree and hands the root to bind, which looks
 * up eleven children by ID in a fixed order. The sticker_panel child is not stored as a plain
 * view: it is passed to StickerPanelBinding.bind and the resulting binding is kept. The first null
 * lookup throws a NullPointerException naming the missing ID.
 */
package com.taldalia.badge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldalia.badge.R;

/**
 * A view binding for the photo mode content layout
 * Provides type-safe access to UI elements for photo mode
 */
public final class ContentPhotoModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout btnCarousel;

  @NonNull
  public final ConstraintLayout btnManual;

  @NonNull
  public final ConstraintLayout btnSelectImage;

  @NonNull
  public final ImageView icCarousel;

  @NonNull
  public final ImageView icManual;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final Spinner spTime;

  @NonNull
  public final StickerPanelBinding stickerPanel;

  @NonNull
  public final TextView textSec;

  @NonNull
  public final TextView textTimeValue;

  @NonNull
  public final TextView tvSelectImage;

  private ContentPhotoModeBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout btnCarousel, @NonNull ConstraintLayout btnManual,
      @NonNull ConstraintLayout btnSelectImage, @NonNull ImageView icCarousel,
      @NonNull ImageView icManual, @NonNull ImageView ivAdd, @NonNull Spinner spTime,
      @NonNull StickerPanelBinding stickerPanel, @NonNull TextView textSec,
      @NonNull TextView textTimeValue, @NonNull TextView tvSelectImage) {
    this.rootView = rootView;
    this.btnCarousel = btnCarousel;
    this.btnManual = btnManual;
    this.btnSelectImage = btnSelectImage;
    this.icCarousel = icCarousel;
    this.icManual = icManual;
    this.ivAdd = ivAdd;
    this.spTime = spTime;
    this.stickerPanel = stickerPanel;
    this.textSec = textSec;
    this.textTimeValue = textTimeValue;
    this.tvSelectImage = tvSelectImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPhotoModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPhotoModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater, so root is always the layout's own LinearLayout
    // root, which bind casts.
    View root = inflater.inflate(R.layout.content_photo_mode, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPhotoModeBinding bind(@NonNull View rootView) {
    // Before each lookup, id is set to the ID being sought, so every break leaves it naming the
    // view that was null.
    int id;
    missingId: {
      id = R.id.btn_carousel;
      ConstraintLayout btnCarousel = ViewBindings.findChildViewById(rootView, id);
      if (btnCarousel == null) {
        break missingId;
      }

      id = R.id.btn_manual;
      ConstraintLayout btnManual = ViewBindings.findChildViewById(rootView, id);
      if (btnManual == null) {
        break missingId;
      }

      id = R.id.btn_select_image;
      ConstraintLayout btnSelectImage = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectImage == null) {
        break missingId;
      }

      id = R.id.ic_carousel;
      ImageView icCarousel = ViewBindings.findChildViewById(rootView, id);
      if (icCarousel == null) {
        break missingId;
      }

      id = R.id.ic_manual;
      ImageView icManual = ViewBindings.findChildViewById(rootView, id);
      if (icManual == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.sp_time;
      Spinner spTime = ViewBindings.findChildViewById(rootView, id);
      if (spTime == null) {
        break missingId;
      }

      id = R.id.sticker_panel;
      // Found as a plain View because only its presence is checked here; its children are bound in
      // the next step.
      View stickerPanel = ViewBindings.findChildViewById(rootView, id);
      if (stickerPanel == null) {
        break missingId;
      }
      // Runs between the sticker_panel lookup and the text_sec lookup, so anything this call
      // throws surfaces before the last three views are checked.
      StickerPanelBinding binding_stickerPanel = StickerPanelBinding.bind(stickerPanel);

      id = R.id.text_sec;
      TextView textSec = ViewBindings.findChildViewById(rootView, id);
      if (textSec == null) {
        break missingId;
      }

      id = R.id.text_time_value;
      TextView textTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (textTimeValue == null) {
        break missingId;
      }

      id = R.id.tv_select_image;
      TextView tvSelectImage = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectImage == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, which matches the lookup order. The root cast
      // requires a LinearLayout and throws ClassCastException otherwise.
      return new ContentPhotoModeBinding((LinearLayout) rootView, btnCarousel, btnManual,
          btnSelectImage, icCarousel, icManual, ivAdd, spTime, binding_stickerPanel, textSec,
          textTimeValue, tvSelectImage);
    }
    // For instance, if sp_time is absent, the six lookups before it succeed, id stays R.id.sp_time
    // and the message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
