/*
 * Shows any Compose content in a DialogFragment whose window fills the screen, turns off the
 * system dim and passes a scrim colour to HaloBottomSheetContent instead. onCreateDialog builds
 * the window and installs a ComposeView. The content lambda receives a dismiss callback that ends
 * in DialogFragment.dismiss, after which onDismiss runs the onDismissed callback. Constructor
 * arguments live only in memory, so a recreated instance closes itself in onCreate. The lifecycle
 * overrides report visibility changes to FragmentTrackHelper.
 */
package com.im.halochat.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.im.halochat.R
import com.im.halochat.theme.MyApplicationTheme
import com.im.halochat.utils.LogUtil
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper

/**
 * Halo 底部弹窗
 *
 * 可将任意 Compose 内容作为底部弹窗显示，支持自定义内容和遮罩层。
 *
 * 示例用法：
 *
 * HaloBottomSheetWalletDialog(
 *     content = {
 *         CreateContent(
 *             onIntegral = {},
 *             onBack = {},
 *             onShare = {}
 *         )
 *     }
 * ).show(supportFragmentManager, "wallet_sheet")
 */
class HaloBottomSheetWalletDialog(
    private val isLightStatusBar: Boolean = true,
    private val defaultStatusBarColor: Color = Color.Transparent,
    private val scrimColor: Color = Color.Black.copy(alpha = 0.3f),
    private val onDismissed: () -> Unit = {},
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

    // Uses a plain Dialog with the app's bottom-dialog style rather than the DialogFragment
    // default, so every window setting below is applied here and not inherited.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), R.style.HaloBottomDialogStyle).apply {
            setContentView(createComposeView())
            window?.apply {
                // Matching the parent in both directions lets the Compose scrim cover the whole
                // screen instead of only the content's own size.
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setGravity(Gravity.BOTTOM)
                setDimAmount(0f) // 禁用系统遮罩，由 Compose 控制
                setWindowAnimations(R.style.HaloDialogAnimation)
                setBackgroundDrawable(context.getDrawable(R.color.transparent))
                
                // 由窗口绘制系统栏背景，并取消半透明状态栏
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // With the layout-fullscreen flag set below, content draws behind this transparent
                // status bar.
                statusBarColor = android.graphics.Color.TRANSPARENT
                
                // 根据需求设置导航栏颜色
                // 这里如果 defaultStatusBarColor 为半透明(黑/白色)，它给底部导航栏加上了遮罩
                navigationBarColor = defaultStatusBarColor.toArgb()
                
                // 设置全屏布局标志及状态栏文字颜色（是否深色）
                decorView.systemUiVisibility = if (isLightStatusBar) {
                    // Both branches set layout-stable, layout-fullscreen and
                    // layout-hide-navigation so content extends under both system bars. Only the
                    // light-status-bar flag differs, and it asks for dark status bar icons.
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                } else {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                }
            }
        }
    }

    // Runs whenever the dialog goes away, not only through the Compose dismiss callback. The
    // onDismissed callback is called after super has done the fragment's own dismiss handling.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtil.d(TAG, "onDismiss triggered")
        onDismissed()
    }

    // The theme wraps everything so the caller's content inherits the app's colours and
    // typography.
    private fun createComposeView(): ComposeView {
        return ComposeView(requireContext()).apply {
            setContent {
                MyApplicationTheme {
                    val scrim = scrimColor
                    // Remembered per fragment instance, so recompositions keep the same lambda
                    // object. Calling it dismisses the fragment, which leads to onDismiss.
                    val dismissDialog: () -> Unit = remember(this@HaloBottomSheetWalletDialog) { { dismiss() } }

                    // The caller's content receives the callback that HaloBottomSheetContent
                    // passes into its slot, not dismissDialog itself.
                    HaloBottomSheetContent(
                        scrimColor = scrim,
                        onDismissRequest = dismissDialog
                    ) { dismissRequest ->
                        content(dismissRequest)
                    }
                }
            }
        }
    }

    // Each lifecycle override below calls super first and then forwards the same event to
    // FragmentTrackHelper, keeping analytics page tracking in step with the fragment.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    // setUserVisibleHint is deprecated, so the suppression silences the warning while the call is
    // still forwarded.
    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    companion object {
        /**
         * Used only by the log line in onDismiss.
         */
        private const val TAG = "HaloBottomSheetDialog"
    }
}
