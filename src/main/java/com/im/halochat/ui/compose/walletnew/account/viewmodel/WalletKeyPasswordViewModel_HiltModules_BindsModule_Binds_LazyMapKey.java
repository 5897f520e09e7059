/*
 * Holds WalletKeyPasswordViewModel's fully qualified name as the string form of the class key used
 * by BindsModule.binds.
 */
package com.im.halochat.ui.compose.walletnew.account.viewmodel;

public final class WalletKeyPasswordViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static WalletKeyPasswordViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.account.viewmodel.WalletKeyPasswordViewModel" ;
}
