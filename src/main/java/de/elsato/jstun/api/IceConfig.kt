/*
 * Holds one STUN server host and port, as listed by IceHelper.
 */
package de.elsato.jstun.api

class IceConfig(val stunServer: String, val stunPort: Int)
