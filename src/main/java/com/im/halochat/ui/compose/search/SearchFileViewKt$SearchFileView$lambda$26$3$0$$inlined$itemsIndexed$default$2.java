package com.im.halochat.ui.compose.search;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Content-type provider for the file list. Every index yields null, so all rows share one reuse
 * type.
 */
public final class SearchFileViewKt$SearchFileView$lambda$26$3$0$$inlined$itemsIndexed$default$2 implements Function1 {
    final List items;

    @Override
    public Object invoke(Object index) {
        return invoke(((Number) index).intValue());
    }

    public final Object invoke(int index) {
        // The item is read only for its bounds check; no content type is used.
        items.get(index);
        return null;
    }

    public SearchFileViewKt$SearchFileView$lambda$26$3$0$$inlined$itemsIndexed$default$2(List items) {
        this.items = items;
    }
}
