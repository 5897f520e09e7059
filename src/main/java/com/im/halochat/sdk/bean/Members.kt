/*
 * Works exactly like ArrayList of CGroupMember, because every override here only forwards to the
 * superclass. Lookups and removals therefore still depend on CGroupMember's equals.
 */
package com.im.halochat.sdk.bean

class Members : ArrayList<CGroupMember>() {
    override fun contains(element: CGroupMember): Boolean {
        return super.contains(element)
    }


    override val size: Int
        get() = super.size

    override fun indexOf(element: CGroupMember): Int {
        return super.indexOf(element)
    }


    override fun lastIndexOf(element: CGroupMember): Int {
        return super.lastIndexOf(element)
    }


    override fun remove(element: CGroupMember): Boolean {
        return super.remove(element)
    }


    override fun removeAt(index: Int): CGroupMember {
        return super.removeAt(index);
    }
}
