/*
 * Base for Material bottom-sheet dialogs that use a ViewBinding, themed with
 * BottomSheetDialogStyle. Subclasses supply the binding through initBinding and their setup
 * through init. onCreate sets the content, clears the background of the parent container,
 * stretches the window to full size anchored at the bottom, applies the initial sheet state, and
 * only then calls init.
 */
package com.im.halochat.base

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.im.halochat.R

abstract class BaseBottomDialog<VB: ViewBinding>(
    var activity: FragmentActivity
) : BottomSheetDialog(activity, R.style.BottomSheetDialogStyle) {
    /**
     * This initializer runs during the base constructor, before subclass properties are
     * initialized, so an initBinding override must not read subclass fields.
     */
    protected val mBinding: VB = initBinding()

    abstract fun initBinding(): VB

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mBinding.root)
        // Making the parent FrameLayout transparent means only the binding root's own background
        // is visible.
        if (mBinding.root.parent is FrameLayout) {
            (mBinding.root.parent as FrameLayout).setBackgroundColor(Color.TRANSPARENT)
        }


        window?.let { win ->
            val attributes = win.attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            win.setGravity(Gravity.BOTTOM)
            win.attributes = attributes
        }
        initExpandState()
        init()
    }
    open fun setDefaultState() : Int {
        return BottomSheetBehavior.STATE_EXPANDED
    }


    private fun initExpandState() {
        // setDefaultState is called twice here, so an override should return a stable value. With
        // STATE_EXPANDED, skipCollapsed makes a downward drag hide the sheet instead of stopping
        // at the collapsed height.
        behavior.state = setDefaultState()
        if (setDefaultState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.skipCollapsed = true
        }
    }

    override fun show() {
        super.show()
    }

}
