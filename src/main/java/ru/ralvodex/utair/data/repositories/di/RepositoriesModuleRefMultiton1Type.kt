/*
 * Kodein type token for plain String; the subclass keeps the argument past erasure.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

@Suppress("ClassName")
internal class RepositoriesModuleRefMultiton1Type: TypeReference<String>()
