/*
 * Holds floating-button state shared by every caller through one lazily built, synchronized
 * instance. Visibility and icon live in StateFlows that the UI collects and that show, hide,
 * updateIcon and resetIcon overwrite. performClick sends each click to both a SharedFlow and an
 * optional callback. The button position is persisted as two floats under keys scoped to the
 * current user.
 */
package com.im.halochat.ui.compose.widget.floatbutton

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LocalDataHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 全局悬浮按钮控制器
 */
class GlobalFloatingButtonControl private constructor() {
    
    companion object {
        val instance: GlobalFloatingButtonControl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GlobalFloatingButtonControl()
        }
    }
    
    /**
     * Only one listener is kept, and each setOnClickListener call replaces the previous one.
     */
    private var onClickListener: (() -> Unit)? = null
    
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    
    private val _isVisible = MutableStateFlow(false)
    val isVisible: StateFlow<Boolean> = _isVisible.asStateFlow()
    
    private val _clickEvent = MutableSharedFlow<Unit>()
    val clickEvent: SharedFlow<Unit> = _clickEvent.asSharedFlow()
    
    private val _iconState = MutableStateFlow<FloatingButtonIcon>(FloatingButtonIcon.Default)
    val iconState: StateFlow<FloatingButtonIcon> = _iconState.asStateFlow()
    
    fun show() {
        _isVisible.value = true
    }
    
    fun hide() {
        _isVisible.value = false
    }
    
    fun setOnClickListener(listener: () -> Unit) {
        onClickListener = listener
    }
    
    fun updateIcon(@DrawableRes resId: Int) {
        _iconState.value = FloatingButtonIcon.ResIcon(resId)
    }
    
    fun updateIcon(bitmap: Bitmap) {
        _iconState.value = FloatingButtonIcon.BitmapIcon(bitmap)
    }
    
    fun resetIcon() {
        _iconState.value = FloatingButtonIcon.Default
    }
    
    fun performClick() {
        // The callback below runs synchronously, while this emission is dispatched to the main
        // thread afterwards, so collectors see the event after the listener. With no active
        // collector the event is dropped, because the flow has no replay.
        scope.launch {
            _clickEvent.emit(Unit)
        }
        onClickListener?.invoke()
    }

    // Position keys are stored per user
    private fun getPrefKey(key: String) = "float_btn_${HaloUtils.getUserId()}_${key}"

    /**
     * For user 42 the keys become float_btn_42_x and float_btn_42_y, so each user keeps their own
     * position.
     */
    fun savePosition(x: Float, y: Float) {
        LocalDataHelper.instance.putFloat(getPrefKey("x"), x)
        LocalDataHelper.instance.putFloat(getPrefKey("y"), y)
    }

    fun getSavedPosition(): Pair<Float, Float>? {
        val x = LocalDataHelper.instance.getFloat(getPrefKey("x"), -1f)
        val y = LocalDataHelper.instance.getFloat(getPrefKey("y"), -1f)
        // -1f is the default for a missing value, so a pair is returned only when both axes were
        // saved. A coordinate stored as exactly -1f reads as unsaved.
        return if (x != -1f && y != -1f) x to y else null
    }
    
    sealed class FloatingButtonIcon {
        data object Default : FloatingButtonIcon()
        data class ResIcon(@DrawableRes val resId: Int) : FloatingButtonIcon()
        data class BitmapIcon(val bitmap: Bitmap) : FloatingButtonIcon()
    }
}
