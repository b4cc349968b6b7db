/*
 * Its one method accepts a HomeFragment and returns nothing; the interface keeps no state.
 */
package com.taldalia.badge.feature.home;

public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
