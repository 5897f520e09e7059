/*
 * Gives each list position its key by calling the captured key function with the index and the
 * element of items at that same index, so the keys follow the list's contents.
 */
package com.im.halochat.ui.compose.search;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SearchFileViewKt$SearchFileView$lambda$26$3$0$$inlined$itemsIndexed$default$1 implements Function1 {
    final Function2 key;
    final List items;

    @Override
    public Object invoke(Object index) {
        return invoke(((Number) index).intValue());
    }

    public final Object invoke(int index) {
        return key.invoke(index, items.get(index));
    }

    public SearchFileViewKt$SearchFileView$lambda$26$3$0$$inlined$itemsIndexed$default$1(Function2 key, List items) {
        this.key = key;
        this.items = items;
    }
}
