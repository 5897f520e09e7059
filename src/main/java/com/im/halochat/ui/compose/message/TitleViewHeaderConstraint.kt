/*
 * Constraint block that places a reference beside the header, matching the header's vertical
 * extent.
 */
package com.im.halochat.ui.compose.message

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class TitleViewHeaderConstraint(
    private val header: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(header.top)
        // An 8dp gap separates the reference from the header's end edge.
        constrainAs.start.linkTo(header.end, margin = 8.dp)
        constrainAs.bottom.linkTo(header.bottom)
    }
}
