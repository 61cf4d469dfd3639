/*
 * Sealed base type for partial states, so a when over its subclasses can be exhaustive.
 */
package ru.ralvodex.utair.ui.profile.signup.main

sealed class PartialState
