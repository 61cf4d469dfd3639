/*
 * Runtime type token for Context, used when DataSourceStorageModuleBinding1 builds the helper.
 */
package ru.ralvodex.utair.data.db.di

import android.content.Context

import com.github.salomonbrys.kodein.TypeReference

internal class DataSourceStorageModuleBinding1Instance() : TypeReference<Context>()
