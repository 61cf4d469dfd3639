/*
 * Returns the selected set ids to the hosting activity as its result.
 */
package ru.ralvodex.utair.ui.booking.services.food.gallery

import android.app.Activity
import android.content.Intent
import com.bluelinelabs.conductor.Router
import ru.ralvodex.utair.ui.mvp.AppBaseRouter

class FoodGalleryRouter(
    private val conductorRouter: Router
) : AppBaseRouter(conductorRouter.activity!!), FoodGalleryMvp.Router {

    override fun updateSelectionResult(selectedItems: Set<String>) {
        val intent = Intent()
        intent.putStringArrayListExtra("ru.ralvodex.utair.ui.id_list", ArrayList(selectedItems))
        // Each call overwrites the previous result, so the activity returns the last set written,
        // in that set's iteration order.
        conductorRouter.activity!!.setResult(Activity.RESULT_OK, intent)
    }
}
