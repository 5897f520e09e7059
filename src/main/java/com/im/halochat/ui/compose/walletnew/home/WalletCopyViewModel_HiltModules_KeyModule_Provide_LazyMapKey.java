/*
 * Records the WalletCopyViewModel class name as the string key of the key-module entry, with a
 * field typed to that view model.
 */
package com.im.halochat.ui.compose.walletnew.home;

public final class WalletCopyViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static WalletCopyViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.home.WalletCopyViewModel";
}
