/*
 * Holds WalletViewModel's fully qualified name as the string key matching KeyModule.provide's
 * @LazyClassKey.
 */
package com.im.halochat.ui.compose.walletnew.account.viewmodel;

public final class WalletViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static WalletViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.account.viewmodel.WalletViewModel" ;
}
