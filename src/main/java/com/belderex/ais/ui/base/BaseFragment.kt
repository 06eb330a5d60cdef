/*
 * Builds for subclass fragments a full-size FrameLayout root that holds their layout, with a
 * centered progress bar added on top of it and hidden at first. Subclasses supply only a layout
 * resource id. The base class builds the view, exposes the bar to them, turns on the options menu
 * and hides the soft keyboard when the view is torn down.
 */
package com.belderex.ais.ui.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.INVISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.belderex.ais.R
import com.belderex.ais.data.Preferences
import com.belderex.ais.ext.ui.hideKeyboard
import com.belderex.ais.provider.PreferencesProvider
import com.belderex.ais.ui.navigator.FragmentViewNavigator
import com.belderex.ais.ui.navigator.ViewNavigator

abstract class BaseFragment : Fragment() {

    /**
     * Assigned in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var progressBar: ProgressBar
    private val preferences: Preferences by PreferencesProvider()
    val navigator by lazy { FragmentViewNavigator(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createContentView(inflater)

    private fun createContentView(inflater: LayoutInflater): FrameLayout {
        val content = FrameLayout(inflater.context)
        content.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)

        // A layout id of 0 skips inflation and leaves only the progress bar. Otherwise the layout
        // is attached to the frame before the bar is added, so the bar is drawn above it.
        if (layout != 0) inflater.inflate(layout, content)
        progressBar = addProgressBar(content)

        return content
    }

    @get:LayoutRes
    abstract val layout: Int

    open val viewNavigator: ViewNavigator get() = navigator

    private fun addProgressBar(parent: FrameLayout): ProgressBar {
        val pb = ProgressBar(parent.context)
        pb.visibility = INVISIBLE
        val size = pb.resources.getDimension(R.dimen.progress_bar_size).toInt()
        val params = FrameLayout.LayoutParams(size, size)
        params.gravity = Gravity.CENTER
        parent.addView(pb, params)
        return pb
    }

    override fun onDestroyView() {
        activity?.let { it.hideKeyboard() }
        super.onDestroyView()
    }
}
