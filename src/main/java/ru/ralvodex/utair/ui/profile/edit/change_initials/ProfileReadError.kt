/*
 * Partial state for a failed profile read; equality, hash and text depend only on the held error,
 * with null hashing to zero.
 */
package ru.ralvodex.utair.ui.profile.edit.change_initials

class ProfileReadError protected constructor() : PartialState() {
  var error: Throwable? = null
    private set

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    return other is ProfileReadError && error == other.error
  }

  override fun hashCode(): Int = error?.hashCode() ?: 0

  override fun toString(): String = "ProfileReadError(error=$error)"
}
