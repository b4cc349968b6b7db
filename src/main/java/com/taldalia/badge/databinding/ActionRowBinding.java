/*
 * Turns the action_row layout into typed view references. inflate builds the view tree and passes
 * its root to bind, which looks up four required children by ID, casts the root to
 * ConstraintLayout and keeps all five views in final fields. A lookup that returns null ends
 * binding at once with a NullPointerException naming the missing ID.
 */
package com.taldalia.badge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldalia.badge.R;

/**
 * A view binding for the action row layout
 * Provides type-safe access to the make badge button and picture selection controls
 */
public final class ActionRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout btnMakeBadge;

  @NonNull
  public final ImageView icAdd;

  @NonNull
  public final ImageView icUpload;

  @NonNull
  public final ConstraintLayout selectPicture;

  private ActionRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnMakeBadge, @NonNull ImageView icAdd,
      @NonNull ImageView icUpload, @NonNull ConstraintLayout selectPicture) {
    this.rootView = rootView;
    this.btnMakeBadge = btnMakeBadge;
    this.icAdd = icAdd;
    this.icUpload = icUpload;
    this.selectPicture = selectPicture;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root is not attached anywhere and gets no layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because an attaching inflate would return the
    // parent instead of the layout root; attaching is done by hand below, so bind receives the
    // layout root either way.
    View root = inflater.inflate(R.layout.action_row, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionRowBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so every break leaves it naming the view that was null.
    int id;
    missingId: {
      id = R.id.btn_make_badge;
      ConstraintLayout btnMakeBadge = ViewBindings.findChildViewById(rootView, id);
      if (btnMakeBadge == null) {
        break missingId;
      }

      id = R.id.ic_add;
      ImageView icAdd = ViewBindings.findChildViewById(rootView, id);
      if (icAdd == null) {
        break missingId;
      }

      id = R.id.ic_upload;
      ImageView icUpload = ViewBindings.findChildViewById(rootView, id);
      if (icUpload == null) {
        break missingId;
      }

      id = R.id.select_picture;
      ConstraintLayout selectPicture = ViewBindings.findChildViewById(rootView, id);
      if (selectPicture == null) {
        break missingId;
      }

      return new ActionRowBinding((ConstraintLayout) rootView, btnMakeBadge, icAdd, icUpload,
          selectPicture);
    }
    // For example, if ic_upload is absent, id still holds R.id.ic_upload here, and its full
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
