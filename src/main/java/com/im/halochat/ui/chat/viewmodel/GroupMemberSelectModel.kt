/*
 * Holds the data for picking group members: the group's members, the contacts, and an
 * alphabetically grouped list with a letter index. dataClassification merges the members with any
 * contacts whose uid is not already among them and buckets everyone by getFirstLetter. It then
 * rebuilds the grouped list with a header row before each bucket: single letters A–Z come first in
 * order, and every other initial is collected into one trailing "#" section. mLetterPositionMap
 * records each header's index in that grouped list. MemberSuccess bundles a grouped list, letters
 * and position map as one State.
 */
package com.im.halochat.ui.chat.viewmodel

import androidx.lifecycle.viewModelScope
import com.im.halochat.base.BaseViewModel
import com.im.halochat.base.State
import com.im.halochat.ui.chat.bean.ContractBean
import com.im.halochat.ui.chat.bean.LetterBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GroupMemberSelectModel: BaseViewModel(){

    class MemberSuccess(val group: List<ContractBean>,val letters: List<LetterBean>, val letterPositionMap: Map<String, Int>) : State()

    // 群成员列表
    private val mGroupMembersList = mutableListOf<ContractBean>()

    // 联系人列表
    private val mContractList = mutableListOf<ContractBean>()


    // 按首字母分组后的列表
    private val mGroupedList = mutableListOf<ContractBean>()

    // 字母索引列表
    private val mLetters = mutableListOf<LetterBean>()

    // 字母位置映射（首字母 -> 在分组列表中的位置）
    private val mLetterPositionMap = mutableMapOf<String, Int>()

    fun queryMember(chatId: String?){
        /**
         * A null or empty id returns without launching anything.
         */
        if (chatId.isNullOrEmpty()) return
        viewModelScope.launch(Dispatchers.Default) {
        }
    }

    fun getGroupMember() : List<ContractBean>{
        // Returns the backing mutable list itself, so later changes to mGroupMembersList are
        // visible through the returned reference.
        return mGroupMembersList
    }

    fun queryContractByName(name: String){
        viewModelScope.launch(Dispatchers.Default) {
        }
    }

    private fun dataClassification(group: List<ContractBean>, contractList: MutableList<ContractBean>) {
        // 清空之前的数据

        mGroupedList.clear()
        // All three outputs are cleared first, so repeated calls rebuild them rather than append
        // to them.
        mLetters.clear()
        mLetterPositionMap.clear()

        // 处理联系人名单 - 合并群成员和联系人
        val classificationList = mutableListOf<ContractBean>()
        // 先添加所有群成员
        classificationList.addAll(group)
        // 再添加不重复的联系人
        contractList.forEach { contact ->
            // 检查该联系人是否已经是群成员
            if (group.find { it.uid == contact.uid } == null) {
                // 如果不是群成员，则添加到列表中
                classificationList.add(contact)
            }
        }

        // If neither source yields a contact, the method stops here and leaves the grouped list,
        // letters and map empty.
        if (classificationList.isEmpty()) return

        // 按首字母分类联系人
        val groupedContacts = mutableMapOf<String, MutableList<ContractBean>>()
        classificationList.forEach { contact ->
            val firstLetter = contact.getFirstLetter()
            // getOrPut creates one bucket per distinct first letter, and each bucket keeps
            // insertion order, so members precede contacts.
            groupedContacts.getOrPut(firstLetter) { mutableListOf() }.add(contact)
        }

        // 排序首字母 - 英文排在前，# 排在最后
        val sortedLetters = groupedContacts.keys.sorted()

        // 构建最终列表和字母索引
        val digitLetter = mutableListOf<ContractBean>()
        // Keys sort in natural String order, for example "#", "1", "A", "B". Non-letters are
        // diverted below, so this loop only emits A–Z headers.
        for (letter in sortedLetters) {
            // Because the size is read before the header is added, it equals the header's index.
            // For example, if A has 2 contacts, A maps to 0 and B maps to 3.
            if (isUppercaseLetter(letter)) {
                // 添加到字母列表
                mLetters.add(LetterBean(letter,false))
                // 记录字母位置
                mLetterPositionMap[letter] = mGroupedList.size
                // 添加字母分隔符
                mGroupedList.add(ContractBean(letter, "","","",0))
                // 添加该字母下的所有联系人
                groupedContacts[letter]?.forEach { mGroupedList.add(it) }
            } else {
                // Any key that is not a single uppercase letter, such as a digit, a lowercase
                // letter or "#", is merged here in sorted-key order.
                groupedContacts[letter]?.forEach { digitLetter.add(it) }
            }
        }
        // The "#" section is appended only when such contacts exist, and always after every letter
        // section.
        if (digitLetter.size > 0){
            // 添加到字母列表
            mLetters.add(LetterBean("#",false))
            // 记录字母位置
            mLetterPositionMap["#"] = mGroupedList.size
            // 添加字母分隔符
            mGroupedList.add(ContractBean("#", "","","",0))
            digitLetter.forEach {
                mGroupedList.add(it)
            }
        }
    }

    // 检查是否为大写字母
    private fun isUppercaseLetter(c: String): Boolean {
        // The whole string must be exactly one character from A to Z, so lowercase letters or
        // longer keys fall into "#".
        return c.matches(Regex("[A-Z]"))
    }


}
