/*
 * Records the WalletCopyViewModel class name as the string key of the binds-module entry, plus a
 * field typed to the view model.
 */
package com.im.halochat.ui.compose.walletnew.home;

public final class WalletCopyViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static WalletCopyViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.home.WalletCopyViewModel";
}
