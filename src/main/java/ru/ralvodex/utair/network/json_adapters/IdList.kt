/*
 * Qualifier that selects IdObjectsAdapter for annotated List<String> values.
 */
package ru.ralvodex.utair.network.json_adapters

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IdList
