/*
 * Connects Compose UI to the shared floating-button singleton: visibility and icon flows pass
 * straight through, clicks are counted per ViewModel and then forwarded, and position saves and
 * reads go to the controller's per-user storage.
 */
package com.im.halochat.ui.compose.widget.floatbutton

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class FloatingButtonViewModel @Inject constructor() : ViewModel() {
    
    private val globalFloatingButtonControl = GlobalFloatingButtonControl.instance
    
    val isVisible = globalFloatingButtonControl.isVisible
    val iconState = globalFloatingButtonControl.iconState
    
    private val _clickCount = MutableStateFlow(0)
    val clickCount = _clickCount.asStateFlow()
    
    fun onFloatingButtonClick() {
        // The count is incremented first, so it still rises if forwarding the click throws.
        _clickCount.value++
        globalFloatingButtonControl.performClick()
    }
    
    fun savePosition(x: Float, y: Float) {
        globalFloatingButtonControl.savePosition(x, y)
    }
    
    fun getSavedPosition(): Pair<Float, Float>? = globalFloatingButtonControl.getSavedPosition()
    
}
