/*
 * Holds the TokenViewModel class name used as the lazy key of the binds-module map entry.
 */
package com.im.halochat.ui.compose.walletnew.token.viewmodel;

public final class TokenViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Its declared type keeps a reference to TokenViewModel.
   */
  static TokenViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.token.viewmodel.TokenViewModel";
}
