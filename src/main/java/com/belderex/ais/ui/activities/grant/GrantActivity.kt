/*
 * Shows a fixed list of three grant entries in a recycler view, each with description strings, a
 * type label and two links to PDF files bundled as raw resources. Tapping a link stores its raw id
 * in clickedRawResId and checks the storage permissions. If none is missing, the PDF opens at
 * once. Otherwise permissions are requested, and onRequestPermissionsResult reads the stored id
 * back to open it. onResume shows the member or the guest bottom bar, depending on whether a user
 * is saved in preferences. The presenter adds no behaviour of its own.
 */
package com.belderex.ais.ui.activities.grant

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat

import com.belderex.ais.R
import com.belderex.ais.data.Preferences
import com.belderex.ais.data.models.GrantItem
import com.belderex.ais.data.models.PdfItem
import com.belderex.ais.ext.ui.checkPermissionCompat
import com.belderex.ais.ext.ui.downloadFileFromPath
import com.belderex.ais.ext.ui.openFile
import com.belderex.ais.provider.PreferencesProvider
import com.belderex.ais.ui.adapters.GrantAdapter
import com.belderex.ais.ui.base.BaseMvpActivity
import kotlinx.android.synthetic.main.activity_grant.*

internal const val REQUEST_STORAGE = 3849
/**
 * Storage permissions checked before a linked PDF is opened. The login screen keeps its own
 * private copy with the same values.
 */
internal val PERMISSIONS_STORAGE = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

class GrantActivity : BaseMvpActivity<GrantMvp.Presenter, GrantMvp.View>(), GrantMvp.View {

    override val layoutRes = R.layout.activity_grant
    // Stays -1 until the first link tap. It carries the tapped PDF's raw id across the permission
    // dialog, because the result callback receives only the request code and arrays.
    private var clickedRawResId: Int = -1
    private val preferences: Preferences by PreferencesProvider()

    override fun createPresenter(): GrantMvp.Presenter = GrantPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val items = ArrayList<GrantItem>()

        // Arguments are the title, an array of description strings, the PDF links and the type
        // label shown for the entry.
        items.add(GrantItem(
            getString(R.string.russian_event_projects),
            arrayOf(getString(R.string.russian_event_projects_desc1), getString(R.string.russian_event_projects_desc2)),
            links = arrayListOf(
                PdfItem(getString(R.string.event_help_link1), R.raw.vkmp_1),
                PdfItem(getString(R.string.event_help_link2), R.raw.vkmp_2)
            ),
            type = getString(R.string.ochno_zaochno)
        ))

        items.add(GrantItem(
            getString(R.string.event_kavkaz),
            arrayOf(getString(R.string.event_kavkaz_desc1), getString(R.string.event_kavkaz_desc2)),
            links = arrayListOf(
                PdfItem(getString(R.string.event_kavkaz_link1), R.raw.concurs_1),
                PdfItem(getString(R.string.event_kavkaz_link2), R.raw.concurs_2)
            ),
            type = getString(R.string.ochno_zaochno)
        ))

        items.add(GrantItem(
            getString(R.string.event_help),
            arrayOf(getString(R.string.event_help_desc)),
            links = arrayListOf(
                PdfItem(getString(R.string.russian_event_link1), R.raw.patriotika_new_1),
                PdfItem(getString(R.string.russian_event_link2), R.raw.patriotika_new_2)
            ),
            type = getString(R.string.zaochniy)
        ))

        recyclerView.adapter = GrantAdapter().apply {
            setItems(items)
            onLinkClickListener = (object: GrantAdapter.LinkClickListener {
                override fun onLinkClick(item: PdfItem) {
                    clickedRawResId = item.rawId

                    // Keeps only the permissions not yet granted. For example, if READ is granted
                    // but WRITE is not, only WRITE is requested.
                    val permissions = PERMISSIONS_STORAGE.toMutableList()
                    permissions.removeAll {
                        checkPermissionCompat(it) == PackageManager.PERMISSION_GRANTED
                    }

                    // An empty list means both permissions are already held, so the PDF opens
                    // without showing a dialog.
                    if (permissions.isEmpty()) {
                        openPdf(clickedRawResId)
                    } else {
                        ActivityCompat.requestPermissions(
                            this@GrantActivity,
                            permissions.toTypedArray(),
                            REQUEST_STORAGE
                        )
                    }
                }
            })
        }

    }

    override fun onResume() {
        super.onResume()

        // A non-null saved user is treated as signed in.
        if (preferences.user != null) {
            // guestBottomBar is checked for null in both branches, so the layout may lack it.
            // bottomBar is used without such a check.
            if (this.guestBottomBar != null) {
                guestBottomBar.visibility = View.GONE
            }
            bottomBar.visibility = View.VISIBLE
        } else {
            if (this.guestBottomBar != null) {
                // INVISIBLE keeps the member bar's space in the layout, unlike GONE.
                bottomBar.visibility = View.INVISIBLE
                guestBottomBar.visibility = View.VISIBLE

                // These listeners are set again on every resume as a guest, and each call replaces
                // the previous listener.
                toAuthorizeTextView.setOnClickListener {
                    viewNavigator?.showChoiceView()
                }
                rbNews.setOnClickListener {
                    viewNavigator?.showNewsView()
                }
            }
        }
    }

    // openFile takes no argument and is called after downloadFileFromPath has been given the raw
    // id. Keep this order.
    private fun openPdf(rawId: Int) {
        downloadFileFromPath(rawId)
        openFile()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If request is cancelled, the result arrays are empty.

        if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
            return
        }
        // Only the storage request code is handled. Any other code is ignored.
        when (requestCode) {
            REQUEST_STORAGE -> {
                openPdf(clickedRawResId)
            }
        }
    }

}
