/*
 * A list item for one language option writes the bean's label and title into the row and shows the
 * selection mark only when select is true.
 */
package com.im.halochat.ui.setting.item

import android.view.View
import com.im.halochat.R
import com.im.halochat.base.recyclerview.BaseItemImpl
import com.im.halochat.base.recyclerview.BaseViewHolder
import com.im.halochat.ui.setting.bean.LanguageSettingBean

class LanguageItem(private var bean: LanguageSettingBean) :
    BaseItemImpl<LanguageSettingBean>(bean, R.layout.item_language){

        override fun onBind(holder: BaseViewHolder, pos: Int) {
            holder?.getTextViewById(R.id.tv_lable)?.text = bean.label
            holder?.getTextViewById(R.id.tv_title)?.text = bean.title
            // GONE rather than INVISIBLE, so unselected rows leave no space for the mark.
            holder?.getImageViewById(R.id.iv_select_language)?.visibility = if (bean.select) View.VISIBLE else View.GONE
        }
    }
