/*
 * Supplies the navigator's activity and fragment manager from a weakly held AppCompatActivity.
 * Navigation becomes a no-op once that activity is collected or cleanUp clears the reference.
 */
package com.belderex.ais.ui.navigator

import android.app.Activity

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import java.lang.ref.WeakReference

class ActivityViewNavigator(var activityReference: WeakReference<AppCompatActivity>) :
    AbstractViewNavigator() {

    override fun getActivity(): Activity? = activityReference.get()

    override fun getFragmentManager(): FragmentManager? = activityReference.get()?.supportFragmentManager

    override fun cleanUp() {
        activityReference.clear()
    }

}
