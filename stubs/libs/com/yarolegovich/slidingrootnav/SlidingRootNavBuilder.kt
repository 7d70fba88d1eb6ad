// Stand-in for the sliding-root-nav library (not served here): only the members the app calls.
package com.yarolegovich.slidingrootnav

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

/**
 * Moves the activity's current content view (set with setContentView before [inject]) into a
 * container that also holds the inflated menu, and puts that container where the content was, so
 * the views of both stay in the activity's window.
 */
class SlidingRootNavBuilder(private val activity: Activity) {
    private var menuOpened = false
    private var gravity = SlideGravity.LEFT
    private var contentClickableWhenMenuOpened = true
    @LayoutRes private var menuLayoutRes = 0

    fun withMenuOpened(opened: Boolean) = apply { menuOpened = opened }
    fun withGravity(gravity: SlideGravity) = apply { this.gravity = gravity }
    fun withContentClickableWhenMenuOpened(clickable: Boolean) = apply { contentClickableWhenMenuOpened = clickable }
    fun withMenuLayout(@LayoutRes layoutRes: Int) = apply { menuLayoutRes = layoutRes }

    fun inject(): SlidingRootNav {
        val contentParent = checkNotNull(activity.findViewById<ViewGroup>(android.R.id.content)) { "the activity has no window content" }
        check(contentParent.childCount > 0) { "inject() needs the activity's content view: call setContentView first" }
        val content = contentParent.getChildAt(0)
        contentParent.removeView(content)

        val container = SlidingRootNavLayout(activity, gravity, contentClickableWhenMenuOpened)
        val menu: View =
            if (menuLayoutRes != 0) LayoutInflater.from(activity).inflate(menuLayoutRes, container, false)
            else FrameLayout(activity)
        container.addView(menu)
        // The content covers the menu while sliding, so it needs an opaque background.
        if (content.background == null) content.setBackgroundColor(windowBackgroundColor())
        container.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        container.setUp(menu, content, menuOpened)

        contentParent.addView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return container.nav
    }

    private fun windowBackgroundColor(): Int {
        val value = TypedValue()
        val found = activity.theme.resolveAttribute(android.R.attr.windowBackground, value, true)
        return if (found && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) value.data
        else Color.WHITE
    }
}
