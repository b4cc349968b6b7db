/*
 * Holds references to the views of the profile layout: an action bar, an avatar inside a frame, a
 * scan icon, an image list and an id row with its two labels. Both inflate methods end in bind,
 * which looks up the eight children by id in a fixed order. The first child that is absent stops
 * the lookups and raises a NullPointerException that names its resource. The binding only stores
 * the views and configures none of them.
 */
package com.taldalia.badge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldalia.badge.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given root to ConstraintLayout, so any other root type
   * fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionBarProfile;

  @NonNull
  public final FrameLayout flProfileAvatar;

  @NonNull
  public final CircleImageView ivProfileAvatar;

  @NonNull
  public final ImageView ivQrCodeScan;

  /**
   * Stored as found. This class sets no adapter and no layout manager on the list.
   */
  @NonNull
  public final RecyclerView listProfileImages;

  @NonNull
  public final RelativeLayout llProfileId;

  @NonNull
  public final TextView tvProfileIdName;

  @NonNull
  public final TextView tvProfileIdTitle;

  private FragmentProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionBarProfile, @NonNull FrameLayout flProfileAvatar,
      @NonNull CircleImageView ivProfileAvatar, @NonNull ImageView ivQrCodeScan,
      @NonNull RecyclerView listProfileImages, @NonNull RelativeLayout llProfileId,
      @NonNull TextView tvProfileIdName, @NonNull TextView tvProfileIdTitle) {
    this.rootView = rootView;
    this.actionBarProfile = actionBarProfile;
    this.flProfileAvatar = flProfileAvatar;
    this.ivProfileAvatar = ivProfileAvatar;
    this.ivQrCodeScan = ivQrCodeScan;
    this.listProfileImages = listProfileImages;
    this.llProfileId = llProfileId;
    this.tvProfileIdName = tvProfileIdName;
    this.tvProfileIdTitle = tvProfileIdTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, which leaves the root unattached and without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only, and the addView below attaches the root. A
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup, so the break leaves it on the view that was not found. If
    // iv_qr_code_scan is missing, the first three lookups succeed and the error names
    // iv_qr_code_scan.
    missingId: {
      id = R.id.action_bar_profile;
      // Searches the root's descendants only and returns null when no view has the id.
      LinearLayout actionBarProfile = ViewBindings.findChildViewById(rootView, id);
      if (actionBarProfile == null) {
        break missingId;
      }

      id = R.id.fl_profile_avatar;
      FrameLayout flProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flProfileAvatar == null) {
        break missingId;
      }

      id = R.id.iv_profile_avatar;
      CircleImageView ivProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileAvatar == null) {
        break missingId;
      }

      id = R.id.iv_qr_code_scan;
      ImageView ivQrCodeScan = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCodeScan == null) {
        break missingId;
      }

      id = R.id.list_profile_images;
      RecyclerView listProfileImages = ViewBindings.findChildViewById(rootView, id);
      if (listProfileImages == null) {
        break missingId;
      }

      id = R.id.ll_profile_id;
      RelativeLayout llProfileId = ViewBindings.findChildViewById(rootView, id);
      if (llProfileId == null) {
        break missingId;
      }

      id = R.id.tv_profile_id_name;
      TextView tvProfileIdName = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileIdName == null) {
        break missingId;
      }

      id = R.id.tv_profile_id_title;
      TextView tvProfileIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileIdTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups have found their views.
      return new FragmentProfileBinding((ConstraintLayout) rootView, actionBarProfile,
          flProfileAvatar, ivProfileAvatar, ivQrCodeScan, listProfileImages, llProfileId,
          tvProfileIdName, tvProfileIdTitle);
    }
    // Converts the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
