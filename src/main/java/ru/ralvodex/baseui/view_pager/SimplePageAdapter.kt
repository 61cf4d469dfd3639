/*
 * Adapts a fixed list of pages to a PagerAdapter, using each page object as the pager's item key.
 */
package ru.ralvodex.baseui.view_pager

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class SimplePageAdapter<T: Page>(private val pages: List<T>): PagerAdapter() {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages[position]
        val view = page.createView(container.context)
        container.addView(view)
        // onViewCreated runs only after the view is attached to the container.
        page.onViewCreated(view)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val page: Page = obj as Page
        // getView must still return the view built in instantiateItem; a null here makes !! throw,
        // and a different view would not match isViewFromObject.
        val view = page.getView()!!
        page.cleanupView(view)
        container.removeView(view)
    }


    override fun getCount() = pages.size
    override fun getPageTitle(position: Int): CharSequence? = pages[position].getTitle()
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === (obj as Page).getView()
}
