/*
 * Builds a switch row with a title, a left drawable and a second, smaller subtitle line, all
 * filled once from XML attributes. The constructor reads the title and subtitle strings and sizes
 * plus the drawable, then recycles the array. It then inflates the layout into this view and binds
 * each child. Only the two constructors taking attrs exist, so the view is always built with an
 * attribute set. The public methods forward to the SwitchCompat.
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

class HorizontalSubTextSwitchView : LinearLayout {
    private lateinit var mTvTitle: TextView
    private lateinit var mIvLogo: ImageView
    private lateinit var mTvSubTitle: TextView
    private lateinit var mSwitch: SwitchCompat
    /**
     * Fallback sizes in pixels for when the size attributes are missing, computed after super()
     * has set context. At a scale of 1.75, 12sp gives 21px, and 14sp gives 24.5, truncated by
     * toInt to 24.
     */
    private var mTextSize = spToPx(14f, context)
    private var mSubTextSize = spToPx(12f, context)
    private var mSrc: Drawable? = null
    private var mText: String? = null
    private var mSubText: String? = null

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.HorizontalSubTextSwitchView)
        mSrc = array.getDrawable(R.styleable.HorizontalSubTextSwitchView_hstw_src)

        mText = array.getString(R.styleable.HorizontalSubTextSwitchView_hstw_context)
        mTextSize = array.getDimensionPixelSize(R.styleable.HorizontalSubTextSwitchView_hstw_title_size, mTextSize)

        mSubText = array.getString(R.styleable.HorizontalSubTextSwitchView_hstw_sub_context)
        mSubTextSize = array.getDimensionPixelSize(R.styleable.HorizontalSubTextSwitchView_hstw_sub_title_size, mSubTextSize)

        // Recycled only after every read above, since reading from the array after recycle is not
        // allowed.
        array.recycle()
        LayoutInflater.from(context).inflate(R.layout.halo_sub_text_line_view,
                this, true)

        mTvTitle = findViewById(R.id.tv_line_content)
        mIvLogo = findViewById(R.id.iv_title)
        mTvSubTitle = findViewById(R.id.tv_line_sub_content)
        mSwitch = findViewById(R.id.fb_switch)
        mTvTitle.text = mText
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())

        mTvSubTitle.text = mSubText
        // Both sizes are already pixel values, hence COMPLEX_UNIT_PX rather than the sp unit that
        // setTextSize(float) assumes.
        mTvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSubTextSize.toFloat())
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
