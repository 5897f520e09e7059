package com.im.halochat.ui.compose.user.devices;

/**
 * A class to be used as a key in a {@code Map} when it is not easy to use a class literal.
 */
public final class DevicesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal DevicesViewModel's fully qualified name; update it on rename.
   */
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.user.devices.DevicesViewModel";

  static DevicesViewModel keepFieldType;
}
