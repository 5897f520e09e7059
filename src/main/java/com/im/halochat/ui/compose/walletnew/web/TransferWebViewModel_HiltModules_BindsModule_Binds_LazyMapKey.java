/*
 * Names TransferWebViewModel's full class for the lazy map key, and the field keeps the type
 * referenced.
 */
package com.im.halochat.ui.compose.walletnew.web;

public final class TransferWebViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TransferWebViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.web.TransferWebViewModel";
}
