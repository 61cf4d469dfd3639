/*
 * Holds app-wide build information: whether this is a release build.
 */
package ru.ralvodex.baseui

data class AppConfig(val isReleaseBuild: Boolean)
