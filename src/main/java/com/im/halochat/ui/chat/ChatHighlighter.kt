/*
 * Watches an EditText and, after each edit, rebuilds its highlighting: a typed '@' fires a caller
 * hook, and URL-like runs become HaloClickSpan spans. applyHighlighting installs the TextWatcher,
 * whose afterTextChanged calls clearSpans and then checkUrlSpan. checkUrlSpan picks the text
 * ranges next to existing HaloClickSpan spans, and the matchUrlSpan overloads pass those ranges to
 * applyUrlHighlights.
 */
package com.im.halochat.ui.chat

import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import com.im.halochat.R
import com.im.halochat.utils.Constance
import com.im.halochat.utils.Tools

object ChatHighlighter {

    fun applyHighlighting(editText: EditText, block: () -> Unit = {}, changedCallback: (Editable) -> Unit) {
            editText.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // count == 1 means exactly one character was inserted, so block runs only when
                    // that single new character is '@'.
                    if (count == 1 && s[start] == '@') {
                        block()
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(editable: Editable) {
                    // The callback sees the text before the old spans are cleared and rebuilt.
                    changedCallback(editable)
                    // Detach while the spans are rewritten so the edits don't retrigger this watcher
                    val watcher = this
                    editText.removeTextChangedListener(watcher)

                    var selectionStart = editText.selectionStart
                    var text = editable.toString()
                    clearSpans(editable)
                    checkUrlSpan(text, editable, editText)
                    // The cursor is restored only for positions 1 through length; position 0 and
                    // out-of-range values are left to the widget.
                    if (selectionStart in 1..editable.length) {
                        editText.setSelection(selectionStart)
                    }

                    editText.addTextChangedListener(watcher)
                }
            })

    }

    fun checkUrlSpan(text: String, editable: Editable, editText: EditText) {
        val end = editText.selectionEnd
        // Only spans that overlap the text before selectionEnd are collected, sorted by their
        // start so that consecutive entries bound the gaps between them.
        val spans = editable.getSpans(0, end, HaloClickSpan::class.java).sortedBy { editable.getSpanStart(it) }
        if (spans != null && spans.isNotEmpty()) {
            if (spans.size > 1) {
                for (i in spans.indices) {
                    if (i + 1 == spans.size) {
                        matchUrlSpan(spans[i], editText)
                    } else {
                        // Each span except the last passes only the gap between its end and the
                        // next span's start to the scan.
                        matchUrlSpan(spans[i], spans[i + 1], editText)
                    }
                }
            } else {
                matchUrlSpan(spans[0], editText)
            }
        } else {
            matchUrlSpan(editText)
        }

    }

    private fun matchUrlSpan(span: HaloClickSpan, span1: HaloClickSpan, editText: EditText) {
        val text = editText.text ?: return
        val noUrlStart = text.getSpanEnd(span)
        val noUrlEnd = text.getSpanStart(span1)
        applyUrlHighlights(text, editText, editText.text.subSequence(noUrlStart, noUrlEnd).toString(), noUrlStart)
    }

    private fun matchUrlSpan(span: HaloClickSpan, editText: EditText) {
        val text = editText.text ?: return
        val spanEnd = text.getSpanEnd(span)
        val length = editText.text.length
        // When the span ends at 0 there is nothing before it, so that scan is skipped.
        if (spanEnd != 0) {
            applyUrlHighlights(text, editText, editText.text.subSequence(0, spanEnd).toString(), 0)
        }

        if (spanEnd < length) {
            applyUrlHighlights(text, editText, editText.text.subSequence(spanEnd, length).toString(), spanEnd)
        }
    }

    private fun matchUrlSpan(editText: EditText) {
        val editable = editText.text ?: return
        val text: CharSequence = editText.text.toString()
        if (text.isNotEmpty()) {
            applyUrlHighlights(editable, editText, editText.text.toString(), 0)
        }
    }

    fun clearSpans(editable: Editable) {
        val spans = editable.getSpans(0, editable.length, HaloClickSpan::class.java)
        // Only spans whose spanPosition is -1 are removed; others survive the rebuild.
        for (i in spans.indices.reversed()) {
            if (spans[i].spanPosition == -1) {
                editable.removeSpan(spans[i])
            }
        }

        val spans1 = editable.getSpans(0, editable.length, ForegroundColorSpan::class.java)
        spans1.forEach {
            editable.removeSpan(it)
        }
    }

    // Replaces every URL found in text (offset by spanStart within editable) with a clickable span
    private fun applyUrlHighlights(editable: Editable, editText: EditText, text: String, spanStart: Int) {
        // Matches either an http or https URL or a bare domain ending in one of the listed
        // suffixes, optionally followed by a path, query or fragment. The final character class
        // leaves out '.', ')' and ',' so trailing punctuation stays outside the link.
        val pattern = """((?:https?://[-a-zA-Z0-9_${'$'}@.&+!*(),|\[\]'%?#~=:*/]*[-a-zA-Z0-9_@#$%&*+=/])|(?:([a-zA-Z0-9]+([-_.]?[a-zA-Z0-9])*\.(?:com|net|cn|org|gov|cc|edu|fm|int|info|museum|mil|name|post|rec|travel|tv|Wang|areo|asia|ac|biz|io|im)(?:(/|\?|#)[-a-zA-Z0-9_${'$'}@.&+!*(),|\[\]'%?#~=:*/]*[-a-zA-Z0-9_@#$%&*+=/])?)))""".toRegex()

        val result = pattern.findAll(text)
        result.forEach {
            val start = it.range.first
            // Match positions are relative to text. Adding spanStart maps them into editable: a
            // match at 4..8 with spanStart 5 replaces 9..14.
            val end = it.range.last + 1
            val sb = SpannableString(text.substring(start, end))
            sb.setSpan(HaloClickSpan(false, Constance.context.getColor(R.color.halo_c1)), 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The replacement is the same substring, so the length is unchanged and later match
            // offsets from the original string still line up.
            editable.delete(start + spanStart, end + spanStart)
            editable.insert(start + spanStart, sb)

            Tools.restartInput(editText)
        }
    }
}
