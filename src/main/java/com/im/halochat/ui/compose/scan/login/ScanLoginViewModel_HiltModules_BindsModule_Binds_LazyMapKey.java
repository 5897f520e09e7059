/*
 * Holds ScanLoginViewModel's name as the lazy map key string, plus a static field of that type.
 */
package com.im.halochat.ui.compose.scan.login;

public final class ScanLoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.scan.login.ScanLoginViewModel";

  static ScanLoginViewModel keepFieldType;
}
