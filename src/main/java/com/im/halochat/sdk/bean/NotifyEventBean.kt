/*
 * Reads and writes OperationType flags packed in one Int, with two bits per type at offset
 * value*2.
 */
package com.im.halochat.sdk.bean

fun OperationType.isTrue(operate: Int) = operate shr value * 2 and 0b11 == 1

/**
 * Clears the type's two bits, then writes 1 or 0; setting MUTE to true on 0 gives 4.
 */
fun OperationType.setOnOperate(operate: Int, value: Boolean) =
    operate and (0b11 shl this.value * 2).inv() or
            ((if (value) 1 else 0) shl this.value * 2)
