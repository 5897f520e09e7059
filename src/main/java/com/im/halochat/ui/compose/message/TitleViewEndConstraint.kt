/*
 * Constraint block that centres a reference vertically in its parent.
 */
package com.im.halochat.ui.compose.message

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

class TitleViewEndConstraint(val guideline: ConstraintLayoutBaseScope.VerticalAnchor): (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        // The end links to the guideline, which bounds the reference on that side.
        constrainAs.end.linkTo(guideline)
    }
}
