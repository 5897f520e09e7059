/*
 * Holds WalletKeyPasswordViewModel's fully qualified name as the string key matching the
 * @LazyClassKey on KeyModule.provide.
 */
package com.im.halochat.ui.compose.walletnew.account.viewmodel;

public final class WalletKeyPasswordViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static WalletKeyPasswordViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.account.viewmodel.WalletKeyPasswordViewModel" ;
}
