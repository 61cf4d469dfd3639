/*
 * Names AppSchedulers as a Kodein TypeReference, the key for instance lookups.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.core.util.AppSchedulers

internal class AppSchedulersTypeReference : TypeReference<AppSchedulers>()
