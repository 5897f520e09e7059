/*
 * Records TransferHomeViewModel's full class name as the lazy map key, and the field keeps the
 * type referenced.
 */
package com.im.halochat.ui.compose.walletnew.transfer;

public final class TransferHomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TransferHomeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.transfer.TransferHomeViewModel";
}
