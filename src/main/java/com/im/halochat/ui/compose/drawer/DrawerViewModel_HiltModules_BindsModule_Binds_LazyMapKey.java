/*
 * Holds the class name used as the lazy map key for the Binds entry.
 */
package com.im.halochat.ui.compose.drawer;

public final class DrawerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.im.halochat.ui.compose.drawer.DrawerViewModel";

  static DrawerViewModel keepFieldType;
}
