/*
 * Holds references to the views of the home layout, including five included sub-layouts that are
 * each wrapped in their own binding object. Both inflate methods end in bind, which looks up each
 * child by id in a fixed order. For an included layout, the view that is found goes straight to
 * that layout's bind, so the nested binding is built, and can itself fail, before the next lookup
 * runs. The first absent view ends the lookups with a NullPointerException that names its
 * resource, and only a complete set produces an instance.
 */
package com.taldalia.badge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taldalia.badge.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnMakeBadge;

  /**
   * Nested binding for an included layout. Its inner views are reached through this object, not
   * through fields on this class.
   */
  @NonNull
  public final ContentAodModeBinding contentAodMode;

  @NonNull
  public final ContentHeroBinding contentHero;

  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final ContentPhotoModeBinding contentPhotoMode;

  @NonNull
  public final ContentVideoModeBinding contentVideoMode;

  @NonNull
  public final HeaderLayoutBinding headerLayout;

  @NonNull
  public final FrameLayout modeContentContainer;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final TabModeSelectorBinding tabModeSelector;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnMakeBadge, @NonNull ContentAodModeBinding contentAodMode,
      @NonNull ContentHeroBinding contentHero, @NonNull LinearLayout contentPanel,
      @NonNull ContentPhotoModeBinding contentPhotoMode,
      @NonNull ContentVideoModeBinding contentVideoMode, @NonNull HeaderLayoutBinding headerLayout,
      @NonNull FrameLayout modeContentContainer, @NonNull NestedScrollView scrollContainer,
      @NonNull TabModeSelectorBinding tabModeSelector) {
    this.rootView = rootView;
    this.btnMakeBadge = btnMakeBadge;
    this.contentAodMode = contentAodMode;
    this.contentHero = contentHero;
    this.contentPanel = contentPanel;
    this.contentPhotoMode = contentPhotoMode;
    this.contentVideoMode = contentVideoMode;
    this.headerLayout = headerLayout;
    this.modeContentContainer = modeContentContainer;
    this.scrollContainer = scrollContainer;
    this.tabModeSelector = tabModeSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached, and the caller must place getRoot into a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only, and the addView below does the attaching. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each lookup keeps the id of the failing view available after the break. If
    // content_panel is missing, btn_make_badge and the two includes before it are found and bound,
    // and the error names content_panel.
    missingId: {
      id = R.id.btn_make_badge;
      LinearLayout btnMakeBadge = ViewBindings.findChildViewById(rootView, id);
      if (btnMakeBadge == null) {
        break missingId;
      }

      id = R.id.content_aod_mode;
      // Looked up as a plain View, because its type is left to ContentAodModeBinding.bind, which
      // receives it next.
      View contentAodMode = ViewBindings.findChildViewById(rootView, id);
      if (contentAodMode == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so an error raised inside the nested bind appears ahead
      // of any view that is missing later in this list.
      ContentAodModeBinding binding_contentAodMode = ContentAodModeBinding.bind(contentAodMode);

      id = R.id.content_hero;
      View contentHero = ViewBindings.findChildViewById(rootView, id);
      if (contentHero == null) {
        break missingId;
      }
      ContentHeroBinding binding_contentHero = ContentHeroBinding.bind(contentHero);

      id = R.id.content_panel;
      LinearLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.content_photo_mode;
      View contentPhotoMode = ViewBindings.findChildViewById(rootView, id);
      if (contentPhotoMode == null) {
        break missingId;
      }
      ContentPhotoModeBinding binding_contentPhotoMode = ContentPhotoModeBinding.bind(contentPhotoMode);

      id = R.id.content_video_mode;
      View contentVideoMode = ViewBindings.findChildViewById(rootView, id);
      if (contentVideoMode == null) {
        break missingId;
      }
      ContentVideoModeBinding binding_contentVideoMode = ContentVideoModeBinding.bind(contentVideoMode);

      id = R.id.header_layout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      // HeaderLayoutBinding.bind needs a ConstraintLayout root that holds connect_device and
      // iv_logo. If either is absent, the exception names that inner id rather than header_layout.
      HeaderLayoutBinding binding_headerLayout = HeaderLayoutBinding.bind(headerLayout);

      id = R.id.mode_content_container;
      FrameLayout modeContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (modeContentContainer == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.tab_mode_selector;
      View tabModeSelector = ViewBindings.findChildViewById(rootView, id);
      if (tabModeSelector == null) {
        break missingId;
      }
      // TabModeSelectorBinding.bind casts the included root to LinearLayout and needs tab_aod,
      // tab_photo and tab_video inside it.
      TabModeSelectorBinding binding_tabModeSelector = TabModeSelectorBinding.bind(tabModeSelector);

      // The cast throws a ClassCastException if the layout's top view is not a ConstraintLayout.
      return new FragmentHomeBinding((ConstraintLayout) rootView, btnMakeBadge,
          binding_contentAodMode, binding_contentHero, contentPanel, binding_contentPhotoMode,
          binding_contentVideoMode, binding_headerLayout, modeContentContainer, scrollContainer,
          binding_tabModeSelector);
    }
    // Reached only after a break, with id still set to the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
