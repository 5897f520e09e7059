/*
 * Classifies the NAT or firewall between a local address and one STUN server by sending up to four
 * binding requests from a single UDP socket and comparing the addresses the server reports back.
 * discover runs the decision tree. request builds each message with a fresh random transaction id
 * and retries it, parse accepts only binding responses carrying that id, and address decodes the
 * IPv4 attributes. Each outcome is a DiscoveryInfo holding the routed local IP, the public IP once
 * it is known, and a NetAccessType. Exceptions from resolving the server name or from the socket
 * are not caught here.
 */
package base_stun

import de.elsato.jstun.api.DiscoveryInfo
import de.elsato.jstun.api.NetAccessType
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.security.SecureRandom

/**
 * NAT discovery after RFC 3489 (classic STUN) against one server:
 * test I (binding) from the local socket, test II (answer from another IP and port),
 * test I again to the server's CHANGED-ADDRESS, test III (answer from another port).
 */
class StunDiscovery(
    private val localAddress: InetAddress,
    private val stunServer: String,
    private val stunPort: Int,
) {

    /**
     * One parsed answer. Either address is null when its attribute was absent or was not IPv4.
     */
    private class Response(val mapped: InetSocketAddress?, val changed: InetSocketAddress?)

    fun discover(): DiscoveryInfo? {
        /**
         * Binding to port 0 lets the system pick a free port. Every test goes out through this one
         * socket so that the NAT mapping being probed stays the same, and use closes the socket on
         * every return path.
         */
        DatagramSocket(InetSocketAddress(localAddress, 0)).use { socket ->
            socket.soTimeout = TIMEOUT
            val server = InetSocketAddress(InetAddress.getByName(stunServer), stunPort)
            // The address a separate connected socket reports for the route to the server. It is
            // null if that lookup fails, and then sameAsLocal below cannot be true.
            val localIp = localIp(server)
            // No answer after RETRIES tries of TIMEOUT ms each (about 2 s in all) is read as UDP
            // being blocked.
            val test1 = request(socket, server, 0) ?: return DiscoveryInfo(localIp, null, NetAccessType.FirewallBlocksUDP)
            val mapped = test1.mapped ?: return DiscoveryInfo(localIp, null, NetAccessType.Unknown)
            val publicIp = mapped.address
            val sameAsLocal = mapped.address == localIp && mapped.port == socket.localPort
            val test2 = request(socket, server, CHANGE_IP or CHANGE_PORT)
            if (sameAsLocal) {
                val type = if (test2 != null) NetAccessType.PublicNetwork else NetAccessType.FirewallSymmetricUDP
                return DiscoveryInfo(localIp, publicIp, type)
            }
            // Behind a NAT, if an answer from a different IP and port still gets in, then any
            // outside host can reach the mapping.
            if (test2 != null) return DiscoveryInfo(localIp, publicIp, NetAccessType.FullConeNAT)
            val changed = test1.changed ?: return DiscoveryInfo(localIp, publicIp, NetAccessType.Unknown)
            val test1b = request(socket, changed, 0)?.mapped ?: return DiscoveryInfo(localIp, publicIp, NetAccessType.Unknown)
            // A different mapping for a different destination marks a symmetric NAT.
            if (test1b != mapped) return DiscoveryInfo(localIp, publicIp, NetAccessType.SymmetricConeNAT)
            val test3 = request(socket, server, CHANGE_PORT)
            // Test III asks for a change of port only. An answer means the NAT filters by IP
            // alone.
            val type = if (test3 != null) NetAccessType.RestrictedConeNAT else NetAccessType.PortRestrictedConeNAT
            return DiscoveryInfo(localIp, publicIp, type)
        }
    }

    /** The local address the system routes to server from. */
    private fun localIp(server: InetSocketAddress): InetAddress? = runCatching {
        DatagramSocket().use {
            it.connect(server)
            it.localAddress
        }
    }.getOrNull()

    /**
     * Returns the first matching response, or null when every try times out. A new id per call
     * keeps a late answer to an earlier test from being taken for this one.
     */
    private fun request(socket: DatagramSocket, to: InetSocketAddress, changeFlags: Int): Response? {
        val id = ByteArray(16).also { random.nextBytes(it) }
        // The 8-byte CHANGE-REQUEST attribute is its type, a length of 4, and then the flag bits
        // in the last byte. CHANGE_IP or CHANGE_PORT gives 6.
        val msg = if (changeFlags == 0) header(0, id) else header(8, id) + byteArrayOf(
            0, ATTR_CHANGE_REQUEST.toByte(), 0, 4, 0, 0, 0, changeFlags.toByte()
        )
        repeat(RETRIES) {
            socket.send(DatagramPacket(msg, msg.size, to))
            val buf = ByteArray(512)
            val packet = DatagramPacket(buf, buf.size)
            try {
                // Datagrams that parse rejects are skipped, and receive waits again until the
                // socket timeout ends this try.
                while (true) {
                    socket.receive(packet)
                    parse(buf, packet.length, id)?.let { return it }
                }
            } catch (_: SocketTimeoutException) {
            }
        }
        return null
    }

    private fun header(length: Int, id: ByteArray): ByteArray =
        byteArrayOf(0, 1, (length shr 8).toByte(), length.toByte()) + id

    private fun parse(buf: ByteArray, len: Int, id: ByteArray): Response? {
        if (len < 20 || u16(buf, 0) != BINDING_RESPONSE || !buf.copyOfRange(4, 20).contentEquals(id)) return null
        var mapped: InetSocketAddress? = null
        var changed: InetSocketAddress? = null
        var pos = 20
        // The header's length field bounds the attributes, but never beyond the bytes actually
        // received.
        val end = minOf(len, 20 + u16(buf, 2))
        while (pos + 4 <= end) {
            val type = u16(buf, pos)
            val alen = u16(buf, pos + 2)
            val v = pos + 4
            if (v + alen > end) break
            when (type) {
                ATTR_MAPPED_ADDRESS -> mapped = address(buf, v, null)
                // MAPPED-ADDRESS wins whenever it is present. XOR-MAPPED-ADDRESS fills in only
                // while mapped is still null.
                ATTR_XOR_MAPPED_ADDRESS -> if (mapped == null) mapped = address(buf, v, id)
                ATTR_CHANGED_ADDRESS -> changed = address(buf, v, null)
            }
            // Values are padded to 4-byte boundaries. alen 6 advances pos by 4+6+2, and alen 8 by
            // 4+8+0.
            pos = v + alen + (4 - alen % 4) % 4
        }
        return Response(mapped, changed)
    }

    /** An IPv4 address attribute; xorId XORs it as XOR-MAPPED-ADDRESS does (magic cookie 0x2112A442). */
    private fun address(buf: ByteArray, v: Int, xorId: ByteArray?): InetSocketAddress? {
        // Family byte 1 is IPv4. Any other family gives null.
        if (buf[v + 1].toInt() != 1) return null
        var port = u16(buf, v + 2)
        val ip = buf.copyOfRange(v + 4, v + 8)
        if (xorId != null) {
            port = port xor 0x2112
            // Each IP byte is XORed with the matching cookie byte, most significant first: i=0
            // shifts by 24 and i=3 by 0. toByte keeps the low 8 bits.
            for (i in 0 until 4) ip[i] = (ip[i].toInt() xor (0x2112A442 shr (24 - 8 * i))).toByte()
        }
        return InetSocketAddress(InetAddress.getByAddress(ip), port)
    }

    private fun u16(b: ByteArray, i: Int) = ((b[i].toInt() and 0xff) shl 8) or (b[i + 1].toInt() and 0xff)

    private companion object {
        const val TIMEOUT = 1000
        const val RETRIES = 2
        const val BINDING_RESPONSE = 0x0101
        const val ATTR_MAPPED_ADDRESS = 0x0001
        const val ATTR_CHANGE_REQUEST = 0x0003
        const val ATTR_CHANGED_ADDRESS = 0x0005
        const val ATTR_XOR_MAPPED_ADDRESS = 0x0020
        const val CHANGE_IP = 4
        const val CHANGE_PORT = 2
        val random = SecureRandom()
    }
}
