package com.im.halochat.ui.compose.shorts;

/**
 * A class to be used as a key in a {@code Map} when it is not easy to use a class literal.
 */
public final class ShortsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal ShortsViewModel's fully qualified name; update it on rename.
   */
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.shorts.ShortsViewModel";

  static ShortsViewModel keepFieldType;
}
