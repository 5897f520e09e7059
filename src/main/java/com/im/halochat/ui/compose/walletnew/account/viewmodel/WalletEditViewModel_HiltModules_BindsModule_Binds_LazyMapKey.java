/*
 * Holds WalletEditViewModel's fully qualified name as the string form of the class key on
 * BindsModule.binds.
 */
package com.im.halochat.ui.compose.walletnew.account.viewmodel;

public final class WalletEditViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static WalletEditViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.account.viewmodel.WalletEditViewModel" ;
}
