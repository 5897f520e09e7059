package com.im.halochat.ui.setting.bean

/**
 * 语言设置列表项: label 本地名称, title 语言名, select 当前所选
 */
data class LanguageSettingBean(
    val label: String = "",
    val title: String = "",
    var select: Boolean = false
)
