package ru.ralvodex.utair.network.errors

import java.lang.reflect.Type

import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Wraps the adapters produced by [originalFactory], so that HTTP errors whose body
 * describes a backend error are emitted as [ServerError].
 */
class BackendErrorHandlingRxCallAdapterFactory(
  private val originalFactory: RxJava2CallAdapterFactory
) : CallAdapter.Factory() {

  /**
   * Every adapter from the original factory is wrapped, so backend error mapping applies to all
   * calls built through it.
   */
  override fun get(
    returnType: Type,
    annotations: Array<Annotation>,
    retrofit: Retrofit
  ): CallAdapter<Any, Any> {
    val adapter = originalFactory.get(returnType, annotations, retrofit)
    // The wrapper casts adapted values to Single, so only Single return types work here.
    return RxCallAdapterErrorHandlingWrapper(retrofit, adapter as CallAdapter<Any, Any>)
  }
}
