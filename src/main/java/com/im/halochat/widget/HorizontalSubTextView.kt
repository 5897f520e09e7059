/*
 * Builds a row with a left logo, title, subtitle, right-hand description and right image,
 * configured once from XML attributes. The constructor reads all attributes, recycles the array
 * and inflates the layout into this view. It then binds each child and decides from the attributes
 * whether the right image and description show. Later, setViewDesc replaces the description and
 * shows it.
 */
package com.im.halochat.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.im.halochat.R
import com.im.halochat.extension.gone
import com.im.halochat.extension.invisible
import com.im.halochat.extension.visible

class HorizontalSubTextView : LinearLayout {
    private lateinit var mTvTitle: TextView
    private lateinit var mIvLogo: ImageView
    private lateinit var mTvDesc: TextView
    private lateinit var mTvSubText: TextView
    private lateinit var mRightView: ImageView
    private var mText: String? = null
    private var mSubText: String? = null
    private var mRightText: String? = null
    private var mRightTextColor = Color.WHITE
    private var mTextColor = Color.BLACK
    /**
     * Pixel fallbacks computed from sp once super() has set context; at a scale of 2.0 these are
     * 28, 20 and 24px.
     */
    private var mTextSize = spToPx(14f, context)
    private var mSubTextSize = spToPx(10f, context)
    private var mRightTextSize = spToPx(12f, context)
    private var mLogo: Drawable? = null
    private var mRightSrc: Drawable? = null
    private var showArrow = true

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.HorizontalSubTextView)
        mLogo = array.getDrawable(R.styleable.HorizontalSubTextView_hst_left_src)
        mRightSrc = array.getDrawable(R.styleable.HorizontalSubTextView_hst_right_src)

        mText = array.getString(R.styleable.HorizontalSubTextView_hst_content)
        mSubText = array.getString(R.styleable.HorizontalSubTextView_hst_sub_content)

        mRightText = array.getString(R.styleable.HorizontalSubTextView_hst_right_content)
        showArrow = array.getBoolean(R.styleable.HorizontalSubTextView_hst_show_arrow, true)
        mRightTextColor = array.getColor(R.styleable.HorizontalSubTextView_hst_right_content_color, Color.WHITE)
        // When hst_content_color is missing, the title takes the halo_t1 color resource rather
        // than the BLACK initializer.
        mTextColor = array.getColor(R.styleable.HorizontalSubTextView_hst_content_color, context.getColor(R.color.halo_t1))
        mTextSize = array.getDimensionPixelSize(R.styleable.HorizontalSubTextView_hst_title_size, mTextSize)
        mSubTextSize = array.getDimensionPixelSize(R.styleable.HorizontalSubTextView_hst_subtitle_size, mSubTextSize)
        mRightTextSize = array.getDimensionPixelSize(R.styleable.HorizontalSubTextView_hst_right_title_size, mRightTextSize)

        array.recycle()
        // Inflated with attachToRoot true, so the lookups below search this view's new children
        // and must come after this call.
        LayoutInflater.from(context).inflate(R.layout.view_sub_text_arrow, this, true)

        mTvTitle = findViewById(R.id.tv_item_title)
        mRightView = findViewById(R.id.iv_item_right)
        mIvLogo = findViewById(R.id.iv_item_logo)
        mTvDesc = findViewById(R.id.tv_item_desc)
        mTvSubText = findViewById(R.id.tv_item_subtitle)

        mTvTitle.text = mText
        mTvTitle.setTextColor(mTextColor)
        mIvLogo.setImageDrawable(mLogo)

        mTvSubText.text = mSubText

        // When the arrow is off, the image goes through invisible() rather than the gone() that
        // the description uses below.
        if (showArrow) {
            mRightView.visible()
        } else {
            mRightView.invisible()
        }
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())

        // A null right drawable leaves whatever image the layout already gives mRightView.
        if (mRightSrc != null) {
            mRightView.setImageDrawable(mRightSrc)
        }
        mTvDesc.text = mRightText
        mTvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize.toFloat())
        mTvDesc.setTextColor(mRightTextColor)

        // Both null (attribute missing) and empty text go through gone(); the size and color above
        // are still applied.
        if (mRightText.isNullOrEmpty()) {
            mTvDesc.gone()
        } else {
            mTvDesc.visible()
        }
    }

    /**
     * Replaces the description text and sets VISIBLE directly, undoing any gone() from the
     * constructor when no right text was given. Size and color stay as the constructor set them.
     */
    fun setViewDesc(desc: String) {
        mTvDesc.text = desc
        mTvDesc.visibility = View.VISIBLE
    }


    private fun spToPx(spValue: Float, context: Context): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.resources.displayMetrics).toInt()
    }

}
