/*
 * Builds a settings-style row from XML attributes: a left icon and title, an optional right-hand
 * description, a right-hand image and a separate version view. All attributes are read once in
 * init and applied to the inflated children. Afterwards setViewDesc, setLeftText and setVersion
 * each update one child. The constructor takes a non-null AttributeSet, as supplied when the view
 * is inflated from XML.
 */
package com.im.halochat.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.im.halochat.R
import com.im.halochat.extension.gone
import com.im.halochat.extension.visible

class HorizontalImageTextArrowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var mLogo: Drawable? = null
    private var mRightSrc: Drawable? = null
    private var mText: String? = null
    private var mRightText: String? = null
    private var showArrow = true
    private var mRightTextColor: Int = Color.WHITE
    private var mTextColor = Color.BLACK
    /**
     * Pixel fallback used when hita_title_size is absent; Int.toSp turns 14 sp into whole pixels,
     * for example 42 px at a scaled density of 3.
     */
    private var mTextSize = 14.toSp(context) // 默认字体大小
    private var mSubTextSize = 12.toSp(context) // 默认字体大小
    private lateinit var mTvTitle: TextView
    private lateinit var mRightView: ImageView
    private lateinit var mIvLogo: ImageView
    private lateinit var mTvDesc: TextView
    private lateinit var mVersionView: LinearLayout

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.HorizontalImageTextArrowView)
        mLogo = typedArray.getDrawable(R.styleable.HorizontalImageTextArrowView_hita_left_src)
        mRightSrc = typedArray.getDrawable(R.styleable.HorizontalImageTextArrowView_hita_right_src)
        mText = typedArray.getString(R.styleable.HorizontalImageTextArrowView_hita_content)
        mRightText =
            typedArray.getString(R.styleable.HorizontalImageTextArrowView_hita_right_content)
        showArrow =
            typedArray.getBoolean(R.styleable.HorizontalImageTextArrowView_hita_show_arrow, true)
        mRightTextColor = typedArray.getColor(
            R.styleable.HorizontalImageTextArrowView_hita_right_content_color, Color.WHITE
        )
        mTextColor = typedArray.getColor(
            R.styleable.HorizontalImageTextArrowView_hita_content_color,
            context.getColor(R.color.halo_t1)
        )
        // Attribute values are rounded to pixels, which matches the pixel fallbacks.
        mTextSize = typedArray.getDimensionPixelSize(
            R.styleable.HorizontalImageTextArrowView_hita_title_size, mTextSize
        )
        mSubTextSize = typedArray.getDimensionPixelSize(
            R.styleable.HorizontalImageTextArrowView_hita_subtitle_size, mSubTextSize
        )

        // The array must not be read after recycle, so every attribute is copied into a field
        // first.
        typedArray.recycle()


        // With attachToRoot true, the children are added to this LinearLayout and the returned
        // view is this layout, so the lookups below search its children.
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.view_arrow_text_image, this, true)
        mTvTitle = inflate.findViewById(R.id.tv_item_title)
        mRightView = inflate.findViewById(R.id.iv_item_right)
        mIvLogo = inflate.findViewById(R.id.iv_item_logo)
        mTvDesc = inflate.findViewById(R.id.tv_item_desc)
        mVersionView = inflate.findViewById(R.id.ll_version)
        mTvTitle.text = mText
        mTvTitle.setTextColor(mTextColor)
        mIvLogo.setImageDrawable(mLogo)
        if (showArrow) {
            mRightView.visible()
        } else {
            mRightView.gone()
        }
        // Sizes are already in pixels, hence COMPLEX_UNIT_PX; the one-argument setTextSize would
        // treat them as sp and scale them a second time.
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
        // Without hita_right_src, the image from the layout is kept.
        mRightSrc?.let {
            mRightView.setImageDrawable(it)
        }
        mTvDesc.text = mRightText
        mTvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSubTextSize.toFloat())
        mTvDesc.setTextColor(mRightTextColor)
        // A null or empty description hides the text view.
        if (mRightText.isNullOrEmpty()) {
            mTvDesc.gone()
        } else {
            mTvDesc.visible()
        }
    }

    /**
     * Unlike init, this shows the description even for an empty string.
     */
    fun setViewDesc(desc: String) {
        mTvDesc.text = desc
        mTvDesc.visibility = VISIBLE
    }

    fun setLeftText(leftText: String) {
        mTvTitle.text = leftText
    }

    fun setVersion(hasNew: Boolean) {
        if (hasNew) {
            mVersionView.visible()
        } else {
            mVersionView.gone()
        }
    }

    /**
     * sp转px
     */
    private fun Int.toSp(context: Context): Int {
        // toInt truncates, so 14 sp at a scaled density of 2.625 gives 36.75 and becomes 36 px.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            this.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }

}
