/*
 * Shows caller-supplied Compose content in a dialog fragment pinned to the bottom of the screen.
 * onCreateDialog builds a styled Dialog around a ComposeView, then sets the window to full width,
 * bottom gravity and dim-behind, drawing under the navigation bar. The ComposeView themes the
 * content, puts it in a column with rounded top corners and pads the bottom by the navigation bar
 * height. The content gets a dismiss function, and each close runs onDismissCallback from
 * onDismiss.
 */
package com.im.halochat.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import com.im.halochat.R
import com.im.halochat.theme.MyApplicationTheme
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.utils.ScreenUtils

/**
 * cornerRadius is in dp and rounds only the top corners. height is passed to setLayout as pixels,
 * and any value of 0 or less lets the content decide.
 */
class HaloBottomDialog(
    private val backgroundColor: Color? = null,
    private val cornerRadius: Int = 38,  // 默认圆角
    private val height: Int = 0,  // 默认高度为0，由内容决定
    private val onDismissCallback: () -> Unit = {},
    private val content: @Composable (dismiss: () -> Unit) -> Unit
) : DialogFragment() {

    // The fragment manager recreates a shown dialog through a no-argument constructor.
    constructor() : this(content = {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content and callbacks are lambdas that can't be saved, so a dialog the system
        // recreates (rotation, process restore) closes instead of showing empty.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.HaloBottomDialogStyle)
        val composeView = createComposeView()
        dialog.setContentView(composeView)

        // 设置 Dialog 窗口属性
        val window = dialog.window
        window?.let {
            // Width always fills the screen. For example, height 600 gives a 600 px window, while
            // the default 0 falls back to WRAP_CONTENT.
            it.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                if (height > 0) height else WindowManager.LayoutParams.WRAP_CONTENT
            )
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.HaloDialogAnimation)
            // A transparent window background leaves the Column's rounded shape as the only
            // visible color, so the corners are not hidden by a square backdrop.
            it.setBackgroundDrawable(it.context.getDrawable(R.color.transparent))
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setNavigationBarColor(0)
            // These flags let content extend behind the navigation bar. The Spacer at the end of
            // the column adds back that bar's height, so the last content stays above it.
            it.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            it.setWindowAnimations(R.style.HaloDialogAnimation)
        }

        return dialog
    }

    private fun createComposeView(): ComposeView {
        return ComposeView(requireContext()).apply {
            setContent {

                MyApplicationTheme {
                    // 使用传入的backgroundColor
                    val backgroundColor = backgroundColor
                        ?: localTheme.current.background

                    Column(
                        modifier = Modifier
                            .background(
                                backgroundColor,
                                shape = RoundedCornerShape(
                                    topStart = cornerRadius.dp,
                                    topEnd = cornerRadius.dp
                                )
                            ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The content receives the fragment's own dismiss(), so closing from
                        // inside the dialog also reaches onDismiss and the callback.
                        content { dismiss() }
                        Spacer(
                            Modifier.height(
                                ScreenUtils.getBottomNavigationBarHeight(
                                    context
                                ).pxToDp()
                            )
                        )
                    }
                }
            }
        }
    }

    // This runs whenever the dialog closes, whether through dismiss() or by being cancelled, so
    // outside code learns of each close.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback()  // 调用外部传入的处理逻辑
    }
}
