/*
 * Captures String as a generic type that can be read at runtime, through a Kodein TypeReference
 * subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

internal class StringFactoryTypeReferenceA : TypeReference<String>()
