/*
 * Stores the TokenHistoryViewModel class name, which serves as the string key of the binds-module
 * map entry, plus a type-holding field.
 */
package com.im.halochat.ui.compose.walletnew.token.viewmodel;

public final class TokenHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TokenHistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.token.viewmodel.TokenHistoryViewModel";
}
