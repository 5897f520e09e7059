package base_b

/**
 * Prefix for engine log tags, for example "Foo" becomes "Engine>>Foo".
 */
fun String.prefixTag(): String = "Engine>>$this"
