/*
 * Merges changed group options into groupOptions by key: existing options whose key is in the
 * update are removed and the new entries appended, so replaced options move to the end. A null
 * list shows a network-error toast.
 */
package com.im.halochat.ui.compose.group.groupManagement

import android.util.Log

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.bean.GroupOptionsChangedBean
import com.im.halochat.utils.ToastUtil

fun GroupManagerViewModel.updateGroupOptions(updatedList: List<GroupOptionsChangedBean>?) {
    if (updatedList != null) {
        // 获取需要更新的 `key` 列表
        val keysToUpdate = updatedList.map { it.key }.toSet()

        // 删除旧数据
        groupOptions.removeAll { it?.key in keysToUpdate }

        // 添加新数据
        groupOptions.addAll(updatedList)
        Log.e("kkkkkkk","aaaaa"+groupOptions)

    }else{
        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
    }
}
