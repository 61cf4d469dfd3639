/*
 * Checks both item animators on a one-row RecyclerView. After the row's text changes and
 * notifyItemChanged runs, the row must show only the new text and its holder must be recyclable.
 * Each animator gets a fresh activity and list. The main looper is idled for a second after the
 * first layout and again after the change, so pending layout and animation steps run before the
 * checks.
 */
package ru.ralvodex.utair.ui.util.itemanimator

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ItemAnimatorTest {

    @Test
    fun `a changed row is shown at once and can be recycled again`() {
        // The same checks run for each animator, and the class's simple name labels any failure.
        for (animator in listOf(SlideInDownAnimator(), SimpleCollapsingAnimator())) {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            // The bind reads this when it runs, so setting it and notifying rebinds row 0 with
            // "new".
            var text = "old"
            val list = RecyclerView(activity).apply {
                layoutManager = LinearLayoutManager(activity)
                itemAnimator = animator
                adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    override fun getItemCount() = 1
                    // The plain TextView holder is what the casts in the bind and the assertion
                    // rely on.
                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(activity)) {}
                    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) { (holder.itemView as TextView).text = text }
                }
            }
            activity.setContentView(list)
            // One second on the main looper lets the first layout finish before the change.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            text = "new"
            list.adapter!!.notifyItemChanged(0)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The list must be exactly "new": an old view kept for a change animation would add a
            // second child and fail this.
            assertEquals(animator.javaClass.simpleName, listOf("new"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
            // The change is not animated, so it is finished at once and the row can be recycled again.
            assertTrue(animator.javaClass.simpleName, list.findViewHolderForAdapterPosition(0)!!.isRecyclable)
        }
    }
}
