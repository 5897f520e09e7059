/*
 * Shows a modal bottom sheet for choosing members to mention, built from a fixed sample list.
 * MentionBottomSheet owns the search text, the set of selected ids and the multi-select flag. From
 * these it derives the filtered list, the grouped list and the letter indices, and passes all of
 * it to MentionSheetContent, which draws a header, a search bar, an optional all-members row and a
 * list with sticky headers. User actions come back up as callbacks that change that state or call
 * onMembersSelected. The list state is hoisted so the side AlphabetNavigator can read the scroll
 * position and also scroll the list to a letter's section.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import kotlinx.coroutines.launch

// Dữ liệu mẫu
val sampleMembers: List<Member>
    get() = listOf(
        Member("1", "Warning", "@toshirocking", "⚠️", hasWarning = true, group = MemberGroup.IN_CHAT),
        Member("2", "Winston", "@whereI234", "👨‍💼", hasVerification = true, hasPro = true, group = MemberGroup.IN_CHAT),
        Member("3", "Alice Clare", "@AliceClare1592", "👩‍🦰", hasVerification = true, group = MemberGroup.NOT_IN_CHAT),
        Member("4", "Ashley", "@amelia_hay", "👩‍🎨", group = MemberGroup.NOT_IN_CHAT),
        Member("5", "Andrew", "@alexia_la213", "👨‍💻", hasVerification = true, hasPro = true, group = MemberGroup.NOT_IN_CHAT),
        Member("6", "Blare", "@blare01", "👩‍💼", hasVerification = true, group = MemberGroup.GLOBAL),
        Member("7", "BronzeOracle", "@Bronze", "🥉", group = MemberGroup.GLOBAL),
        Member("8", "Bilaore", "@bilaorevo", "👩‍💼", hasVerification = true, hasPro = true, group = MemberGroup.GLOBAL),
        Member("9", "Charlie", "@charlie123", "👨‍🎓", group = MemberGroup.GLOBAL),
        Member("10", "Diana", "@diana_dev", "👩‍💻", group = MemberGroup.GLOBAL),
        Member("11", "Edward", "@edward_e", "👨‍🔬", group = MemberGroup.GLOBAL),
        Member("12", "Fiona", "@fiona_f", "👩‍🎨", group = MemberGroup.GLOBAL),
        Member("13", "George", "@george_g", "👨‍🍳", group = MemberGroup.GLOBAL),
        Member("14", "Hannah", "@hannah_h", "👩‍⚕️", group = MemberGroup.GLOBAL),
        Member("15", "Ian", "@ian_i", "👨‍🏫", group = MemberGroup.GLOBAL),
        Member("16", "Julia", "@julia_j", "👩‍✈️", group = MemberGroup.GLOBAL),
        Member("17", "Yuliannar", "@giantiking", "👩‍🎨", hasVerification = true, hasPro = true, group = MemberGroup.GLOBAL),
        Member("18", "repeatacle", "@repeatacle", "👨‍💼", group = MemberGroup.GLOBAL)
    )

/**
 * Picks members to mention. In single mode a tap reports that one member at once through
 * onMembersSelected. In multi mode taps toggle ids, and the confirm button reports the whole
 * selection. Selecting does not call onDismiss here, so closing the sheet after a selection is
 * left to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MentionBottomSheet(
    onDismiss: () -> Unit,
    onMembersSelected: (List<Member>) -> Unit
) {
    // 1. Khai báo State
    var searchText by remember { mutableStateOf("") }
    // Holds member ids, not Member objects. Because it is a Set, toggling the same id twice
    // returns it to unselected and no id can appear twice.
    var selectedMembers by remember { mutableStateOf<Set<String>>(emptySet()) }
    // Starts false, so the first tap on a member reports it right away. Turning the mode off also
    // clears selectedMembers (see onMultiModeToggle).
    var isMultiMode by remember { mutableStateOf(false) }

    // Dữ liệu mẫu
    val members = remember { sampleMembers }

    // 2. Logic lọc danh sách (Filter)
    val filteredMembers = remember(searchText, members) {
        // A blank query, empty or only whitespace, keeps the full list. So "   " behaves like no
        // search rather than matching names that contain spaces.
        if (searchText.isBlank()) members
        else {
            // Matches a substring of either the display name or the handle, ignoring case. For
            // example, "ali" matches "Alice Clare" by name, and "@b" matches "@blare01", "@Bronze"
            // and "@bilaorevo" by handle.
            members.filter {
                it.name.contains(searchText, ignoreCase = true) ||
                        it.username.contains(searchText, ignoreCase = true)
            }
        }
    }

    // 3. Logic nhóm danh sách (Grouping)
    val groupedMembers = remember(filteredMembers, searchText) {
        // There are two layouts. With no query the list is grouped A–Z by initial. With a query it
        // is split into the three membership sections instead, so letter navigation only applies
        // to the unsearched list.
        if (searchText.isBlank()) {
            // Keys are the uppercased first character of the name, and toSortedMap orders them by
            // string comparison, so "repeatacle" lands under "R" after "J". A member with an empty
            // name would make first() throw.
            filteredMembers.groupBy { it.name.first().uppercaseChar().toString() }.toSortedMap()
        } else {
            // mapOf keeps insertion order, so sections appear in-chat, then not-in-chat, then
            // global. The trailing filter drops sections with no matches, so no header is drawn
            // over an empty group.
            mapOf(LanguageUtils.getUiStringCommon(R.string.chat_membersInChatText) to filteredMembers.filter { it.group == MemberGroup.IN_CHAT },
                LanguageUtils.getUiStringCommon(R.string.a_members_not_in_chat_hint) to filteredMembers.filter { it.group == MemberGroup.NOT_IN_CHAT },
                LanguageUtils.getUiStringCommon(R.string.filter_searchByGlobal) to filteredMembers.filter { it.group == MemberGroup.GLOBAL })
                .filter { it.value.isNotEmpty() }
        }
    }

    // State cho cuộn
    val scope = rememberCoroutineScope()
    // Shared by the LazyColumn and AlphabetNavigator, so one scroll position drives both the list
    // and the letter highlight.
    val lazyListState = androidx.compose.foundation.lazy.rememberLazyListState()

    // Tính toán index cuộn (Logic ánh xạ A-Z)
    val alphabetIndices = remember(searchText, groupedMembers) {
        // Maps each letter key to the flat LazyColumn index of its sticky header. It is only
        // computed when not searching, since search mode has no letter groups.
        if (searchText.isBlank()) {
            val map = mutableMapOf<Char, Int>()
            var currentIndex = 0
            groupedMembers.forEach { (key, value) ->
                if (key.length == 1 && key[0].isLetter()) {
                    map[key[0]] = currentIndex
                }
                // Each group takes one stickyHeader item plus one item per member. With the sample
                // data, A (3 members) starts at 0, B (3) at 4, C (1) at 8 and D at 10, and so on
                // up to R at 24, W at 26 and Y at 29.
                currentIndex += (value.size + 1) // +1 cho Header
            }
            // The map is filled in the sorted order of groupedMembers, so its values rise with its
            // entries. AlphabetNavigator relies on that order when it looks up the current letter.
            map
        } else emptyMap()
    }

    // 4. UI Chính
    val sheetState = androidx.compose.material3.rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // With skipPartiallyExpanded set, the sheet opens straight to full expansion. onDismiss runs
    // when the sheet is swiped away or the scrim is tapped.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState // Truyền state vào
    ) {
        // All state stays in this function. The content composable only receives values and
        // callbacks, so every change goes through the lambdas below and makes the derived lists
        // recompute.
        MentionSheetContent(
            searchText = searchText,
            onSearchTextChange = { searchText = it },
            groupedMembers = groupedMembers,
            filteredMembers = filteredMembers,
            selectedMembers = selectedMembers,
            isMultiMode = isMultiMode,
            onMemberToggle = { memberId ->
                if (isMultiMode) {
                    // Builds a new Set instead of mutating the old one. Assigning a new value is
                    // what lets the state holder notice the change and recompose.
                    selectedMembers = if (selectedMembers.contains(memberId)) {
                        selectedMembers - memberId
                    } else {
                        selectedMembers + memberId
                    }
                } else {
                    // Chế độ 1 chọn
                    onMembersSelected(members.filter { it.id == memberId })
                }
            },
            lazyListState = lazyListState,
            alphabetIndices = alphabetIndices,
            onDismiss = onDismiss,
            onMultiModeToggle = {
                isMultiMode = !isMultiMode
                if (!isMultiMode) selectedMembers = emptySet()
            },
            onConfirm = {
                onMembersSelected(members.filter { selectedMembers.contains(it.id) })
            }
        )
    }
}

/**
 * Stateless renderer of the sheet body: every value comes in as a parameter and every action goes
 * out through a callback. From top to bottom it draws the header, the search bar, the all-members
 * row (multi mode only), a hint, and then the list with the letter rail laid over its right edge.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MentionSheetContent(
    searchText: String,
    onSearchTextChange: (String) -> Unit,
    groupedMembers: Map<String, List<Member>>,
    filteredMembers: List<Member>,
    selectedMembers: Set<String>,
    isMultiMode: Boolean,
    onMemberToggle: (String) -> Unit,
    lazyListState: androidx.compose.foundation.lazy.LazyListState,
    alphabetIndices: Map<Char, Int>,
    onDismiss: () -> Unit,
    onMultiModeToggle: () -> Unit,
    onConfirm: () -> Unit
) {
    // Used to launch scrollToItem, which is a suspend function and cannot be called directly from
    // a click callback.
    val scope = rememberCoroutineScope()
    // fillMaxHeight(0.8f) caps the content at 80% of the height available to it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.8f)
            .background(Color.White, shape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp))
            .padding(16.dp)
    ) {
        // 1. HEADER
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Closes the sheet through the caller's onDismiss.
            IconButton(onClick = onDismiss) { Text("") }
            Text(
                LanguageUtils.getUiString(R.string.a_group_mention),
                fontSize = 18.sp,
                color = Color.Black,
                fontWeight = FontWeight.SemiBold
            )

            // The right-hand button changes role: in multi mode it confirms the selection,
            // otherwise it turns multi mode on.
            if (isMultiMode) {
                TextButton(
                    onClick = onConfirm,
                    enabled = selectedMembers.isNotEmpty(),
                    colors = ButtonDefaults.textButtonColors(contentColor = Color.Blue)
                ) {
                    val confirmText =
                        LanguageUtils.getUiString(R.string.buttons_confirm)
                    // Puts the count in front when something is selected, so three ids show "3 "
                    // followed by the confirm label. With nothing selected it shows only the
                    // label, and the button is disabled above.
                    Text(if (selectedMembers.isNotEmpty()) "${selectedMembers.size} $confirmText" else confirmText)
                }
            } else {
                TextButton(
                    onClick = onMultiModeToggle,
                    colors = ButtonDefaults.textButtonColors(contentColor = Color.Blue)
                ) {
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // 2. SEARCH BAR
        SearchBar(
            searchText = searchText,
            onSearchTextChange = onSearchTextChange
        )

        Spacer(modifier = Modifier.height(16.dp))

        // 3. ALL MEMBERS OPTION (Chỉ hiện khi Multi Mode)
        if (isMultiMode) {
            // Counts only the members currently shown, so after a search the total shrinks to the
            // number of matches.
            val totalCount = groupedMembers.values.sumOf { it.size }
            // Requires a non-empty selection, so an empty list with a total of 0 never shows as
            // all selected.
            val isAllSelected =
                selectedMembers.isNotEmpty() && selectedMembers.size == totalCount

            // Keyed on the selection and the callback, so a new lambda is built whenever they
            // change and it never reads an outdated selection.
            val onToggleAll = remember(groupedMembers, selectedMembers, onMemberToggle) {
                {
                    val allMembers = groupedMembers.values.flatten()
                    // If the selection size equals the shown total, everything counts as selected,
                    // and each shown member that is selected gets toggled off. Otherwise each
                    // shown member not yet selected gets toggled on. Each change goes through
                    // onMemberToggle one id at a time, and the checks use the selection as it was
                    // when the tap began.
                    if (selectedMembers.size == allMembers.size) {
                        allMembers.forEach { if (selectedMembers.contains(it.id)) onMemberToggle(it.id) }
                    } else {
                        allMembers.forEach { if (!selectedMembers.contains(it.id)) onMemberToggle(it.id) }
                    }
                }
            }

            // Tapping the row or its checkbox runs the same onToggleAll.
            AllMembersOption(
                memberCount = totalCount,
                isSelected = isAllSelected,
                onToggle = onToggleAll
            )
            Spacer(modifier = Modifier.height(8.dp))
        }

        // 4. HINT TEXT
        Text(
            LanguageUtils.getUiString(R.string.a_extracted_you_might_want_to_mention),
            color = Color.Gray,
            fontSize = 14.sp
        )

        Spacer(modifier = Modifier.height(16.dp))

        // 5. LIST & INDEX
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The empty-state picture appears only when a non-empty query matches nobody. An empty
            // list with no query just renders an empty LazyColumn.
            if (filteredMembers.isEmpty() && searchText.isNotEmpty()) {
                EmptySearchState(Modifier.align(Alignment.Center))
            } else {
                // The 30 dp end padding matches the AlphabetNavigator width, so the rail does not
                // cover the rows. It is only applied when the rail is shown.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(end = if (searchText.isBlank() && alphabetIndices.isNotEmpty()) 30.dp else 0.dp),
                    state = lazyListState
                ) {
                    // Emits one sticky header and then its members for each group, in map order.
                    // The indices in alphabetIndices assume exactly this header-then-items layout.
                    groupedMembers.forEach { (header, members) ->
                        stickyHeader {
                            // Search mode changes only the header's colors and text size.
                            GroupHeader(header, searchText.isNotBlank())
                        }

                        items(members) { member ->
                            MemberItem(
                                member = member,
                                isSelected = selectedMembers.contains(member.id),
                                isMultiMode = isMultiMode,
                                onToggle = { onMemberToggle(member.id) }
                            )
                        }
                    }
                }
            }

            // Alphabet Navigator (Chỉ hiện khi không search)
            if (searchText.isBlank() && alphabetIndices.isNotEmpty()) {
                // Passes the keys in the map's insertion order, which is the sorted letter order,
                // so the letters on the rail match the order of the list.
                AlphabetNavigator(
                    alphabet = alphabetIndices.keys.toList(),
                    alphabetIndices = alphabetIndices,
                    lazyListState = lazyListState,
                    modifier = Modifier.align(Alignment.CenterEnd),
                    onLetterClick = { letter ->
                        alphabetIndices[letter]?.let { index ->
                            scope.launch {
                                // Jumps to the header of that letter's group without animation.
                                // Letters missing from the map are skipped by the ?.let above.
                                lazyListState.scrollToItem(index)
                            }
                        }
                    }
                )
            }
        }
    }
}

// --- CÁC COMPONENT NHỎ ---

@Composable
fun EmptySearchState(modifier: Modifier = Modifier) {
    // Centered in the list area by the modifier passed in from MentionSheetContent.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("👻", modifier = Modifier.padding(bottom = 16.dp), fontSize = 80.sp)
        Text(
            LanguageUtils.getUiString(R.string.a_extracted_there_were_no_results_try_a_ne),
            color = Color.Gray,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Draws a section title. In search mode it uses a white background with gray 14 sp text. Otherwise
 * it uses a light gray band with black 16 sp text, which makes alphabet headers stand out as they
 * stick to the top.
 */
