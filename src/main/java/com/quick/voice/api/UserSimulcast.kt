/*
 * Ties one user ID to a set of simulcast streams, so equal entries collapse.
 */
package com.quick.voice.api

data class UserSimulcast(
    val userId: String,
    val layers: Set<SimulcastStream>,
)
