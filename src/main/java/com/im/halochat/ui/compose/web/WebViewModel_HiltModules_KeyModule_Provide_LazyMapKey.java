/*
 * Lazy key name for the KeyModule entry, and the field keeps WebViewModel referenced.
 */
package com.im.halochat.ui.compose.web;

public final class WebViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static WebViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.web.WebViewModel";
}
