/*
 * Runtime type token letting Kodein resolve AppSchedulers for OrderPassArchiveInteractorBinding.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.core.util.AppSchedulers

internal class OrderPassArchiveAppSchedulersRef : TypeReference<AppSchedulers> ()
