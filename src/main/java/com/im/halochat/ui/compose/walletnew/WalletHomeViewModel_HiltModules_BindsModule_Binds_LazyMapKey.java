/*
 * Holds WalletHomeViewModel's fully qualified name as the string form of BindsModule.binds's class
 * key.
 */
package com.im.halochat.ui.compose.walletnew;

public final class WalletHomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static WalletHomeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.WalletHomeViewModel" ;
}
