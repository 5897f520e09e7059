/*
 * Holds WalletHomeViewModel's fully qualified name as the string key matching KeyModule.provide's
 * @LazyClassKey.
 */
package com.im.halochat.ui.compose.walletnew;

public final class WalletHomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static WalletHomeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.WalletHomeViewModel" ;
}
