/*
 * A click callback for a contact row. It hands the shared swipe states to closeOtherItems, then
 * launches a coroutine in the given scope that navigates to the personal homepage route.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.material.SwipeableState
import androidx.navigation.NavController
import com.im.halochat.extension.push
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.navhost.Destinations
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OnContactItemClick(private val scope: CoroutineScope,
                         private val swipeStates: MutableMap<String, SwipeableState<Int>>,
                         private val navController: NavController) : Function2<Int,SearchUserInfoBean,Unit >{
    /**
     * The index and the clicked item are both ignored, so every click goes to the same route with
     * no arguments.
     */
    override fun invoke(index: Int, item: SearchUserInfoBean) {
        closeOtherItems(swipeStates,
            scope,
            item = ""
        )
        scope.launch {
            navController.push(Destinations.PersonalHomepageScreen.route)
        }
    }

}
