/*
 * A callback taking a string that marks the bound member as the item to delete, raises the
 * delete-dialog flag, and then empties the shared swipe-state map.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.material.SwipeableState
import androidx.compose.runtime.MutableState
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean

class ContractDeleteConfirmAction(private val member: SearchUserInfoBean,
                                  private val swipeStates: MutableMap<String, SwipeableState<Int>>,
                                  private val itemToDelete: MutableState<SearchUserInfoBean>,
                                  private val showDeleteDialog:MutableState<Boolean>,) : Function1<String, Unit>{
    /**
     * The string argument is ignored, so the member captured at construction is always the one
     * marked.
     */
    override fun invoke(it: String) {
        itemToDelete.value = member
        showDeleteDialog.value = true
        swipeStates.clear()
    }

}
