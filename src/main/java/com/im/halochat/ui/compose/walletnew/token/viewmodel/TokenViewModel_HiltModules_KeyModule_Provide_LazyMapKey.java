/*
 * Holds the TokenViewModel class name used as the lazy key of its key-set entry, plus a field
 * typed to the class.
 */
package com.im.halochat.ui.compose.walletnew.token.viewmodel;

public final class TokenViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static TokenViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.token.viewmodel.TokenViewModel";
}
