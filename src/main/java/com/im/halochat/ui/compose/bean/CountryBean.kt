package com.im.halochat.ui.compose.bean

// 国家数据模型
class CountryBean(
    val name: String,
    val native: String,
    val continent: String,
    val capital: String,
    val iso2: String,
    val iso3: String
)
