/*
 * Binds the content_video_mode layout, rooted in a LinearLayout, to six typed children, including
 * a LabeledSeekBar custom widget. inflate builds the tree and passes the root to bind. bind looks
 * up each child by ID in a fixed order and builds the binding only when all are found; the first
 * missing one ends with a NullPointerException naming that ID.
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
import com.taldalia.badge.widget.LabeledSeekBar;

/**
 * A view binding for the video mode content layout
 * Provides type-safe access to UI elements for video mode functionality
 */
public final class ContentVideoModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout btnSelectVideo;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final LabeledSeekBar labeledSeekbar;

  @NonNull
  public final TextView textVideoHint;

  @NonNull
  public final TextView tvSelectVideo;

  @NonNull
  public final TextView tvVideoTrim;

  private ContentVideoModeBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout btnSelectVideo, @NonNull ImageView ivAdd,
      @NonNull LabeledSeekBar labeledSeekbar, @NonNull TextView textVideoHint,
      @NonNull TextView tvSelectVideo, @NonNull TextView tvVideoTrim) {
    this.rootView = rootView;
    this.btnSelectVideo = btnSelectVideo;
    this.ivAdd = ivAdd;
    this.labeledSeekbar = labeledSeekbar;
    this.textVideoHint = textVideoHint;
    this.tvSelectVideo = tvSelectVideo;
    this.tvVideoTrim = tvVideoTrim;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentVideoModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated root detached; the caller adds getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentVideoModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand below, rather than through the inflater, keeps root equal to the layout
    // root that bind casts.
    View root = inflater.inflate(R.layout.content_video_mode, parent, false);
    if (attachToParent) {
      // A null parent is only allowed when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentVideoModeBinding bind(@NonNull View rootView) {
    // Tracks the ID being sought, so the code after the labeled block can report which lookup
    // failed.
    int id;
    missingId: {
      id = R.id.btn_select_video;
      ConstraintLayout btnSelectVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectVideo == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.labeled_seekbar;
      // The element with this ID must be a LabeledSeekBar; the generic lookup result is cast to
      // the declared type, so another widget type there gives ClassCastException.
      LabeledSeekBar labeledSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (labeledSeekbar == null) {
        break missingId;
      }

      id = R.id.text_video_hint;
      TextView textVideoHint = ViewBindings.findChildViewById(rootView, id);
      if (textVideoHint == null) {
        break missingId;
      }

      id = R.id.tv_select_video;
      TextView tvSelectVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectVideo == null) {
        break missingId;
      }

      id = R.id.tv_video_trim;
      TextView tvVideoTrim = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTrim == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element must be one.
      return new ContentVideoModeBinding((LinearLayout) rootView, btnSelectVideo, ivAdd,
          labeledSeekbar, textVideoHint, tvSelectVideo, tvVideoTrim);
    }
    // For example, with tv_video_trim absent, all five earlier lookups succeed, id holds
    // R.id.tv_video_trim and that resource name ends up in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
