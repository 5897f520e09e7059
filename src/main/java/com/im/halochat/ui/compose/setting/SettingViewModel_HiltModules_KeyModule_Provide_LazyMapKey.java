package com.im.halochat.ui.compose.setting;

/**
 * A class to be used as a key in a {@code Map} when it is not easy to use a class literal.
 */
public final class SettingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal SettingViewModel's fully qualified name; update it on rename.
   */
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.setting.SettingViewModel";

  static SettingViewModel keepFieldType;
}
