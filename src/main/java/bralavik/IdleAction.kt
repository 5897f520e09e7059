/*
 * Holds a file-private no-argument lambda whose body does nothing at all.
 */
package bralavik

private val IdleAction = { }
