package com.im.halochat.ui.compose.setting;

/**
 * A class to be used as a key in a {@code Map} when it is not easy to use a class literal.
 */
public final class SynBackUpViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal SynBackUpViewModel's fully qualified name; update it on rename.
   */
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.setting.SynBackUpViewModel";

  static SynBackUpViewModel keepFieldType;
}
