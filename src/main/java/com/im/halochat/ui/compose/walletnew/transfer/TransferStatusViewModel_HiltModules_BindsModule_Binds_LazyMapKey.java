/*
 * Stores TransferStatusViewModel's full class name for the lazy map key, and the field keeps the
 * type referenced.
 */
package com.im.halochat.ui.compose.walletnew.transfer;

public final class TransferStatusViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TransferStatusViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.transfer.TransferStatusViewModel";
}
