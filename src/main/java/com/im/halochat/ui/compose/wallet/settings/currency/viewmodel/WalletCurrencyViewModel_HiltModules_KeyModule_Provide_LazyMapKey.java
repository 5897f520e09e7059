/*
 * Holds WalletCurrencyViewModel's fully qualified name as the string key matching the
 * @LazyClassKey on KeyModule.provide.
 */
package com.im.halochat.ui.compose.wallet.settings.currency.viewmodel;

public final class WalletCurrencyViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static WalletCurrencyViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.wallet.settings.currency.viewmodel.WalletCurrencyViewModel" ;
}
