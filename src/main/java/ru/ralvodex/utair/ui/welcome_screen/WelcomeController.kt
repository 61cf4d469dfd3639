package ru.ralvodex.utair.ui.welcome_screen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import ru.utair.android.R

/**
 * The first-launch greeting: the logo fades in over the welcome text. MainActivity replaces this
 * screen with onboarding once the animation has had its time.
 */
class WelcomeController : Controller() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.content_welcome, container, false)
        val logo = view.findViewById<View>(ru.ralvodex.utair.R.id.welcomeLogo)
        logo.alpha = 0f
        logo.animate().alpha(1f).setDuration(1_000L)
        return view
    }
}
