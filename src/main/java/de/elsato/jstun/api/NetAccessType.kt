/*
 * Names the network access kinds: public, four NAT variants, two UDP-firewall cases, and Unknown.
 */
package de.elsato.jstun.api

enum class NetAccessType {
    Unknown,
    PublicNetwork,
    FullConeNAT,
    RestrictedConeNAT,
    PortRestrictedConeNAT,
    SymmetricConeNAT,
    FirewallSymmetricUDP,
    FirewallBlocksUDP,
}
