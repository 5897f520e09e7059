/*
 * Composes one entry of an indexed lazy list of file-message results and puts a themed divider
 * between entries. For each index, the typed invoke reads a MessageItemBean from items and creates
 * a session State that starts from SessionCache and is refreshed by a remembered producer. It then
 * assembles a remembered click callback from the captured coroutine scope, navigation controller,
 * bean, state and isGlobal. It hands these, with name, size text, owner and creation time, to
 * SearchFileRow; fileList only decides whether a divider is drawn.
 */
package com.im.halochat.ui.compose.search;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.material3.DividerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;
import androidx.navigation.NavController;

import com.im.halochat.cache.SessionCache;
import com.im.halochat.sdk.bean.MessageItemBean;
import com.im.halochat.sdk.bean.Session;
import com.im.halochat.theme.AppThemeState;
import com.im.halochat.ui.chat.bean.FileSendBean;
import com.im.halochat.ui.compose.compositionLocal.CompositionLocalKt;
import com.im.halochat.ui.compose.ext.ToolsKt;
import com.im.halochat.utils.FileUtils;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

public final class SearchFileViewKt$SearchFileView$lambda$26$3$0$$inlined$itemsIndexed$default$3 implements Function4 {
    /**
     * Indexed directly on each call, so the index must be valid for this list or get throws.
     */
    final List items;
    final String searchKey;
    final boolean isGlobal;
    final CoroutineScope coroutineScope;
    final NavController navController;
    final List fileList;

