/*
 * Is built from a list of PictureBean values passed to its constructor.
 */
package com.im.halochat.ui.chat.bean

class PicBean(picList: List<PictureBean>) {


}
