/*
 * Holds NodeSettingsViewModel's fully qualified name as the string form of the class key on
 * BindsModule.binds.
 */
package com.im.halochat.ui.compose.wallet.settings.viewmodel;

public final class NodeSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NodeSettingsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.wallet.settings.viewmodel.NodeSettingsViewModel" ;
}
