/*
 * Stores the TokenDetailsHistoryViewModel class name as the string key for the binds-module map
 * entry, with a field typed to the class.
 */
package com.im.halochat.ui.compose.walletnew.token.viewmodel;

public final class TokenDetailsHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static TokenDetailsHistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.token.viewmodel.TokenDetailsHistoryViewModel";
}
