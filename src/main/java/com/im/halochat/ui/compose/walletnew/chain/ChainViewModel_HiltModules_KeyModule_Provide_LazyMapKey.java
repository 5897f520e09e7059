/*
 * Holds the ChainViewModel class name that serves as the lazy key for its key-set entry, with a
 * field typed to the class.
 */
package com.im.halochat.ui.compose.walletnew.chain;

public final class ChainViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ChainViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.chain.ChainViewModel";
}
