/*
 * Immutable pair of a token and its refresh token, both non-null.
 */
package ru.ralvodex.utair.network.models

data class AuthToken (
  val token: String,
  val refresh_token: String
)
