/*
 * Binds the content_hero layout to typed references for its circular image, loader image, video
 * texture, video card and wave progress view. inflate builds the tree and passes the root to bind,
 * which treats the root itself as heroBadge and looks up the other five views by ID in order. The
 * first missing view ends binding with a NullPointerException naming its resource, so every field
 * of a returned binding is non-null.
 */
package com.taldalia.badge.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.taldalia.badge.R;
import com.taldalia.badge.feature.home.ui.CircularWaveProgressView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A view binding for the hero content layout
 * Provides type-safe access to hero section UI elements including badge and video container
 */
public final class ContentHeroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout heroBadge;

  @NonNull
  public final CircleImageView ivCircularHero;

  @NonNull
  public final ImageView ivLoaderAnimation;

  @NonNull
  public final TextureView textureVideo;

  @NonNull
  public final MaterialCardView videoContainer;

  @NonNull
  public final CircularWaveProgressView waveProgressView;

  private ContentHeroBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout heroBadge, @NonNull CircleImageView ivCircularHero,
      @NonNull ImageView ivLoaderAnimation, @NonNull TextureView textureVideo,
      @NonNull MaterialCardView videoContainer,
      @NonNull CircularWaveProgressView waveProgressView) {
    this.rootView = rootView;
    this.heroBadge = heroBadge;
    this.ivCircularHero = ivCircularHero;
    this.ivLoaderAnimation = ivLoaderAnimation;
    this.textureVideo = textureVideo;
    this.videoContainer = videoContainer;
    this.waveProgressView = waveProgressView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentHeroBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent; the caller adds getRoot to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentHeroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. Attaching separately keeps root as the layout root for
    // bind, instead of the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.content_hero, parent, false);
    if (attachToParent) {
      // parent has to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentHeroBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // heroBadge and rootView are the same object, the root cast to ConstraintLayout; this step
      // cannot reach the error path, and a root of another type throws ClassCastException before
      // id is first set.
      ConstraintLayout heroBadge = (ConstraintLayout) rootView;

      id = R.id.iv_circular_hero;
      CircleImageView ivCircularHero = ViewBindings.findChildViewById(rootView, id);
      if (ivCircularHero == null) {
        break missingId;
      }

      id = R.id.iv_loader_animation;
      ImageView ivLoaderAnimation = ViewBindings.findChildViewById(rootView, id);
      if (ivLoaderAnimation == null) {
        break missingId;
      }

      id = R.id.texture_video;
      TextureView textureVideo = ViewBindings.findChildViewById(rootView, id);
      if (textureVideo == null) {
        break missingId;
      }

      id = R.id.video_container;
      MaterialCardView videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.wave_progress_view;
      CircularWaveProgressView waveProgressView = ViewBindings.findChildViewById(rootView, id);
      if (waveProgressView == null) {
        break missingId;
      }

      return new ContentHeroBinding((ConstraintLayout) rootView, heroBadge, ivCircularHero,
          ivLoaderAnimation, textureVideo, videoContainer, waveProgressView);
    }
    // id holds whichever of the five child IDs came back null first, for example
    // R.id.texture_video when the texture view is absent, and its resource name is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
