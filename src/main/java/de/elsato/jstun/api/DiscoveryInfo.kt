package de.elsato.jstun.api

import java.net.InetAddress

/** Result of a STUN NAT discovery: the local and the public (mapped) address, and the NAT kind. */
data class DiscoveryInfo(
    val localIP: InetAddress?,
    val publicIP: InetAddress?,
    val netAccessType: NetAccessType,
)
