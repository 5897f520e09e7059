/*
 * Holds NodeSettingsViewModel's fully qualified name as the string key matching
 * KeyModule.provide's @LazyClassKey.
 */
package com.im.halochat.ui.compose.wallet.settings.viewmodel;

public final class NodeSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NodeSettingsViewModel keepFieldType;

  public static String lazyClassKeyName = "com.im.halochat.ui.compose.wallet.settings.viewmodel.NodeSettingsViewModel" ;
}
