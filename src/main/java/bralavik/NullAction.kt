/*
 * Declares a file-private lambda taking no arguments and doing nothing.
 */
package bralavik

private val EMPTY_ACTION = { }
