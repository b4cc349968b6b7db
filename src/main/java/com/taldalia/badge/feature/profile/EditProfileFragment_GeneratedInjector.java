/*
 * Its one method accepts an EditProfileFragment and returns nothing; it keeps no state.
 */
package com.taldalia.badge.feature.profile;

public interface EditProfileFragment_GeneratedInjector {
  void injectEditProfileFragment(EditProfileFragment editProfileFragment);
}
