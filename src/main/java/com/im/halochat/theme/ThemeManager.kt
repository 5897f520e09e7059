package com.im.halochat.theme

import androidx.compose.runtime.mutableStateOf
import com.im.halochat.utils.LocalDataHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the current AppThemeState. init() loads the stored display options ("open_scale",
 * "SESSION_LINE"); updateTheme() publishes a new state to every screen collecting themeState.
 */
object ThemeManager {

    private val _themeState = MutableStateFlow(AppThemeState())
    val themeState: StateFlow<AppThemeState> = _themeState

    // Compose state as well, so HaloNavApp, which provides it as LocalTheme, recomposes on a change.
    private val current = mutableStateOf(_themeState.value)

    val currentAppThemeState: AppThemeState
        get() = current.value

    private var isInitialized = false

    fun init() {
        if (isInitialized) return
        isInitialized = true
        val helper = LocalDataHelper.getInstance()
        updateTheme(_themeState.value.copy(
            isSysTemSize = helper.getInt("open_scale", 0),
            chatListCellLines = helper.getInt("SESSION_LINE", 2)
        ))
    }

    fun updateTheme(state: AppThemeState) {
        _themeState.value = state
        current.value = state
    }
}
