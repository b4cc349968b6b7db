/*
 * Declares an empty final class with no members, so it carries no state or behavior.
 */
package com.taldalia.badge;

public final class BadgeApplication_ComponentTreeDeps {
}
