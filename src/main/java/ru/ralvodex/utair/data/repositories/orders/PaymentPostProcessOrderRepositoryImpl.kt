/*
 * Keeps, for each user, a list of order references awaiting payment post-processing as one string
 * in app settings, joined by ";;". Adding appends a reference only if the stored string does not
 * already contain it, reading splits the string back into a list, and clearing drops the whole
 * entry.
 */
package ru.ralvodex.utair.data.repositories.orders

import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.domain.repositories.orders.PaymentPostProcessOrderRepository
import timber.log.Timber

class PaymentPostProcessOrderRepositoryImpl(
    private val appSettingsStorage: AppSettingsStorage
) : PaymentPostProcessOrderRepository {

    private val prefix = "payment_post_proc"

    override fun addToPostProcessingList(rloc: String, userId: String?) {
        val key = createKey(userId)
        val str = appSettingsStorage.getValue(key)
        val isNew = str == null || !str.contains(rloc)
        if (isNew) {
            // The first reference is stored bare and later ones are appended, so adding "AB12" and
            // then "CD34" stores "AB12;;CD34".
            val valueToSave = if (str != null) "$str;;$rloc" else rloc
            appSettingsStorage.saveValue(key, valueToSave)
        }
    }

    override fun getPostProcessingRlocList(userId: String?): List<String> {
        val str = appSettingsStorage.getValue(createKey(userId))
        // A missing value gives an empty list, so callers get no references for a user who never
        // had any.
        val rlocList = str?.split(";;") ?: emptyList()
        if (rlocList.isNotEmpty()) {
            Timber.d("user ${userId ?: "guest"} has ${rlocList.size} rloc(s) for payment post processing")
        } else {
            Timber.d("user ${userId ?: "guest"} has no rlocs waiting for payment post processing")
        }
        return rlocList
    }

    override fun clearPostProcessingList(userId: String?) {
        appSettingsStorage.removeValue(createKey(userId))
    }

    /**
     * All three methods build their key here so they read and write the same entry, and a null
     * userId maps to "payment_post_proc_guest".
     */
    private fun createKey(userId: String?): String {
        val uid = userId ?: "guest"
        return "${prefix}_$uid"
    }

}
