/*
 * Builds a DefaultErrorDetailsExtractor from the container's untagged Android Context and
 * AnalyticsService, which are looked up through their type tokens each time the no-argument
 * binding runs.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.ui.util.DefaultErrorDetailsExtractor

internal object DefaultErrorDetailsExtractorFactory : (NoArgBindingKodein) -> DefaultErrorDetailsExtractor {

    override fun invoke(kodein: NoArgBindingKodein): DefaultErrorDetailsExtractor = DefaultErrorDetailsExtractor(
        kodein.kodein.Instance(ErrorDetailsContextTypeReference(), null),
        kodein.kodein.Instance(ErrorDetailsAnalyticsServiceTypeReference(), null)
    )
}
