package com.im.halochat.ui.compose.walletnew.receive;

public final class ReceiveViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ReceiveViewModel keepFieldType;

  /**
   * Must equal ReceiveViewModel's fully qualified name, or lookup by name fails.
   */
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.receive.ReceiveViewModel";
}
