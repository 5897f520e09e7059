/*
 * Renders one bottom navigation entry from bottom_item_layout: a title and icon read once from XML
 * attributes, a numeric badge and a selection indicator. After construction, callers use the
 * badge, click, selection and icon setters, which each act only on the child views found in init.
 */
package com.im.halochat.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.im.halochat.R
import com.im.halochat.extension.invisible
import com.im.halochat.extension.visible

class BottomItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet, defStyle: Int = 0
) :
    ConstraintLayout(context, attrs, defStyle) {

    private lateinit var mTvName: TextView
    private lateinit var mIvSrc: ImageView
    private lateinit var mBadgeView: TextView
    private lateinit var mContainer: ConstraintLayout
    private var mTitle:String? =null
    private var mSrc:Drawable? =null
    private var mBadgeNum: Int = 0
    private lateinit var mIndicator: View

    /**
     * The attributes are read and the typed array recycled before inflating, so mTitle and mSrc
     * are ready when the children are filled. Either can be null when its attribute is absent,
     * which leaves the text or the image empty.
     */
    init {
        var typeArray = context.obtainStyledAttributes(
            attrs, R.styleable.BottomItemView
        )
        mTitle=typeArray.getString(R.styleable.BottomItemView_title)
        mSrc=typeArray.getDrawable(R.styleable.BottomItemView_bt_src)
        typeArray.recycle()

        LayoutInflater.from(context).inflate(R.layout.bottom_item_layout, this, true)
        mTvName = findViewById(R.id.tv_bottom)
        mIvSrc = findViewById(R.id.iv_bottom)
        mBadgeView = findViewById(R.id.tv_badge)
        mContainer = findViewById(R.id.cl_container)
        mIndicator = findViewById(R.id.indicator)

        mTvName.text = mTitle
        mIvSrc.setImageDrawable(mSrc)
    }

    fun showBadgeView(num: Int) {
        mBadgeView.text = num.toString()
        // The count text is written even when the badge ends up hidden; for example, 0 or -3 sets
        // the text and then hides it through invisible().
        if (num > 0) {
            mBadgeView.visible()
        } else {
            mBadgeView.invisible()
        }
    }

    fun bottomClickListener(clickListener: OnClickListener) {
        // The listener is set on the cl_container child, not on this view, so taps are handled by
        // that child.
        mContainer.setOnClickListener(clickListener)
    }

    fun setBottomSelect(isSelect:Boolean){
        mIvSrc.isSelected=isSelect
        mTvName.isSelected=isSelect
        mIndicator.isSelected=isSelect
        // When not selected, the indicator is GONE and takes no space; the icon and title only
        // change their selected state.
        mIndicator.visibility = if(isSelect) View.VISIBLE else View.GONE
    }

    fun setImageResource(resId:Int){
        mIvSrc.setImageResource(resId)
    }
}
