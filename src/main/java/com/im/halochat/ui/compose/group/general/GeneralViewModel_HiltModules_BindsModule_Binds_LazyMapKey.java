/*
 * Holds the class name used as the lazy map key for the Binds entry.
 */
package com.im.halochat.ui.compose.group.general;

public final class GeneralViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.group.general.GeneralViewModel";

  static GeneralViewModel keepFieldType;
}
