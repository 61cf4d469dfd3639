/*
 * Shows a four-page onboarding pager whose begin button appears only on the last page. Each page
 * selection drives the button's animation. Back presses step one page left until the base
 * controller takes over, and the button calls the optional finish callback. The adapter is
 * detached when the view is destroyed.
 */
package ru.ralvodex.utair.ui.onboarding

import android.support.v4.view.ViewPager
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import ru.ralvodex.baseui.view_pager.SimplePageAdapter
import ru.ralvodex.utair.R
import ru.ralvodex.utair.ui.mvp.BaseController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.views.CircleViewPagerIndicator

class OnboardingController(
    private val finishAction: (() -> Unit)? = null
): BaseController() {

    private val beginButton: View by BindView(R.id.beginButton)
    private val pager: ViewPager by BindView(R.id.pager)
    private val pageIndicator: CircleViewPagerIndicator by BindView(R.id.pageIndicator)

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup): View = inflater.inflate(
            ru.utair.android.R.layout.content_onboarding, container, false)

    override fun initializeView(rootView: View) {
        // With no finishAction, clicking the button does nothing.
        beginButton.setOnClickListener { finishAction?.invoke() }
        pager.adapter = SimplePageAdapter(createPages())
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = onPageChanged(position)
        })
        pageIndicator.setupWithPager(pager)
    }

    /**
     * On the last page (index 3 of four), the button is moved one height down, made visible and
     * slid up over 300 ms. On any other page, if the button is visible, it slides back down by the
     * same distance and becomes invisible when the animation ends.
     */
    private fun onPageChanged(position: Int) {
        if (position == pager.adapter!!.count - 1) {
            beginButton.translationY = beginButton.height.toFloat()
            beginButton.visibility = View.VISIBLE
            beginButton.animate()
                    .translationY(0f)
                    .setInterpolator(FastOutSlowInInterpolator())
                    .setDuration(300L)
        }
        else if (beginButton.visibility == View.VISIBLE) {
            beginButton.animate()
                    .translationY(beginButton.height.toFloat())
                    .setInterpolator(DecelerateInterpolator())
                    .setDuration(300L)
                    .withEndAction { beginButton.visibility = View.INVISIBLE }
        }
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Detaches the page adapter so that the pager no longer holds the pages after this view is
        // gone.
        pager.adapter = null
    }

    /**
     * On the first page the base controller decides. Otherwise back moves one page left with
     * animation and counts as handled, so from index 2 two presses reach index 0 and a third goes
     * to the base controller.
     */
    override fun handleBack(): Boolean {
        return if (pager.currentItem <= 0) super.handleBack()
        else {
            pager.setCurrentItem(pager.currentItem - 1, true)
            true
        }
    }

    /**
     * Each config pairs a drawable with a title string and is wrapped in an OnboardingPage; the
     * list order is the swipe order.
     */
    private fun createPages() = listOf(
        PageConfig(
            ru.utair.android.R.drawable.img_onboarding_1,
            ru.ralvodex.utair.ui.R.string.onboarding_page1_title
        ),
        PageConfig(
            ru.utair.android.R.drawable.img_onboarding_2,
            ru.ralvodex.utair.ui.R.string.onboarding_page2_title
        ),
        PageConfig(
            ru.utair.android.R.drawable.img_onboarding_3,
            ru.ralvodex.utair.ui.R.string.onboarding_page3_title
        ),
        PageConfig(
            ru.utair.android.R.drawable.img_onboarding_4,
            ru.ralvodex.utair.ui.R.string.onboarding_page4_title
        )
    ).map(::OnboardingPage)
}
