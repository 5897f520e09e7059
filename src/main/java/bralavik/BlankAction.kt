/*
 * Holds a file-private lambda that takes no arguments and does nothing.
 */
package bralavik

private val DoNothing = { }
