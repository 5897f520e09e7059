/*
 * Declares the composition locals that screens read to get the navigation controller, the user
 * view model, the font and corner scales, and the theme. The lowercase properties are aliases for
 * the same objects. Reading the controller or the view model with no provider in scope throws,
 * while the scale and theme locals fall back to their managers' values.
 */
package com.im.halochat.ui.compose.compositionLocal

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.navigation.NavController
import com.im.halochat.theme.AppThemeState
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.UserViewModel

val LocalNavController: ProvidableCompositionLocal<NavController> = compositionLocalOf<NavController> { error("NavController Context Not Found") }
/**
 * As a static local, a newly provided UserViewModel recomposes the whole subtree under the
 * provider, not only the places that read it.
 */
val LocalUserViewModel: ProvidableCompositionLocal<UserViewModel> = staticCompositionLocalOf<UserViewModel> { error("No UserViewModel provided") }

// 使用 compositionLocalOf 提供动态的缩放比例
val LocalScale: ProvidableCompositionLocal<Float> = compositionLocalOf { FontScaleManager.currentScale }
/**
 * With no provider in scope, the default is taken from the manager's current value when the local
 * is read.
 */
val LocalRoundedScale: ProvidableCompositionLocal<Float> = compositionLocalOf { RoundedScaleManager.currentScale }

val LocalTheme: ProvidableCompositionLocal<AppThemeState> = compositionLocalOf { ThemeManager.currentAppThemeState }

// 小写名称与上面的 Local* 指向同一个 CompositionLocal
@get:JvmName("getLowerLocalNavController")
val localNavController: ProvidableCompositionLocal<NavController> = LocalNavController
@get:JvmName("getLowerLocalUserViewModel")
val localUserViewModel: ProvidableCompositionLocal<UserViewModel> = LocalUserViewModel
@get:JvmName("getLowerLocalScale")
val localScale: ProvidableCompositionLocal<Float> = LocalScale
@get:JvmName("getLowerLocalRoundedScale")
val localRoundedScale: ProvidableCompositionLocal<Float> = LocalRoundedScale
@get:JvmName("getLowerLocalTheme")
val localTheme: ProvidableCompositionLocal<AppThemeState> = LocalTheme
