/*
 * Registers the domain layer's types in a Kodein builder, pairing each type token with a creation
 * rule. Provider bindings build a new object on every lookup, singleton bindings build one on
 * first lookup and reuse it, factory bindings build from an argument the caller supplies, and the
 * scoped singleton keeps one object per booking scope context. Creator lambdas run only when a
 * type is requested, so declaration order here need not follow dependency order.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bindings.FactoryBinding
import com.github.salomonbrys.kodein.bindings.ProviderBinding
import com.github.salomonbrys.kodein.bindings.ScopedSingletonBinding
import com.github.salomonbrys.kodein.bindings.SingletonBinding
import ru.ralvodex.utair.domain.di.scopes.bookingScope

internal object DomainModuleBindings:
        (Kodein.Builder) -> Unit {
    override fun invoke(builder: Kodein.Builder) {
        with(builder) {
            // Every Bind call passes no tag and no override flag, so callers look each type up by
            // its token alone.
            Bind(domainBind1(), null, null)
                    .with(ProviderBinding(domainProvider1(), domainModuleBinding1))
            Bind(domainBind2(), null, null)
                    .with(ProviderBinding(domainProvider2(), domainModuleBinding2))
            // Singleton: the creator runs once, on the first lookup, and every later lookup shares
            // that object.
            Bind(domainBind3(), null, null)
                    .with(SingletonBinding(domainSingleton1(), domainModuleBinding3))
            Bind(domainBind4(), null, null)
                    .with(SingletonBinding(domainSingleton2(), domainModuleBinding4))
            Bind(domainBind5(), null, null)
                    .with(ProviderBinding(domainProvider3(), domainModuleBinding5))
            Bind(domainBind6(), null, null)
                    .with(ProviderBinding(domainProvider4(), domainModuleBinding6))
            Bind(domainBind7(), null, null)
                    .with(ProviderBinding(domainProvider5(), domainModuleBinding7))
            // Uses the binding object defined alongside this one, which resolves a repository and
            // schedulers again on every lookup because this is a provider.
            Bind(domainBind8(), null, null)
                    .with(ProviderBinding(domainProvider6(), DebugBookingDataInteractorBinding))
            Bind(domainBind9(), null, null)
                    .with(ProviderBinding(domainProvider7(), CheckinAnalyticsAdapterBinding))
            Bind(domainBind10(), null, null)
                    .with(ProviderBinding(domainProvider8(), domainModuleBinding10))
            // Factory: besides the created type, an extra type token describes the argument a
            // caller must pass to get an instance.
            Bind(domainBind11(), null, null)
                    .with(FactoryBinding(domainFactory1(), domainFactory2(), domainModuleBinding11))
            Bind(domainBind12(), null, null)
                    .with(ProviderBinding(domainProvider9(), domainModuleBinding12))
            Bind(domainBind13(), null, null)
                    .with(FactoryBinding(domainFactory3(), domainFactory4(), domainModuleBinding13))
            Bind(domainBind14(), null, null)
                    .with(ProviderBinding(domainProvider10(), domainModuleBinding14))
            Bind(domainBind15(), null, null)
                    .with(SingletonBinding(domainSingleton3(), domainModuleBinding15))
            Bind(domainBind16(), null, null)
                    .with(ProviderBinding(domainProvider11(), domainModuleBinding16))
            Bind(domainBind17(), null, null)
                    .with(ProviderBinding(domainProvider12(), domainModuleBinding17))
            Bind(domainBind18(), null, null)
                    .with(ProviderBinding(domainProvider13(), domainModuleBinding18))
            Bind(domainBind19(), null, null)
                    .with(SingletonBinding(domainSingleton4(), domainModuleBinding19))
            Bind(domainBind20(), null, null)
                    .with(SingletonBinding(domainSingleton5(), domainModuleBinding20))
            // bookingScope decides which context owns the instance, so lookups within one booking
            // context share an object while separate contexts get separate ones.
            Bind(domainBind21(), null, null)
                    .with(ScopedSingletonBinding(domainScopedSingleton1(), domainScopedSingleton2(), bookingScope,
                            domainModuleBinding21))
            Bind(domainBind22(), null, null)
                    .with(SingletonBinding(domainSingleton6(), domainModuleBinding22))
            Bind(domainBind23(), null, null)
                    .with(ProviderBinding(domainProvider14(), domainModuleBinding23))
        }
    }
}
