/*
 * Shows each attached file as a row with an editable description. A file with a local path shows
 * its name, extension and size, and one without shows its download URL. Each bound row view is
 * kept by position in itemsViews, and the later calls work on those views: getFileItems reads back
 * the typed descriptions, and clearErrors and setError hide or show per-row validation messages.
 * Download and delete taps go to the optional callbacks with the row's item.
 */
package com.belderex.ais.ui.adapters

import android.view.View
import com.belderex.ais.R
import com.belderex.ais.data.models.AdditionalFile
import com.belderex.ais.data.models.AdditionalFileError
import com.belderex.ais.data.models.BaseInnerError
import com.belderex.ais.ext.date.getFileSizeMegaBytes
import com.belderex.ais.ui.base.BaseAdapter
import com.belderex.ais.ui.base.setRow
import kotlinx.android.synthetic.main.list_item_document.view.*
import java.io.File

class ApplicationFileAdapter : BaseAdapter<AdditionalFile>() {

    val itemsViews = arrayListOf<View>()

    /**
     * Called with the row's item when its download view is tapped; while null, taps do nothing,
     * and deleteItem works the same way for the delete text.
     */
    var downloadItem: ((AdditionalFile) -> Unit)? = null
    var deleteItem: ((AdditionalFile) -> Unit)? = null

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.list_item_document
    }

    /**
     * itemsViews holds the row views by adapter position, as last bound.
     */
    override fun ViewHolder.bind(additionalFile: AdditionalFile, position: Int, viewType: Int) {
        itemView.apply {
            itemsViews.setRow(position, this)
            val fileStr = additionalFile.localPath
            if (fileStr != null) {
                val file = File(fileStr)
                // The format keeps its leading dot and is empty for a name without one, e.g.
                // "scan.pdf" gives ".pdf" and "scan".
                val fileFormat = file.name.removePrefix(file.nameWithoutExtension)
                val fileName = file.nameWithoutExtension
                val fileSize = file.getFileSizeMegaBytes()
                fileNameTextView.text = fileName
                formatTextView.text = fileFormat
                sizeTextView.text = fileSize
            } else {
                // Without a local copy the URL takes the name's place, and format and size are
                // cleared so a recycled row keeps none of an earlier file's values.
                fileNameTextView.text = additionalFile.downloadUrl
                formatTextView.text = ""
                sizeTextView.text = ""
            }
            descriptionEditText.setText(additionalFile.description)
            downloadView.setOnClickListener {
                downloadItem?.invoke(additionalFile)
            }
            deleteTextView.setOnClickListener {
                deleteItem?.invoke(additionalFile)
            }
        }
    }

    /**
     * Builds a new list holding the same item objects, and overwrites each item's description with
     * its row's current text first, so the adapter's own items change too.
     */
    fun getFileItems(): ArrayList<AdditionalFile> {
        val files = arrayListOf<AdditionalFile>()
        items.forEachIndexed { index, fileItem ->
            // A row never bound keeps the item's own description.
            itemsViews.getOrNull(index)?.let { fileItem.description = it.descriptionEditText.text.toString() }
            files.add(fileItem)
        }
        return files
    }

    /**
     * Hides both error texts on every stored row, and the message text stays until setError
     * replaces it.
     */
    fun clearErrors() {
        itemsViews.forEach { view ->
            view.apply {
                descriptionErrorTextView.visibility = View.GONE
                documentErrorTextView.visibility = View.GONE
            }
        }
    }

    fun setError(additionalFiles: List<BaseInnerError<AdditionalFileError>>) {
        additionalFiles.forEach {
            // The error index points straight into itemsViews, and a row not bound yet is skipped.
            val row = itemsViews.getOrNull(it.index) ?: return@forEach
            // A null list means that field had no error, and its text view is left as it was.
            val descriptionError = it.errors.description
            if (descriptionError != null) {
                // Only the first message of each list is shown.
                row.descriptionErrorTextView.apply {
                    text = descriptionError.first()
                    visibility = View.VISIBLE
                }
            }
            val fileError = it.errors.file
            if (fileError != null) {
                row.documentErrorTextView.apply {
                    text = fileError.first()
                    visibility = View.VISIBLE
                }
            }
        }
    }

}
