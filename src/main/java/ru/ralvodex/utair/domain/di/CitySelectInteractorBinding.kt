/*
 * Creates a CitySelectInteractorImpl from the untagged point repository binding and the
 * AppSchedulers binding. The point repository token comes from the data layer's di package. The
 * arguments are positional, so their order must match the constructor.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.data.repositories.di.PointRepositoryBindTypeReference
import ru.ralvodex.utair.domain.interactors.booking.cityselect.CitySelectInteractorImpl

internal object CitySelectInteractorBinding : (NoArgBindingKodein) -> CitySelectInteractorImpl {

    override fun invoke(kodein: NoArgBindingKodein): CitySelectInteractorImpl {
        return CitySelectInteractorImpl(
            kodein.kodein.Instance(PointRepositoryBindTypeReference(), null),
            kodein.kodein.Instance(AppSchedulersTypeReference(), null)
        )
    }
}
