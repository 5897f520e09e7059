/*
 * Lists the supported languages; each entry carries its code string in value, such as zh for
 * Chinese or yue for Cantonese.
 */
package com.quick.voice.api

enum class Language(val value: String) {
    Unknown(""),

    /**
     * 国际化语种相关
     */
    Chinese("zh"),
    Cantonese("yue"),
    English("en"),
    Japanese("ja"),
    Korean("ko"),
    French("fr"),
    German("de"),
    Spanish("es"),
    Italian("it"),
    Russian("ru"),
    Portuguese("pt"),
    Hindi("hi"),
    Arabic("ar"),
    Thai("th"),
    Vietnamese("vi")
}
