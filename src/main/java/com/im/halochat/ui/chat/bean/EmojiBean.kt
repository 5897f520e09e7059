/*
 * Named ArrayList of EmojiBeanItem that adds no members of its own.
 */
package com.im.halochat.ui.chat.bean

class EmojiBean : java.util.ArrayList<EmojiBeanItem>()
