/*
 * Hosts the suggestions screen as a standalone activity. The create method packs a category
 * ordinal and optional text into an intent, and onCreate reads them back to build the root
 * SuggestionsController inside a Conductor router. The extra keys are the same strings the
 * controller uses for its own arguments.
 */
package ru.ralvodex.utair.ui.suggestions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.RouterTransaction

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.ActivityConfig
import ru.ralvodex.baseui.BaseActivity
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.RestoreAfterKillWatcher

class SuggestionsActivity : BaseActivity() {
    override fun getConfig() = ActivityConfig(
        contentLayoutResId = R.layout.content_suggestions_activity,
        useOverlayToolbar = true
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When RestoreAfterKillWatcher asks for a restart, setup stops here and no router is
        // attached.
        if (RestoreAfterKillWatcher.checkRestartNeeded(this, savedInstanceState)) return
        toolbar.setVisible(false)
        val router = Conductor.attachRouter(this, findViewById<ViewGroup>(R.id.content), savedInstanceState)
        // After recreation the router restores its controllers from savedInstanceState, so the
        // root is set only on first creation.
        if (!router.hasRootController()) {
            // The category travels as its enum ordinal, so the intent must carry the type extra
            // written by create.
            router.setRoot(RouterTransaction.with(SuggestionsController.create(
                FieldCompletion.Category.values()[intent.getIntExtra(EXTRA_SUGGESTION_TYPE, -1)],
                intent.getStringExtra(EXTRA_SUGGESTION_TEXT)
            )))
        }
    }

    companion object {
        private const val EXTRA_SUGGESTION_TYPE = "ru.ralvodex.utair.ui.suggestion_type"
        private const val EXTRA_SUGGESTION_TEXT = "ru.ralvodex.utair.ui.suggestion_text"

        fun create(
            context: Context,
            category: FieldCompletion.Category,
            text: String?
        ) = Intent(context, SuggestionsActivity::class.java).apply {
            // Sender and receiver both index FieldCompletion.Category by ordinal, so both rely on
            // the same enum order.
            putExtra(EXTRA_SUGGESTION_TYPE, category.ordinal)
            if (text != null) {
                putExtra(EXTRA_SUGGESTION_TEXT, text)
            }
        }
    }
}
