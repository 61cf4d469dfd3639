/*
 * Declares the abstract base Application, which is also KodeinAware, and a helper that casts the
 * application context to it.
 */
package ru.ralvodex.utair

import android.content.Context
import com.github.salomonbrys.kodein.KodeinAware
import ru.ralvodex.baseui.AppConfig
import ru.ralvodex.baseui.BaseApplication
import ru.ralvodex.baseui.BaseApplicationComponent

abstract class UtBaseApplication<out C: BaseApplicationComponent>(appConfig: AppConfig)
    : BaseApplication<C>(appConfig), KodeinAware

/**
 * The cast throws ClassCastException when the application object is not a UtBaseApplication.
 */
fun getUtBaseApplication(context: Context) =
    context.applicationContext as UtBaseApplication<BaseApplicationComponent>
