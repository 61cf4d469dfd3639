/*
 * Kodein type token for the Android Context given to the error extractor.
 */
package ru.ralvodex.utair.ui.booking.common

import android.content.Context

import com.github.salomonbrys.kodein.TypeReference

internal class ErrorDetailsContextTypeReference : TypeReference<Context>()
