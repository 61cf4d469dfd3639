/*
 * Pairs a nullable rloc with the isFromServices flag as one parameter object.
 */
package ru.ralvodex.utair.domain.models.common

data class ServicesUpgradeAdapterParams(val rloc: String?, val isFromServices: Boolean)
