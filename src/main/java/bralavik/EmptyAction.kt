/*
 * Declares a file-private lambda with no parameters and an empty body.
 */
package bralavik

private val NoOpAction = { }
