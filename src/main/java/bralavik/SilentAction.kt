/*
 * Declares a file-private lambda with no parameters that does nothing.
 */
package bralavik

private val SilentAction = { }
