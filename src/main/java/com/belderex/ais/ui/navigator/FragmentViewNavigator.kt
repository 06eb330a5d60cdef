/*
 * Supplies the navigator's activity through a weakly held fragment. It yields null when the
 * fragment is collected, cleared or detached, which turns every navigation call into a no-op.
 */
package com.belderex.ais.ui.navigator

import android.app.Activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import java.lang.ref.WeakReference

class FragmentViewNavigator(fragment: Fragment) : AbstractViewNavigator() {

    private var fragmentReference: WeakReference<Fragment>? = WeakReference(fragment)

    override fun getActivity(): Activity? = fragmentReference?.get()?.activity

    /**
     * This is the manager the fragment belongs to, not its child manager, so showFragment replaces
     * content in the hosting screen.
     */
    override fun getFragmentManager(): FragmentManager? = fragmentReference?.get()?.fragmentManager

    override fun cleanUp() {
        fragmentReference?.clear()
    }

}
