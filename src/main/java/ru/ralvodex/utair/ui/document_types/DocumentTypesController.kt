/*
 * Shows a loading-then-content screen that lists document types, with a toolbar close button and a
 * choose button. The companion create puts the search params and a dictionary flag into the args
 * Bundle and sets the caller as the target controller. createPresenter later reads both values
 * back and casts the target to DocumentTypeSelectionTarget for the router. List clicks and the
 * choose button go to the presenter, which calls back setSelectedType and setChooseButtonEnabled
 * to update the adapter and the button.
 */
package ru.ralvodex.utair.ui.document_types

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.util.DefaultErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.resourcesUnsafe

class DocumentTypesController(args: Bundle) : BaseMvpLceController<List<DocTypeTais>, DocumentTypesMvp.View, DocumentTypesPresenter>(args), DocumentTypesMvp.View {

  /**
   * Registers the choose button as a content view together with the recycler view, so the base
   * controller handles them as one content group.
   */
  override val config = ControllerConfig(progressBarId = R.id.progressBar,
    contentViewId = R.id.recyclerView,
    additionalContentViewIds = intArrayOf(R.id.chooseButton))

  private val recyclerView: RecyclerView by BindView(R.id.recyclerView)
  private val chooseButton: View by BindView(R.id.chooseButton)
  /**
   * Created once per controller instance and attached to the recycler view in initializeView.
   */
  private val adapter = DocumentInfoAdapter()

  /**
   * Lets the base class handle the content state first, then replaces the adapter's list.
   */
  override fun showContent(data: List<DocTypeTais>) {
    super.showContent(data)
    adapter.data = data
  }

  override fun createPresenter(): DocumentTypesPresenter {
    // The flag is read with the same key that create writes; a Bundle without that key gives
    // false, which is Bundle.getBoolean's default.
    val useCase = DocumentTypesInteractor(appKodein.instance(),
      appKodein.instance(), appKodein.instance(),
      args.getBoolean("ru.ralvodex.utair.ui.use_tais_dictionary"))
    // Fails with an exception if the target controller is null or does not implement
    // DocumentTypeSelectionTarget; create's type bounds rule out the second case.
    val router = (targetController as DocumentTypeSelectionTarget)
      .let { DocumentTypesRouter(it, router) }
    val errorDispatcher: ErrorDispatcher = appKodein.instance()
    val errorDetailsExtractor: ErrorDetailsExtractor = DefaultErrorDetailsExtractor(activityUnsafe, appKodein.instance())
    return DocumentTypesPresenter(
      router,
      useCase,
      errorDispatcher,
      errorDetailsExtractor,
      appKodein.instance()
    ).apply {
      // Read back with the key that create used; it is null if the Bundle lacks that key.
      documentSelectionParams =
        args.getParcelable("ru.ralvodex.utair.ui.document_search_params")
    }
  }

  override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
    return inflater.inflate(R.layout.content_selector, container, false)
  }

  override fun initializeView(rootView: View) {
    val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
    toolbar.title = resourcesUnsafe.getString(R.string.document_type_selection_title)
    toolbar.setNavigationIcon(R.drawable.bt_close_action_blue_24x24)
    // Closing goes through the activity's back handling instead of popping this controller
    // directly.
    toolbar.setNavigationOnClickListener {
      activityUnsafe.onBackPressed()
    }
    chooseButton.setOnClickListener {
      presenter.onChooseButtonClicked()
    }

    recyclerView.layoutManager = LinearLayoutManager(activityUnsafe)
    recyclerView.adapter = adapter
    // A click only forwards the item to the presenter; the visible selection changes only when
    // setSelectedType is called.
    adapter.itemClickAction = {
      presenter.onDocumentTypeSelected(it)
    }
  }

  override fun setChooseButtonEnabled(enabled: Boolean) {
    chooseButton.isEnabled = enabled
  }

  override fun setSelectedType(docType: DocTypeTais) {
    adapter.setSelectedItem(docType)
  }

  companion object {
    /**
     * The bounds require the target to be both a Controller and a DocumentTypeSelectionTarget,
     * which is what the cast in createPresenter relies on.
     */
    fun <T> create(documentsSelectionParams: DocumentsSelectionParams, useTaisDictionary: Boolean, targetController: T):
      DocumentTypesController where T: Controller, T: DocumentTypeSelectionTarget {
      val args = Bundle()
      args.putParcelable("ru.ralvodex.utair.ui.document_search_params", documentsSelectionParams)
      args.putBoolean("ru.ralvodex.utair.ui.use_tais_dictionary", useTaisDictionary)
      return DocumentTypesController(args).apply {
        this.targetController = targetController
      }
    }
  }
}
