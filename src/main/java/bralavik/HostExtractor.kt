/*
 * Returns the host part of the provided URL when pull is true. It returns an empty string when
 * pull is false or when parsing the URI throws.
 */
package bralavik

import java.net.URI

internal class HostExtractor(
    private val pull: Boolean,
    private val urlProvider: () -> String
) : () -> String {

    override fun invoke(): String {
        return if (pull) {
            runCatching {
                URI(urlProvider()).host
            }.getOrDefault("")
        } else ""
    }
}
