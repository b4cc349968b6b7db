/*
 * Holds direct references to the views of the edit-profile layout, so callers need no repeated
 * lookups. Both inflate methods end in bind, and bind can also take a root that was inflated
 * elsewhere. bind looks up the ten child views by id in a fixed order and builds an instance only
 * when every one of them is found. The first view that is absent stops the lookups and raises a
 * NullPointerException that names its resource. The instance keeps the root and the children in
 * final fields and does no further work.
 */
package com.taldalia.badge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldalia.badge.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FragmentEditProfileBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot. bind casts the given root to ConstraintLayout, so
   * a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionBarEditProfile;

  @NonNull
  public final ImageView btnEditProfileBack;

  @NonNull
  public final TextView btnEditProfileConfirm;

  @NonNull
  public final EditText etFriendInfo;

  @NonNull
  public final EditText etSignature;

  @NonNull
  public final FrameLayout flEditProfileAvatar;

  @NonNull
  public final CircleImageView ivEditProfileAvatar;

  @NonNull
  public final TextView labelFriendInfo;

  @NonNull
  public final TextView labelSignature;

  @NonNull
  public final TextView tvFriendInfoNote;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked that
   * each argument was found.
   */
  private FragmentEditProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionBarEditProfile, @NonNull ImageView btnEditProfileBack,
      @NonNull TextView btnEditProfileConfirm, @NonNull EditText etFriendInfo,
      @NonNull EditText etSignature, @NonNull FrameLayout flEditProfileAvatar,
      @NonNull CircleImageView ivEditProfileAvatar, @NonNull TextView labelFriendInfo,
      @NonNull TextView labelSignature, @NonNull TextView tvFriendInfoNote) {
    this.rootView = rootView;
    this.actionBarEditProfile = actionBarEditProfile;
    this.btnEditProfileBack = btnEditProfileBack;
    this.btnEditProfileConfirm = btnEditProfileConfirm;
    this.etFriendInfo = etFriendInfo;
    this.etSignature = etSignature;
    this.flEditProfileAvatar = flEditProfileAvatar;
    this.ivEditProfileAvatar = ivEditProfileAvatar;
    this.labelFriendInfo = labelFriendInfo;
    this.labelSignature = labelSignature;
    this.tvFriendInfoNote = tvFriendInfoNote;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is left
    // unattached. The caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is left to the addView below, so the root is never attached twice. When
    // attachToParent is true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so when a lookup returns null and the break
    // leaves this block, id still holds that view's id for the error below. For example, if
    // et_signature is absent, the first four lookups succeed, id becomes R.id.et_signature, and
    // the exception names that resource.
    missingId: {
      id = R.id.action_bar_edit_profile;
      // findChildViewById searches the root's descendants, not the root itself. It returns null
      // rather than throwing when no view has the id.
      LinearLayout actionBarEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (actionBarEditProfile == null) {
        break missingId;
      }

      id = R.id.btn_edit_profile_back;
      ImageView btnEditProfileBack = ViewBindings.findChildViewById(rootView, id);
      if (btnEditProfileBack == null) {
        break missingId;
      }

      id = R.id.btn_edit_profile_confirm;
      TextView btnEditProfileConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnEditProfileConfirm == null) {
        break missingId;
      }

      id = R.id.et_friend_info;
      EditText etFriendInfo = ViewBindings.findChildViewById(rootView, id);
      if (etFriendInfo == null) {
        break missingId;
      }

      id = R.id.et_signature;
      EditText etSignature = ViewBindings.findChildViewById(rootView, id);
      if (etSignature == null) {
        break missingId;
      }

      id = R.id.fl_edit_profile_avatar;
      FrameLayout flEditProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flEditProfileAvatar == null) {
        break missingId;
      }

      id = R.id.iv_edit_profile_avatar;
      CircleImageView ivEditProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivEditProfileAvatar == null) {
        break missingId;
      }

      id = R.id.label_friend_info;
      TextView labelFriendInfo = ViewBindings.findChildViewById(rootView, id);
      if (labelFriendInfo == null) {
        break missingId;
      }

      id = R.id.label_signature;
      TextView labelSignature = ViewBindings.findChildViewById(rootView, id);
      if (labelSignature == null) {
        break missingId;
      }

      id = R.id.tv_friend_info_note;
      TextView tvFriendInfoNote = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendInfoNote == null) {
        break missingId;
      }

      // Reached only when all ten lookups have returned a view.
      return new FragmentEditProfileBinding((ConstraintLayout) rootView, actionBarEditProfile,
          btnEditProfileBack, btnEditProfileConfirm, etFriendInfo, etSignature,
          flEditProfileAvatar, ivEditProfileAvatar, labelFriendInfo, labelSignature,
          tvFriendInfoNote);
    }
    // Turns the numeric id into its full resource name so the message points at the layout entry.
    // The lookups after the missing view never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
