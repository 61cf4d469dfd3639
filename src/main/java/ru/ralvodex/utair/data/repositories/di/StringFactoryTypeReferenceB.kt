/*
 * Holds the same String capture as the A class, in a separate TypeReference subclass.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

internal class StringFactoryTypeReferenceB : TypeReference<String>()
