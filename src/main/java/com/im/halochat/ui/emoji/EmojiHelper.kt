/*
 * Loads the emoji catalogue from an assets JSON file and groups its items by their group value,
 * with one EmojiFragment per group. initEmojiList parses on the IO dispatcher, then hands off to
 * initEmojiGroup. initEmojiGroup rebuilds the group list, the group map and the fragment list on
 * the Default dispatcher, then reports the fragments on the main thread. getEmojiFragments may be
 * called before that finishes and waits for the shared fragment list to fill.
 */
package com.im.halochat.ui.emoji

import android.util.Log
import androidx.fragment.app.Fragment
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.chat.bean.EmojiBean
import com.im.halochat.ui.chat.bean.EmojiBeanItem
import com.im.halochat.ui.chat.fragment.EmojiFragment
import com.im.halochat.utils.Constance
import com.im.halochat.utils.Tools
import java.util.stream.Collectors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmojiHelper private constructor() {

    private val mEmojiList: MutableList<EmojiBeanItem> = ArrayList()
    private val mEmojiGroupList: MutableList<EmojiBeanItem> = ArrayList()
    private val mEmojiGroupMaps = HashMap<String, List<EmojiBeanItem>>()
    private val mFragment: MutableList<Fragment> = ArrayList()

    companion object {
        @get:JvmName("instanceValue")
        val instance = Holder.INSTANCE

        fun getInstance(): EmojiHelper = instance
    }

    /**
     * A Kotlin object is initialised on first access, so the single instance is created when
     * instance is first read.
     */
    private object Holder {
        val INSTANCE = EmojiHelper()
    }

    fun initEmojiList(block: (List<Fragment>) -> Unit = {}) {
        GlobalScope.launch(Dispatchers.IO) {
            val json = Tools.loadJSONFromAssets(Constance.context, "emoji.json")
            val data: EmojiBean? = try {
                GsonBuilder().create().fromJson(json, object : TypeToken<EmojiBean>() {}.type)
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->" + e.message)
                null
            }
            // The size check stops a repeated call from appending the same items twice. A failed
            // parse still falls through to regrouping whatever list is already held.
            if (!data.isNullOrEmpty() && mEmojiList.size == 0) {
                mEmojiList.addAll(data)
            }
            initEmojiGroup(block)
        }
    }

    private fun initEmojiGroup(block: (List<Fragment>) -> Unit = {}) {
        GlobalScope.launch(Dispatchers.Default) {
            // groupingBy without a map supplier collects into a HashMap. Group and fragment order
            // therefore follows its iteration order, not the order in the file.
            val data =
                mEmojiList.stream().collect(Collectors.groupingBy { it.group })
            val fragments = ArrayList<Fragment>()
            mEmojiGroupList.clear()
            mEmojiGroupMaps.clear()
            for (entry in data.entries) {
                val key = entry.key
                val value = entry.value
                if (value.isNotEmpty()) {
                    mEmojiGroupMaps[key] = value
                    fragments.add(EmojiFragment.newInstance(key))
                    // The first item of each group stands for that group. Its index here matches
                    // the index of that group's fragment.
                    mEmojiGroupList.add(value[0])
                }
            }
            mFragment.clear()
            mFragment.addAll(fragments)
            withContext(Dispatchers.Main) {
                block(fragments)
            }
        }
    }

    fun getEmojiFragments(block: (List<Fragment>) -> Unit = {}) {
        if (mFragment.size != 0) {
            // When fragments already exist, the callback runs at once on the caller's thread,
            // which is not necessarily Main.
            block.invoke(mFragment)
        } else {
            // Poll once a second until fragments exist, then deliver them on the main thread
            GlobalScope.launch(Dispatchers.Default) {
                while (true) {
                    if (mFragment.size == 0) {
                        delay(1000L)
                    } else {
                        withContext(Dispatchers.Main) {
                            block.invoke(mFragment)
                        }
                        // cancel() only marks the job as cancelled. The loop ends when the next
                        // withContext call throws CancellationException.
                        cancel()
                    }
                }
            }
        }
    }

    /**
     * These getters return the live collections, which initEmojiGroup clears and refills on a
     * background thread.
     */
    fun getEmojiList(): MutableList<EmojiBeanItem> {
        return mEmojiList
    }

    fun getEmojiGroupList(): MutableList<EmojiBeanItem> {
        return mEmojiGroupList
    }

    fun getEmojiMaps(): HashMap<String, List<EmojiBeanItem>> {
        return mEmojiGroupMaps
    }

}
