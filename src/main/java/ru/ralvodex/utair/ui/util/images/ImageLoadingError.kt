/*
 * Runtime exception that wraps whatever failed while reading an image.
 */
package ru.ralvodex.utair.ui.util.images

class ImageLoadingError(cause: Exception) : RuntimeException(cause)
