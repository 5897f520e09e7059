/*
 * Holds ScanViewModel's name as a lazy map key string, plus a typed static field.
 */
package com.im.halochat.ui.compose.scan;

public final class ScanViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.scan.ScanViewModel";

  static ScanViewModel keepFieldType;
}
