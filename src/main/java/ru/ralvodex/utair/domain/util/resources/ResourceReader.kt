/*
 * Abstracts string, plural and asset lookup by resource id, so callers need no Android Context.
 */
package ru.ralvodex.utair.domain.util.resources

import java.io.InputStream

interface ResourceReader {

  fun getString(resId: Int): String
  fun getString(resId: Int, vararg args: Any): String
  fun getQuantityString(resId: Int, quantity: Int, vararg formatArgs: Any): String

  fun getAsset(path: String): InputStream
}
