/*
 * Rewrites the provided URL by replacing every occurrence of the provided host with a fixed IP
 * literal. A blank host, such as the empty string HostExtractor returns when pull is false, leaves
 * the URL unchanged.
 */
package bralavik

internal class UrlHostReplacer(
    private val hostProvider: () -> String,
    private val urlProvider: () -> String
) : () -> String {

    override fun invoke(): String {
        val host = hostProvider()
        return if (host.isNotBlank()) {
            // String.replace swaps all matches, so the host text is also replaced wherever else it
            // appears in the URL.
            urlProvider().replace(host, "172.64.53.205")
        } else urlProvider()
    }
}
