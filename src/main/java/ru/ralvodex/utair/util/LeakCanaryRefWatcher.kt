/*
 * Wraps a LeakCanary RefWatcher in a private property and exposes no members.
 */
package ru.ralvodex.utair.util

import com.squareup.leakcanary.RefWatcher

class LeakCanaryRefWatcher(private val refWatcher: RefWatcher)
