package base_b

/**
 * Prefix for engine log tags, for example "Foo" becomes "Engine>>Foo".
 */
fun String.prefixTag(): String = "Engine>>$this"

/** The same prefix for Java-style callers: LogTags.prefixTag("Foo"). */
object LogTags {
    fun prefixTag(tag: String): String = tag.prefixTag()
}
