/*
 * Holds the ChainViewModel class name used as the lazy key of the binds-module map entry.
 */
package com.im.halochat.ui.compose.walletnew.chain;

public final class ChainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * The field's declared type keeps a reference to ChainViewModel.
   */
  static ChainViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.walletnew.chain.ChainViewModel";
}
