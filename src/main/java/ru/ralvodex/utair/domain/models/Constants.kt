/*
 * A null or "guest" account id counts as a guest; any other id counts as logged in.
 */
package ru.ralvodex.utair.domain.models

fun isGuest(accountId: String?) = accountId == null || accountId == "guest"

fun isLoggedIn(accountId: String?) = !isGuest(accountId)
