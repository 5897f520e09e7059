/*
 * Builds a row of title text, left image and switch from an inflated layout, filled once from XML
 * attributes. The constructor reads the styled attributes and recycles the array. It then inflates
 * the layout into this view, and only after that looks up the children to set the text, pixel size
 * and drawable. The public methods pass straight to the SwitchCompat.
 */
package com.im.halochat.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.im.halochat.R

class HorizontalImageTextSwitchView :
        LinearLayout {
    private lateinit var mTvTitle: TextView
    private lateinit var mIvLogo: ImageView
    private var mText: String? = null
    /**
     * Default title size in pixels, used when the size attribute is absent. Initializers run after
     * the superclass constructor, so context is already set here. At a scale of 1.5, 14sp gives
     * 21px.
     */
    private var mTextSize = spToPx(14f, context)
    private lateinit var mSwitch: SwitchCompat

    private var mSrc: Drawable? = null

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(attrs,
                R.styleable.HorizontalImageTextSwitchView)
        mSrc = array.getDrawable(R.styleable.HorizontalImageTextSwitchView_hitw_src)

        mText = array.getString(R.styleable.HorizontalImageTextSwitchView_hitw_context)
        mTextSize = array.getDimensionPixelSize(R.styleable.HorizontalImageTextSwitchView_hitw_title_size, mTextSize)
        array.recycle()
        // attachToRoot is true, so the children join this view. The findViewById calls below can
        // only find them because they come after this call.
        LayoutInflater.from(context).inflate(R.layout.halo_text_line_view, this, true)

        mTvTitle = findViewById(R.id.tv_line_content)
        mIvLogo = findViewById(R.id.iv_title)
        mSwitch = findViewById(R.id.fb_switch)
        mTvTitle.text = mText
        // The size is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a second
        // time.
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
        mIvLogo.setImageDrawable(mSrc)
    }

    fun setSwitchChecked(checked: Boolean) {
        mSwitch.isChecked = checked
    }

    fun isChecked(): Boolean {
        return mSwitch.isChecked()
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        mSwitch.setOnCheckedChangeListener(listener)
    }

    fun setSwitchEnable(enable: Boolean) {
        mSwitch.isClickable = enable
        mSwitch.isEnabled = enable
    }

    private fun spToPx(spValue: Float, context: Context): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.resources.displayMetrics).toInt()
    }

}
