package bralavik

/**
 * A string callback that discards its argument, for call sites that must supply one.
 */
internal object IgnoreStringHandler : (String) -> Unit {

    override fun invoke(it: String) {
    }
}
