/*
 * Builds job instances for the android-job library from the tags that the two sync jobs schedule
 * under. Each tag pair resolves its repository from the app's Kodein container when the job is
 * created.
 */
package ru.ralvodex.utair.sync

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.domain.repositories.booking.doctypes.DocTypeTaisRepository
import ru.ralvodex.utair.domain.repositories.booking.points.PointRepository

class UtairJobCreator(private val appKodein: Kodein) : JobCreator {

    override fun create(tag: String): Job? {
        // A tag that is not listed here yields null, which tells the library this creator does not
        // handle it; a renamed tag must be changed here as well.
        val job = when (tag) {
            "job_dict_points_periodic", "job_dict_points_single" -> DictionaryPointsSyncJob(appKodein.instance<PointRepository>())
            "job_dict_tais_doc_types_periodic", "job_dict_tais_doc_types_single" -> DictionaryTaisDocTypesSyncJob(appKodein.instance<DocTypeTaisRepository>())
            else -> null
        }
        return job
    }
}
