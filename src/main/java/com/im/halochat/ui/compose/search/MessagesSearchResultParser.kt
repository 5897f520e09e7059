/*
 * Turns a message search JSON string into a list of matches plus an optional server total, and
 * decides whether another page should be requested. The parser deserializes into
 * CompexSearchResultBean and takes the message list from its results, giving an empty list
 * whenever parsing fails or a level is null, so callers never get null.
 */
package com.im.halochat.ui.compose.search

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.SearchMessageInfo
import com.im.halochat.ui.compose.message.bean.CompexReusltBean
import com.im.halochat.ui.compose.message.bean.CompexSearchResultBean
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.JSONUtil

/**
 * Parses message search JSON ([CompexSearchResultBean]) into a [SearchMessageInfo] list and an
 * optional server total.
 */
object MessagesSearchResultParser {

    fun parseMessagesSearchPayload(json: String): Pair<List<SearchMessageInfo>, Int?> {
        val b: CompexSearchResultBean? = try {
            // A malformed payload is logged and becomes null rather than throwing.
            JSONUtil.toBean(json, object : TypeToken<CompexSearchResultBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (b?.results != null) {
            // A null message list becomes empty.
            val list: List<SearchMessageInfo> = b.results!!.message ?: emptyList()
            // Only a positive total is reported
            val total: Int? = b.totals?.message?.takeIf { it > 0 }
            Log.e("parseMessagesSearchPayload", "searchMessages error0000-----" + GsonTools.toJson(b.totals))
            return list to total
        }
        // Reached when parsing failed or results was null; the total is then always null.
        val resultBean: CompexSearchResultBean? = try {
            JSONUtil.toBean(json, object : TypeToken<CompexSearchResultBean>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        val reusltBean: CompexReusltBean? = resultBean?.results
        val messageArrayList: List<SearchMessageInfo> = reusltBean?.message ?: emptyList()
        return messageArrayList to null
    }

    /** Reports more results when the last batch filled a whole page. */
    fun computeMsgHasMore(loadedCount: Int, batchSize: Int, serverTotal: Int?, pageSize: Long): Boolean {
        // The batch size is widened to Long to match pageSize: a batch of 20 with pageSize 20
        // gives true, 19 gives false.
        val pageFull: Boolean = batchSize.toLong() == pageSize
        return pageFull
    }
}
