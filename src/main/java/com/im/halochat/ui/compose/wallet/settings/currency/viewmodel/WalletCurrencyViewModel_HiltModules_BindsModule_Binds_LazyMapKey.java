/*
 * Holds WalletCurrencyViewModel's fully qualified name as the string form of the class key used by
 * BindsModule.binds.
 */
package com.im.halochat.ui.compose.wallet.settings.currency.viewmodel;

public final class WalletCurrencyViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static WalletCurrencyViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.wallet.settings.currency.viewmodel.WalletCurrencyViewModel" ;
}