@Composable
fun GroupHeader(title: String, isSearchMode: Boolean) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isSearchMode) Color.White else Color(0xFFF5F5F5))
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            title,
            color = if (isSearchMode) Color.Gray else Color.Black,
            fontSize = if (isSearchMode) 14.sp else 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Pill-shaped single-line text field. The text comes from the caller and each edit goes back
 * through onSearchTextChange, so the field only shows what the owner stores.
 */
@Composable
fun SearchBar(searchText: String, onSearchTextChange: (String) -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(Color(0xFFF0F0F0), RoundedCornerShape(20.dp))
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                Icons.Default.Search,
                contentDescription = "搜索",
                modifier = Modifier.size(20.dp),
                tint = Color.Gray
            )

            Spacer(modifier = Modifier.width(8.dp))

            // weight(1f) lets the field take all the width left after the icon and the clear
            // button.
            BasicTextField(
                value = searchText,
                onValueChange = onSearchTextChange,
                modifier = Modifier.weight(1f),
                singleLine = true,
                decorationBox = { innerTextField ->
                    if (searchText.isEmpty()) {
                        // The placeholder is drawn behind innerTextField only while the text is
                        // empty, and it disappears with the first typed character.
                        Text(
                            LanguageUtils.getUiString(R.string.filter_searchPlaceholder),
                            color = Color.Gray,
                            fontSize = 16.sp
                        )
                    }
                    innerTextField()
                }
            )

            // The clear control appears only when there is text. Pressing it sends an empty
            // string, which also clears the filter upstream.
            if (searchText.isNotEmpty()) {
                Spacer(modifier = Modifier.width(8.dp))
                IconButton(onClick = { onSearchTextChange("") }, modifier = Modifier.size(20.dp)) {
                    Text("")
                }
            }
        }
    }
}

