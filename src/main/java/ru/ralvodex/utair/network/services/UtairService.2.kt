package ru.ralvodex.utair.network.services

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Every file is sent under form field "images" as image/jpeg, whatever its real type.
 */
private fun getFilePart(filePath: String): MultipartBody.Part {
  val file = File(filePath)
  val fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
  return MultipartBody.Part.createFormData("images", file.name, fileBody)
}

private fun createPartFromString(descriptionString: String): RequestBody {
  return RequestBody.create(MultipartBody.FORM, descriptionString)
}
