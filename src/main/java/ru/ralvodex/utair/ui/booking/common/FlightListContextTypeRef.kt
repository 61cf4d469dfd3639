/*
 * Type token for the Context resolved by FlightListTransformerBinding.
 */
package ru.ralvodex.utair.ui.booking.common

import android.content.Context

import com.github.salomonbrys.kodein.TypeReference

internal class FlightListContextTypeRef : TypeReference<Context>()
