/*
 * A dialog action that does nothing, for callers that need a no-op callback.
 */
package com.belderex.ais.ext.ui

import android.app.Dialog

object NoOpDialogAction : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {}
}