/**
 * Row for selecting every shown member at once. Both the whole row and the checkbox call onToggle.
 */
@Composable
fun AllMembersOption(memberCount: Int, isSelected: Boolean, onToggle: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onToggle() }
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(Color.Blue, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(LanguageUtils.getUiString(R.string.chat_all), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }

        Spacer(modifier = Modifier.width(12.dp))

        Column(modifier = Modifier.weight(1f)) {
            // memberCount fills the format argument of this string resource.
            Text(
                LanguageUtils.getUiString(R.string.a_extracted_all_membercount, memberCount),
                color = Color.Black, fontWeight = FontWeight.SemiBold)
            Text(
                LanguageUtils.getUiString(R.string.chat_notifyAllGroupMembersText),
                color = Color.Gray, fontSize = 12.sp)
        }

        Checkbox(
            checked = isSelected,
            onCheckedChange = { onToggle() },
            colors = CheckboxDefaults.colors(checkedColor = Color.Blue)
        )
    }
}

/**
 * One list row for a member, showing the avatar, name, badges and handle. The trailing mark
 * depends on the mode.
 */
@Composable
fun MemberItem(member: Member, isSelected: Boolean, isMultiMode: Boolean, onToggle: () -> Unit) {
    // clickable comes before background and padding, so the whole row, padding included, responds
    // to taps. The light blue tint appears only for a selected member outside multi mode.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onToggle() }
            .background(if (isSelected && !isMultiMode) Color.Blue.copy(alpha = 0.1f) else Color.Transparent)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Avatar
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(Color.Gray.copy(alpha = 0.3f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The avatar field is drawn as text, so it is expected to be a short string such as an
            // emoji.
            Text(member.avatar, fontSize = 20.sp)
        }

        Spacer(modifier = Modifier.width(12.dp))

        // Info
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(member.name, color = Color.Black, fontWeight = FontWeight.SemiBold)
                // Badges are independent flags. Each one is drawn after a 4 dp gap, in the order
                // verification, pro, warning, and a member can show all three.
                if (member.hasVerification) {
                    Spacer(Modifier.width(4.dp))
                    Text("✓", color = Color.Blue, fontSize = 12.sp)
                }
                if (member.hasPro) {
                    Spacer(Modifier.width(4.dp))
                    Text("PRO", modifier = Modifier.background(Color.Blue, RoundedCornerShape(4.dp)).padding(horizontal=4.dp, vertical=1.dp), color = Color.White, fontSize = 10.sp)
                }
                if (member.hasWarning) {
                    Spacer(Modifier.width(4.dp))
                    Text("🔴", fontSize = 12.sp)
                }
            }
            Text(member.username, color = Color.Gray, fontSize = 12.sp)
        }

        // Selection UI
        if (isMultiMode) {
            // In multi mode every row shows a circle: filled with a check when selected, and an
            // outlined gray ring otherwise.
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .background(if (isSelected) Color.Blue else Color.Transparent, CircleShape)
                    .border(2.dp, if (isSelected) Color.Blue else Color.Gray.copy(alpha = 0.5f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                if (isSelected) Text("✓", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 14.sp)
            }
        } else if (isSelected) {
            // Outside multi mode, a check circle appears only if the id is in the selection.
            Box(modifier = Modifier.size(24.dp).background(Color.Blue, CircleShape), contentAlignment = Alignment.Center) {
                Text("✓", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 14.sp)
            }
        }
    }
}

