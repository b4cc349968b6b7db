/*
 * Its one method takes a ProfileFragment and returns nothing; the interface holds no state.
 */
package com.taldalia.badge.feature.profile;

public interface ProfileFragment_GeneratedInjector {
  void injectProfileFragment(ProfileFragment profileFragment);
}
