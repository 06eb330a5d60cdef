/*
 * Shows the portfolio in a list and lets the user add a link or a file through a dialog, passing
 * each action to the presenter. The dialog is kept in a field so that presenter errors can be
 * written into it and it can be closed when an item is added. Adding a file passes through a
 * permission callback and a picker result under one request code, after which the dialog is
 * rebuilt with the chosen file's path.
 */
package com.belderex.ais.ui.fragments.portfolio

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.belderex.ais.R
import com.belderex.ais.data.models.MessageError
import com.belderex.ais.data.models.PortfolioItem
import com.belderex.ais.ext.net.extractPath
import com.belderex.ais.ext.ui.chooseFromStorage
import com.belderex.ais.ext.ui.initAddFileLinkDialog
import com.belderex.ais.ui.adapters.PortfolioAdapter
import com.belderex.ais.ui.base.BaseMvpFragment

/**
 * One request code serves both the permission request and the file picker, so both callbacks match
 * on it.
 */
const val REQUEST_STORAGE = 1010

val PERMISSIONS_STORAGE =
    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

class PortfolioFragment : BaseMvpFragment<PortfolioMvp.Presenter, PortfolioMvp.View>(), PortfolioMvp.View {
    override val presenter: PortfolioMvp.Presenter = PortfolioPresenter()
    override val mvpView: PortfolioMvp.View = this
    override val layout: Int = R.layout.fragment_portfolio

    // Path of the last picked file; it stays set after the dialog closes.
    var photoPath: String? = null
    private var dialog: Dialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.createTextView).setOnClickListener {
            // Each click builds a new dialog and replaces the field, so later errors and
            // dismissals reach the newest one.
            dialog = initAddFileLinkDialog(
                activity = requireActivity(),
                requestCode = REQUEST_STORAGE,
                permissions = PERMISSIONS_STORAGE,
                onAddLinkClick = { url -> presenter.createPortfolioLink(url) },
                onAddFileClick = { path -> presenter.createPortfolioFile(path) },
            )
            dialog?.show()
        }
    }

    override fun showErrorValue(errorValue: MessageError) {
        // When there are per-file errors, they are joined one per line into the dialog's error
        // view. Otherwise the general message goes there.
        if (!errorValue.file.isNullOrEmpty()) {
            dialog
                ?.findViewById<TextView>(R.id.tvError)
                ?.run {
                    isVisible = true
                    text = TextUtils.join("\n", errorValue.file)
                }
        } else {
            dialog?.findViewById<TextView>(R.id.tvError)?.run {
                isVisible = true
                text = errorValue.message
            }
        }
        // A non-empty message is also shown outside the dialog, in either case.
        if (!errorValue.message.isNullOrEmpty()) showMessage(errorValue.message)
    }

    override fun showPortfolio(items: ArrayList<PortfolioItem>) {
        requireView().findViewById<RecyclerView>(R.id.portfolioRecyclerView)
            .apply {
                // A new adapter is built on each call, so the list is fully replaced rather than
                // updated in place.
                val mAdapter = PortfolioAdapter()
                mAdapter.setItems(items)
                mAdapter.deleteItem = { id ->
                    presenter.deletePortfolio(id)
                }
                mAdapter.linkClicked = { url ->
                    navigator.openUrlInBrowser(url)
                }
                adapter = mAdapter
            }
    }

    override fun successfulAdded() {
        dialog?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_STORAGE && resultCode == Activity.RESULT_OK) {
            // The open dialog is closed and replaced by one that shows the picked path; it is not
            // updated in place.
            dialog?.dismiss()
            photoPath = data?.data?.extractPath()
            dialog = initAddFileLinkDialog(
                activity = requireActivity(),
                requestCode = REQUEST_STORAGE,
                permissions = PERMISSIONS_STORAGE,
                addedFile = photoPath,
                onAddLinkClick = { url -> presenter.createPortfolioLink(url) },
                onAddFileClick = { path -> presenter.createPortfolioFile(path) },
            )
            dialog?.show()
        }
        // The base class still receives every result, including ones not handled here.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The add dialog asks for the storage permissions under REQUEST_STORAGE; once granted the
     * picker opens.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The picker opens only if every permission was granted. Empty results, as when the
        // request is interrupted, do nothing.
        if (requestCode == REQUEST_STORAGE && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            requireActivity().chooseFromStorage(REQUEST_STORAGE)
        }
    }
}