/**
 * Vertical letter rail that moves the list to a letter's section by tap or drag, and highlights
 * the letter of the section now at the top. It only reports letters through onLetterClick; the
 * caller does the scrolling.
 */
@Composable
fun AlphabetNavigator(
    alphabet: List<Char>,
    alphabetIndices: Map<Char, Int>,
    lazyListState: androidx.compose.foundation.lazy.LazyListState,
    modifier: Modifier = Modifier,
    onLetterClick: (Char) -> Unit
) {
    var isDragging by remember { mutableStateOf(false) }
    // The letter under the finger during a drag; null when no drag is in progress.
    var currentHighlighted by remember { mutableStateOf<Char?>(null) }

    // Logic tìm ký tự đang active dựa trên cuộn
    val scrollChar = remember(lazyListState.firstVisibleItemIndex, alphabetIndices) {
        // Finds the last letter whose header index is at or before the first visible item. With
        // headers at A=0, B=4 and C=8, a first visible index of 5 gives B. This relies on values
        // rising in entry order.
        alphabetIndices.entries
            .lastOrNull { it.value <= lazyListState.firstVisibleItemIndex }?.key
    }

    // While dragging, the highlight follows the finger; otherwise it follows the scroll position.
    val displayChar = if (isDragging) currentHighlighted else scrollChar

    Box(modifier = modifier.width(30.dp).fillMaxHeight(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(alphabet) {
                    // Maps the touch y to a letter by splitting the rail height into equal slots,
                    // one per letter. For example, a 600 px rail with 13 letters gives 600 / 13 =
                    // 46 px slots by integer division, so y = 100 falls in slot 2, the third
                    // letter. coerceIn maps touches above or below the rail to the first or last
                    // letter.
                    detectDragGestures(
                        onDragStart = { offset ->
                            isDragging = true
                            val index = (offset.y / (size.height / alphabet.size)).toInt().coerceIn(0, alphabet.size - 1)
                            val letter = alphabet[index]
                            currentHighlighted = letter
                            onLetterClick(letter)
                        },
                        onDragEnd = {
                            isDragging = false
                            currentHighlighted = null
                        },
                        onDrag = { change, _ ->
                            val index = (change.position.y / (size.height / alphabet.size)).toInt().coerceIn(0, alphabet.size - 1)
                            val letter = alphabet[index]
                            if (currentHighlighted == null || currentHighlighted != letter) {
                                // Reports a letter only when the finger crosses into a new slot,
                                // so moving within one slot triggers a single scroll.
                                currentHighlighted = letter
                                onLetterClick(letter)
                            }
                        }
                    )
                },
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceEvenly
        ) {
            alphabet.forEach { letter ->
                val isHighlighted = displayChar == letter
                // Each letter can also be tapped on its own. The highlighted letter is drawn white
                // and bold on a blue circle.
                Text(
                    letter.toString(),
                    modifier = Modifier
                        .clickable {
                            // Cho phép click nhanh
                            currentHighlighted = letter // Update UI ngay
                            onLetterClick(letter)
                        }
                        .padding(vertical = 2.dp)
                        .size(20.dp)
                        .background(if (isHighlighted) Color.Blue else Color.Transparent, CircleShape)
                        .padding(2.dp),
                    color = if (isHighlighted) Color.White else Color.Gray,
                    fontSize = if (isHighlighted) 14.sp else 12.sp,
                    fontWeight = if (isHighlighted) FontWeight.Bold else FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
            }
        }

        // Popup chữ cái to (Overlay)
        if (isDragging && displayChar != null) {
            // Preview bubble shown only during a drag. It is shifted 50 dp to the left so it sits
            // beside the 30 dp rail instead of under the finger.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .offset(x = (-50).dp) // Hiện lệch về bên trái
                    .size(40.dp)
                    .background(Color.Blue, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Text(displayChar.toString(), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
