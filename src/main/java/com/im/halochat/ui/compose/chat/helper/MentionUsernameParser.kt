package com.im.halochat.ui.compose.chat.helper

import com.im.halochat.ui.chat.bean.Entity

/**
 * Parser for @username mentions in the chat input.
 * Only detects mentions that start with @ and are followed by a valid username.
 * Ignores emails and correctly handles newlines.
 */
object MentionUsernameParser {
    
    private const val MAX_USERNAME_LENGTH = 32
    private val EMAIL_DOMAIN_REGEX = Regex("[a-zA-Z0-9](?:[a-zA-Z0-9\\-]*[a-zA-Z0-9])?(?:\\.[a-zA-Z0-9](?:[a-zA-Z0-9\\-]*[a-zA-Z0-9])?)*\\.[a-zA-Z]{2,}")
    data class MentionUsernameResult(
        val start: Int,
        val end: Int,
        val username: String // Without the @ symbol
    )
    
    /**
     * Detects all @username mentions in the text.
     * Returns a list of mention ranges with their usernames.
     */
    fun parseManualMentions(
        text: String,
        existingMentions: List<Entity> = emptyList()
    ): List<MentionUsernameResult> {
        if (text.isEmpty()) return emptyList()
        
        val mentions = mutableListOf<MentionUsernameResult>()
        val existingRanges = existingMentions.map { it.offset until (it.offset + it.length) }
        
        var i = 0
        while (i < text.length) {
            if (text[i] == '@') {
                // Skip if inside an existing (selected) mention
                if (existingRanges.any { i in it }) {
                    i++
                    continue
                }
                
                // Skip if it's likely an email (preceded by a non-whitespace character)
                if (i > 0 && text[i - 1] != ' ' && text[i - 1] != '\n') {
                    // Check if this looks like an email (contains . after @)
                    if (isEmailContext(text, i)) {
                        i++
                        continue
                    }
                }
                
                // Check if followed by a valid username part first
                val usernameStart = i + 1
                if (usernameStart >= text.length) {
                    i++
                    continue
                }

                // If the character after @ is a newline or space, it's definitely not a username mention
                if (text[usernameStart] == '\n' || text[usernameStart] == ' ' || !isUsernameChar(text[usernameStart])) {
                    i++
                    continue
                }

                // Extract username part
                var usernameEnd = usernameStart
                var charsAdded = 0
                while (usernameEnd < text.length && 
                       charsAdded < MAX_USERNAME_LENGTH && 
                       isUsernameChar(text[usernameEnd])) {
                    usernameEnd++
                    charsAdded++
                }
                
                if (usernameEnd > usernameStart) {
                    val username = text.substring(usernameStart, usernameEnd)
                    val range = i until usernameEnd
                    // Check if range overlaps with existing
                    val overlaps = existingRanges.any { 
                        range.first < it.last && range.last > it.first 
                    }
                    if (!overlaps) {
                        mentions.add(MentionUsernameResult(i, usernameEnd, username))
                    }
                }
                i = usernameEnd
            } else {
                i++
            }
        }
        
        return mentions
    }
    
    /**
     * Heuristic check for email context: whether the text after @ looks like a domain.
     * This prevents "test@gmail.com" from being treated as a mention.
     * But we allow "test@" at the end for mentions.
     */
    private fun isEmailContext(text: String, atIndex: Int): Boolean {
        // If @ is at the end, it's for mention (@)
        if (atIndex + 1 >= text.length) return false
        
        // If @ is followed by a newline or space, it's for mention (@)
        val nextChar = text[atIndex + 1]
        if (nextChar == '\n' || nextChar == ' ') return false
        
        // Otherwise, check if what follows looks like a domain (has a dot)
        val remainingText = text.substring(atIndex + 1)
        val domainEndIdx = remainingText.indexOfAny(charArrayOf(' ', '\n'))
        val domainText = if (domainEndIdx == -1) remainingText else remainingText.substring(0, domainEndIdx)
        
        if (!domainText.contains('.')) return false
        
        // Final regex check to confirm it's a valid domain-like string
        return domainText.matches(EMAIL_DOMAIN_REGEX)
    }
    
    /**
     * Converts detected mentions to Entity objects of type "mention_username".
     * @param existingMentions List of already selected mentions to ignore
     * @param existingLinks List of already detected links to ignore
     */
    fun buildMentionUsernameEntities(
        text: String,
        existingMentions: List<Entity> = emptyList(),
        existingLinks: List<Entity> = emptyList()
    ): List<Entity> {
        val results = parseManualMentions(text, existingMentions + existingLinks)
        return results.map { result ->
            Entity(
                length = result.end - result.start,
                offset = result.start,
                type = "mention_username", // Custom type for manual mentions
                url = result.username // Store username here
            )
        }
    }
    
    /**
     * Check if a character is valid in a username.
     * Username: letters, numbers, underscores, max 32 chars
     */
    private fun isUsernameChar(c: Char): Boolean {
        return c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9' || c == '_'
    }
}
