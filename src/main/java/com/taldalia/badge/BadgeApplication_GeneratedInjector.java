/*
 * Declares one method through which a component injects dependencies into a BadgeApplication
 * instance.
 */
package com.taldalia.badge;

public interface BadgeApplication_GeneratedInjector {
  void injectBadgeApplication(BadgeApplication badgeApplication);
}
