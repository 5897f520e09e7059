/*
 * Shows caller-supplied Compose content as a dialog fragment pinned to the bottom of the screen.
 * onCreateDialog builds a full-screen, transparent, undimmed window, sets its bar colors and
 * system UI flags, and hosts the view from createComposeView. That view wraps the content in the
 * app theme on a column with rounded top corners, gives the content a dismiss callback, and pads
 * the bottom by the navigation bar height.
 */
package com.im.halochat.ui.dialog

import android.app.Dialog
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import com.im.halochat.R
import com.im.halochat.theme.MyApplicationTheme
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.utils.ScreenUtils

/**
 * cornerRadius is in dp and rounds only the top two corners. A null backgroundColor falls back to
 * the theme background at composition time.
 */
class HaloBottomWalletDialog(
    private val backgroundColor: Color? = null,
    private val cornerRadius: Int = 16, // dp
    private val isLightStatusBar: Boolean = true,
    private val defaultStatusBarColor: Color = Color.Transparent,
    private val content: @Composable (onDismiss: () -> Unit) -> Unit
) : DialogFragment() {
    // The fragment manager recreates a shown dialog through a no-argument constructor.
    constructor() : this(content = {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content is a lambda that can't be saved, so a dialog the system recreates
        // (rotation, process restore) closes instead of showing empty.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.HaloBottomDialogStyle)

        val composeView = createComposeView()
        dialog.setContentView(composeView)

        dialog.window?.apply {
            // The window fills the whole screen, so the sheet's height is set by the Column's
            // content, which sits at the bottom under BOTTOM gravity.
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )

            setGravity(Gravity.BOTTOM)
            setDimAmount(0.0f)
            setWindowAnimations(R.style.HaloDialogAnimation)
            // The transparent window background lets only the Column's rounded background show, so
            // the corners are not drawn over a rectangle.
            setBackgroundDrawable(context.getDrawable(R.color.transparent))

            // 设置全屏Flag
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            // The status bar is transparent, and the navigation bar takes defaultStatusBarColor,
            // which is transparent by default.
            setStatusBarColor(android.graphics.Color.TRANSPARENT)
            setNavigationBarColor(defaultStatusBarColor.toArgb())

            // Both branches lay the content out behind the status and navigation bars. The light
            // branch also asks for dark status bar icons.
            decorView.systemUiVisibility = if (isLightStatusBar) {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }

            setWindowAnimations(R.style.HaloDialogAnimation)
        }
        return dialog
    }

    private fun createComposeView() = ComposeView(requireContext()).apply {
        setContent {
            MyApplicationTheme {
                Column(
                    modifier = Modifier
                        .background(
                            color = backgroundColor ?: LocalTheme.current.background,
                            shape = RoundedCornerShape(
                                topStart = cornerRadius.dp,
                                topEnd = cornerRadius.dp
                            )
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Keying remember on the dialog keeps one dismiss lambda across
                    // recompositions, so content that compares its callback does not recompose for
                    // it.
                    content(remember(this@HaloBottomWalletDialog) {
                        {
                            this@HaloBottomWalletDialog.dismiss()
                        }
                    })

                    // Because the window lays out behind the navigation bar, this spacer of the
                    // bar's height, converted from px to dp, keeps the content above it.
                    Spacer(
                        Modifier.height(
                            ScreenUtils.getBottomNavigationBarHeight(
                                this@apply.context
                            ).pxToDp()
                        )
                    )
                }
            }
        }
    }
}
