/*
 * Declares the grant screen's View and Presenter, adding nothing to BaseMvp.
 */
package com.belderex.ais.ui.activities.grant

import com.belderex.ais.mvp.base.BaseMvp

interface GrantMvp : BaseMvp {
    interface View : BaseMvp.View
    interface Presenter : BaseMvp.Presenter<View>
}
