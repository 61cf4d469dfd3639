/*
 * Implements ResourceReader by delegating every call to the Android Resources and AssetManager of
 * the given Context.
 */
package ru.ralvodex.utair.domain.util.resources

import android.content.Context
import android.content.res.Resources

import java.io.InputStream

class AndroidResourceReader(
  private val context: Context
) : ResourceReader {

  /**
   * Read once at construction, so every later lookup uses the Resources of that moment.
   */
  private val resources: Resources = context.resources

  override fun getString(resId: Int): String {
    return resources.getString(resId)
  }

  override fun getString(resId: Int, vararg args: Any): String {
    return resources.getString(resId, *args)
  }

  override fun getQuantityString(resId: Int, quantity: Int, vararg formatArgs: Any): String {
    return resources.getQuantityString(resId, quantity, *formatArgs)
  }

  override fun getAsset(path: String): InputStream {
    // The caller owns the returned stream and must close it.
    return context.assets.open(path)
  }
}
