/*
 * Holds ScanLoginViewModel's name as the key set's lazy map key, plus a typed static field.
 */
package com.im.halochat.ui.compose.scan.login;

public final class ScanLoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.scan.login.ScanLoginViewModel";

  static ScanLoginViewModel keepFieldType;
}
