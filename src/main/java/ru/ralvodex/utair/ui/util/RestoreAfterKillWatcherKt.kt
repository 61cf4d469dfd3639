/*
 * Process-wide flag for checkRestartNeeded; it is false in each new process and set true on the
 * first creation without saved state.
 */
package ru.ralvodex.utair.ui.util

internal var appKillDetector = false
