/*
 * A RuntimeException with no message or cause, so callers need not declare it.
 */
package ru.ralvodex.utair.ui.profile.models

class ConcurrentProfileModificationException : RuntimeException()
