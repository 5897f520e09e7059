/*
 * Turns text into pinyin by walking it one character at a time: characters matching the Han script
 * are looked up with pinyin4j in lowercase. Anything else, or a Han character with no reading or a
 * rejected format, is copied through unchanged. The three methods differ only in spacing, tone
 * marks, handling of multiple readings and how much of the result they return.
 */
package com.im.halochat.utils

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination

object PinyinUtils {

    /**
     * Readings are joined with no separator, so "中b" becomes "zhongb"; a one-argument call
     * resolves here rather than to the overload below, because Kotlin prefers the candidate that
     * needs no default values.
     */
    fun toPinyin(text: String): String {
        val format = HanyuPinyinOutputFormat().apply {
            caseType = HanyuPinyinCaseType.LOWERCASE
            toneType = HanyuPinyinToneType.WITHOUT_TONE
        }
        val builder = StringBuilder()
        for (char in text) {
            if (char.toString().matches(Regex("\\p{IsHan}"))) { // Is Chinese character?
                try {
                    val pinyins = PinyinHelper.toHanyuPinyinStringArray(char, format)
                    if (!pinyins.isNullOrEmpty()) {
                        builder.append(pinyins[0]) // Append the first pinyin
                    } else {
                        builder.append(char)
                    }
                } catch (e: BadHanyuPinyinOutputFormatCombination) {
                    builder.append(char)
                }
            } else {
                builder.append(char)
            }
        }
        return builder.toString()
    }

    fun toPinyin(text: String, withoutTone: Boolean = true, takeFirst: Boolean = true): String {
        val format = HanyuPinyinOutputFormat().apply {
            caseType = HanyuPinyinCaseType.LOWERCASE
            // WITH_TONE_NUMBER appends the tone digit to each reading.
            toneType = if (withoutTone)
                HanyuPinyinToneType.WITHOUT_TONE
            else
                HanyuPinyinToneType.WITH_TONE_NUMBER
        }
        val builder = StringBuilder()
        for (char in text) {
            if (char.toString().matches(Regex("\\p{IsHan}"))) {
                try {
                    val pinyins = PinyinHelper.toHanyuPinyinStringArray(char, format)
                    if (!pinyins.isNullOrEmpty()) {
                        // Each reading is followed by a space, and with takeFirst false all
                        // readings appear as "(a/b) "; non-Han characters get no space, so "中b"
                        // gives "zhong b" after the final trim.
                        if (takeFirst) {
                            builder.append(pinyins[0] + " ")
                        } else {
                            builder.append("(" + pinyins.joinToString("/") + ") ")
                        }
                    } else {
                        builder.append(char)
                    }
                } catch (e: BadHanyuPinyinOutputFormatCombination) {
                    builder.append(char)
                }
            } else {
                builder.append(char)
            }
        }
        return builder.toString().trim()
    }

    fun toFirstLetters(text: String, lowercase: Boolean = false, takeFirst: Boolean = true): String {
        val format = HanyuPinyinOutputFormat().apply {
            caseType = HanyuPinyinCaseType.LOWERCASE
            toneType = HanyuPinyinToneType.WITHOUT_TONE
        }
        val builder = StringBuilder()
        for (char in text) {
            if (char.toString().matches(Regex("\\p{IsHan}"))) {
                try {
                    val pinyins = PinyinHelper.toHanyuPinyinStringArray(char, format)
                    if (!pinyins.isNullOrEmpty()) {
                        val pinyin = if (takeFirst) pinyins[0] else pinyins.joinToString("")
                        // Only the first letter of the chosen reading is kept, and joining all
                        // readings leaves that letter the same as with takeFirst.
                        builder.append(pinyin[0])
                    } else {
                        builder.append(char)
                    }
                } catch (e: BadHanyuPinyinOutputFormatCombination) {
                    builder.append(char)
                }
            } else {
                builder.append(char)
            }
        }
        // Only the first character of the whole result is returned, uppercased, so "中国" yields "Z"
        // and "abc" yields "A"; text must not be empty, since substring(0, 1) needs one character.
        return builder.toString().substring(0, 1).uppercase()
    }

}
