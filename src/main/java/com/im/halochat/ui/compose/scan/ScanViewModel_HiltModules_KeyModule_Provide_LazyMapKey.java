/*
 * Holds ScanViewModel's name as a lazy map key string for the key set, plus a typed field.
 */
package com.im.halochat.ui.compose.scan;

public final class ScanViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.scan.ScanViewModel";

  static ScanViewModel keepFieldType;
}