    @Override
    public Object invoke(Object itemScope, Object index, Object composer, Object changed) {
        invoke((LazyItemScope) itemScope, ((Number) index).intValue(), (Composer) composer,
                ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyItemScope itemScope, int index, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "CN(it)214@10668L26:LazyDsl.kt#428nma");
        // Build the dirty flags so the item is skipped when neither scope nor index changed.
        int dirty;
        // When the caller supplies no bits for a parameter (0x6 for the scope, 0x30 for the
        // index), the composer compares it and stores 4 or 32 if it changed, 2 or 16 if not.
        if ((changed & 6) == 0) {
            dirty = changed | (composer.changed(itemScope) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // Worked case: unchanged scope (2) and index (16) together with the 128 bit from changed
        // make dirty & 0x93 equal 146, so the first argument is false and the composer may skip;
        // dirty's 0 bit is passed as the second argument.
        if (composer.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2039820996, dirty, -1,
                        "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)");
            }
            MessageItemBean bean = (MessageItemBean) items.get(index);
            composer.startReplaceGroup(1978925205);
            ComposerKt.sourceInformation(composer,
                    "CN(index,item)*382@15866L243,382@15782L327,399@16648L202,390@16190L682:SearchFileView.kt#fs9wtb");
            // SessionCache supplies produceState's starting value; chatId keys it, so a different
            // chat id restarts the producer.
            Session cachedSession = SessionCache.INSTANCE.get(bean.getChat_id());
            String chatId = bean.getChat_id();
            ComposerKt.sourceInformationMarkerStart(composer, 1310764293, "CC(remember):SearchFileView.kt#9igjgp");
            // Remembered by bean instance: the producer is rebuilt only when a different bean
            // object arrives; otherwise the stored one is reused.
            boolean beanChanged = composer.changedInstance(bean);
            Object rememberedLoader = composer.rememberedValue();
            if (beanChanged || rememberedLoader == Composer.Companion_2.getEmpty()) {
                rememberedLoader = (Function2) new SearchFileViewKt$SearchFileView$19$2$1$2$session$2$1(bean, null);
                composer.updateRememberedValue(rememberedLoader);
            }
            Function2 sessionLoader = (Function2) rememberedLoader;
            ComposerKt.sourceInformationMarkerEnd(composer);
            State sessionState = SnapshotStateKt.produceState(cachedSession, chatId, sessionLoader, composer, 0);
            FileSendBean fileSendBean = bean.getFileSendBean();
            // Beans listed here must include a FileSendBean; a null value throws and stops this
            // entry.
            Intrinsics.checkNotNull(fileSendBean);
            String fileName = fileSendBean.getName();
            String fileSize = FileUtils.INSTANCE.toFileSizeString(fileSendBean.getSize());
            // What the row receives is the State's present value: the cached session until the
            // producer assigns a new one.
            Session session = SearchFileViewKt.SearchFileView$lambda$26$3$0$1$1(sessionState);
            String ownerId = bean.getOwner_id();
            long createdAt = bean.getCreated_at();
            String key = searchKey;
            boolean global = isGlobal;
            ComposerKt.sourceInformationMarkerStart(composer, 1310789276, "CC(remember):SearchFileView.kt#9igjgp");
            // Bitwise | evaluates every changed call each pass so each key's remembered slot stays
            // compared and current; searchKey is absent from the keys since the callback never
            // captures it.
            boolean invalid = composer.changedInstance(coroutineScope) | composer.changedInstance(navController)
                    | composer.changed(sessionState) | composer.changedInstance(bean) | composer.changed(isGlobal);
            Object rememberedClick = composer.rememberedValue();
            if (invalid || rememberedClick == Composer.Companion_2.getEmpty()) {
                rememberedClick = (Function0) new SearchFileViewKt$SearchFileView$19$2$1$2$1$1(coroutineScope,
                        navController, bean, isGlobal, sessionState);
                composer.updateRememberedValue(rememberedClick);
            }
            Function0 onClick = (Function0) rememberedClick;
            ComposerKt.sourceInformationMarkerEnd(composer);
            SearchFileViewKt.SearchFileRow(fileName, fileSize, fileSendBean, session, ownerId, createdAt, key, global,
                    onClick, composer, 0);
            // Worked case: a fileList of 4 has last index 3, so entries 0 to 2 get a divider and
            // entry 3 does not; an empty fileList gives -1, which matches no index.
            if (index != CollectionsKt.getLastIndex(fileList)) {
                composer.startReplaceGroup(1980063307);
                ComposerKt.sourceInformation(composer, "407@17018L7,408@17115L7,406@16952L197");
                CompositionLocal<AppThemeState> localTheme = (CompositionLocal) CompositionLocalKt.getLocalTheme();
                ComposerKt.sourceInformationMarkerStart(composer, 2023513938,
                        "CC(<get-current>):CompositionLocal.kt#9igjgp");
                Object theme = composer.consume(localTheme);
                ComposerKt.sourceInformationMarkerEnd(composer);
                long halo_bg_secondary_0d7_KjU = ((AppThemeState) theme).getHalo_bg_secondary_0d7_KjU();
                // Start padding of 62 dp goes through ToolsKt.scale_8Feqmps; mask 14 (1110)
                // defaults top, end and bottom, and mask 2 defaults the thickness, leaving only
                // the modifier and the theme color explicit.
                DividerKt.HorizontalDivider_9IZ8Weo(PaddingKt.padding_qDBjuR0$default((Modifier) Modifier.Companion_2,
                        ToolsKt.scale_8Feqmps(Dp.constructor_impl(62), composer, 6), 0.0F, 0.0F, 0.0F, 14, null), 0.0F,
                        halo_bg_secondary_0d7_KjU, composer, 0, 2);
                composer.endReplaceGroup();
            } else {
                // An empty replace group mirrors the divider branch, so switching between the two
                // replaces just this group.
                composer.startReplaceGroup(1980274448);
                composer.endReplaceGroup();
            }
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            return;
        }
        // When skipped, the entry reuses its previous composition.
        composer.skipToGroupEnd();
    }

    public SearchFileViewKt$SearchFileView$lambda$26$3$0$$inlined$itemsIndexed$default$3(List items, String searchKey,
            boolean isGlobal, CoroutineScope coroutineScope, NavController navController, List fileList) {
        this.items = items;
        this.searchKey = searchKey;
        this.isGlobal = isGlobal;
        this.coroutineScope = coroutineScope;
        this.navController = navController;
        this.fileList = fileList;
    }
}
