/*
 * Its one method takes a MainActivity and returns nothing; the interface holds no state.
 */
package com.taldalia.badge.feature.main;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
