/*
 * Binds the mode-tab layout, a LinearLayout that holds three text views, one each for the AOD,
 * photo and video tabs. The home binding passes its included tab_mode_selector root to bind, and
 * the layout can also be inflated on its own. bind looks up the three tabs in order and throws a
 * NullPointerException that names the first one missing.
 */
package com.taldalia.badge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldalia.badge.R;

public final class TabModeSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tabAod;

  @NonNull
  public final TextView tabPhoto;

  @NonNull
  public final TextView tabVideo;

  private TabModeSelectorBinding(@NonNull LinearLayout rootView, @NonNull TextView tabAod,
      @NonNull TextView tabPhoto, @NonNull TextView tabVideo) {
    this.rootView = rootView;
    this.tabAod = tabAod;
    this.tabPhoto = tabPhoto;
    this.tabVideo = tabVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabModeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached, with no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabModeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_mode_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabModeSelectorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup so that a break leaves it on the missing tab. If tab_video is
    // absent, tab_aod and tab_photo are found and the error names tab_video.
    missingId: {
      id = R.id.tab_aod;
      // Searches below the root, not the root itself, and returns null when nothing matches.
      TextView tabAod = ViewBindings.findChildViewById(rootView, id);
      if (tabAod == null) {
        break missingId;
      }

      id = R.id.tab_photo;
      TextView tabPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tabPhoto == null) {
        break missingId;
      }

      id = R.id.tab_video;
      TextView tabVideo = ViewBindings.findChildViewById(rootView, id);
      if (tabVideo == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a LinearLayout.
      return new TabModeSelectorBinding((LinearLayout) rootView, tabAod, tabPhoto, tabVideo);
    }
    // Converts the id of the missing tab into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
