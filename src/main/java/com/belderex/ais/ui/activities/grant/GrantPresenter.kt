/*
 * Presenter for the grant screen, with no behaviour beyond BasePresenterImpl.
 */
package com.belderex.ais.ui.activities.grant

import com.belderex.ais.mvp.base.BasePresenterImpl

class GrantPresenter : BasePresenterImpl<GrantMvp.View>(), GrantMvp.Presenter
