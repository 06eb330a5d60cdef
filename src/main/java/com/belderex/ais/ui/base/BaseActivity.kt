/*
 * Common activity shell. On creation it wraps the subclass layout in a full-screen FrameLayout
 * together with a hidden, centered ProgressBar, and it wires an optional back button to
 * onBackPressed. Transition animations are turned off on pause and on new intents. It also finds
 * the fragment currently shown and hands out a navigator that is built lazily around a weak
 * reference to the activity and dropped in onDestroy.
 */
package com.belderex.ais.ui.base

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.belderex.ais.R
import com.belderex.ais.ui.navigator.AbstractViewNavigator
import com.belderex.ais.ui.navigator.ActivityViewNavigator
import java.lang.ref.WeakReference

abstract class BaseActivity : AppCompatActivity() {

    @get:LayoutRes
    protected abstract val layoutRes: Int

    private var mBackPressed: Long = 0

    val currentFragment: Fragment?
        get() {
            supportFragmentManager ?: return null
            // The top back-stack entry's name is looked up as a fragment tag first. If there is no
            // back stack, or no fragment has that tag, the newest non-null fragment in the
            // manager's list is returned instead, or null when that list is empty.
            if (supportFragmentManager.backStackEntryCount > 0) {
                val backStackEntry =
                    supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
                supportFragmentManager.findFragmentByTag(backStackEntry.name)?.let {
                    return it
                }
            }
            var fragment: Fragment? = null
            val fragments = supportFragmentManager.fragments
            if (!fragments.isNullOrEmpty()) {
                var i = fragments.size
                while (i-- > 0) {
                    fragment = fragments[i]
                    if (fragment == null) {
                        continue
                    }
                    break
                }
            }
            return fragment
        }

    private val listener: () -> Unit
        get() = { supportFragmentManager }

    protected var progressBar: ProgressBar? = null

    private val backButtonImageView: ImageView? by lazy {
        findViewById<ImageView>(R.id.backImageView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createContentView())
        backButtonImageView?.setOnClickListener { onBackPressed() }
    }

    override fun onPause() {
        super.onPause()
        // Passing zero for both animation resources turns the default activity transition off.
        overridePendingTransition(0, 0)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        // The navigator is released before the activity is torn down; a later read of
        // viewNavigator builds a new one.
        navigator?.cleanUp()
        navigator = null
        super.onDestroy()
    }

    private fun createContentView(): View = FrameLayout(this).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // A layoutRes of zero or less skips inflation, leaving only the progress bar in the frame.
        layoutRes.takeIf { it > 0 }
            ?.let { LayoutInflater.from(context).inflate(it, this) }
        progressBar = ProgressBar(context).apply { visibility = View.GONE }
        val size = resources.getDimension(R.dimen.progress_bar_size).toInt()
        // The bar is added after the inflated layout, so it is drawn above it, sized by
        // progress_bar_size and centered.
        addView(progressBar, FrameLayout.LayoutParams(size, size).apply { gravity = Gravity.CENTER })
    }

    // Back navigation button
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private var navigator: AbstractViewNavigator? = null

    open val viewNavigator: AbstractViewNavigator
        get() {
        if (navigator == null) {
            navigator = ActivityViewNavigator(WeakReference(this))
        }
        return navigator!!
    }
}
