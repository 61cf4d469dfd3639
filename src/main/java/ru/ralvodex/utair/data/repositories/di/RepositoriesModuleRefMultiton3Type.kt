/*
 * Kodein type token for plain String, identical in type to RepositoriesModuleRefMultiton1Type.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference

@Suppress("ClassName")
internal class RepositoriesModuleRefMultiton3Type: TypeReference<String>()
