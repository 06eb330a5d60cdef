// Stand-in for Fabric (not served by any registry): sets nothing up and sends nothing.
package io.fabric.sdk.android

import android.content.Context

object Fabric {

    /**
     * Initialises none of the kits, unlike Fabric.
     */
    fun with(context: Context, vararg kits: Any) = this
}
