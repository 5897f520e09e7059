/*
 * Holds a file-private no-argument lambda whose body is empty.
 */
package bralavik

private val NullAction = { }
