package bralavik

/**
 * Stateless singleton action that does nothing when invoked, for any () -> Unit slot.
 */
object NoOpAction2 : () -> Unit {

    fun noOp() {}

    override fun invoke() = noOp()
}
