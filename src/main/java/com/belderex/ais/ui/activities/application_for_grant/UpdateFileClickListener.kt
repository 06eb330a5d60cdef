/*
 * A single shared click listener instance that any view can use.
 */
package com.belderex.ais.ui.activities.application_for_grant

import android.view.View

object UpdateFileClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clicks are ignored
    }
}
