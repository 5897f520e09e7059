/*
 * Holds PrivacyViewModel's name as the lazy map key string, plus a typed field.
 */
package com.im.halochat.ui.compose.setting;

public final class PrivacyViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.setting.PrivacyViewModel";

  static PrivacyViewModel keepFieldType;
}
