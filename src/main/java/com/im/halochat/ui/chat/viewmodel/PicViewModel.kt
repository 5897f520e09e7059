/*
 * Holds the pictures for a preview screen and the position currently shown. setPicList replaces
 * the whole list rather than appending to it.
 */
package com.im.halochat.ui.chat.viewmodel

import com.im.halochat.base.BaseViewModel
import com.im.halochat.ui.chat.bean.PictureBean

/**
 * 图片预览页的数据: 图片列表与当前位置
 */
class PicViewModel : BaseViewModel() {

    val picList = arrayListOf<PictureBean>()

    private var position = 0

    val pos: Int get() = position

    fun setPicList(list: List<PictureBean>) {
        picList.clear()
        picList.addAll(list)
    }

    fun setPos(pos: Int) {
        position = pos
    }
}
