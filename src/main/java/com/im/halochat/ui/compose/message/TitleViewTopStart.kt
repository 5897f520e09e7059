/*
 * Singleton constraint block that pins a reference's top and start to its parent.
 */
package com.im.halochat.ui.compose.message

import androidx.constraintlayout.compose.ConstrainScope

object TitleViewTopStart : (ConstrainScope) -> Unit {
    /**
     * No bottom or end link is set, so the reference keeps its own size at the top-start corner.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.start.linkTo(constrainAs.parent.start)
    }
}
