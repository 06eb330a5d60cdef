package com.belderex.ais.ui.adapters

import android.view.View
import com.belderex.ais.R
import com.belderex.ais.data.models.AdditionalFile
import com.belderex.ais.data.models.AdditionalFileError
import com.belderex.ais.data.models.BaseInnerError
import com.belderex.ais.ext.date.getFileSizeMegaBytes
import com.belderex.ais.ui.base.BaseAdapter
import kotlinx.android.synthetic.main.list_item_document.view.*
import java.io.File

class ApplicationFileAdapter : BaseAdapter<AdditionalFile>() {

    val itemsViews = arrayListOf<View>()

    var downloadItem: ((AdditionalFile) -> Unit)? = null
    var deleteItem: ((AdditionalFile) -> Unit)? = null

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.list_item_document
    }

    /**
     * Every bind appends its view, so itemsViews grows on rebinding and matches items by index
     * only while each row is bound once, in order.
     */
    override fun ViewHolder.bind(additionalFile: AdditionalFile, position: Int, viewType: Int) {
        itemView.apply {
            itemsViews.add(this)
            val fileStr = additionalFile.localPath
            if (fileStr != null) {
                val file = File(fileStr)
                // lastIndexOf returns -1 for a path with no dot, which makes both substring calls
                // throw; the format keeps its leading dot, e.g. "scan.pdf" gives ".pdf" and
                // "scan".
                val fileFormat = fileStr.substring(fileStr.lastIndexOf("."))
                val fileName = file.name.substring(0, file.name.lastIndexOf("."))
                val fileSize = file.getFileSizeMegaBytes()
                fileNameTextView.text = fileName
                formatTextView.text = fileFormat
                sizeTextView.text = fileSize
            } else {
                fileNameTextView.text = additionalFile.downloadUrl
                descriptionEditText.setText(additionalFile.description)
            }
            downloadView.setOnClickListener {
                downloadItem?.invoke(additionalFile)
            }
            deleteTextView.setOnClickListener {
                deleteItem?.invoke(additionalFile)
            }
        }
    }

    fun getFileItems(): ArrayList<AdditionalFile> {
        val files = arrayListOf<AdditionalFile>()
        items.forEachIndexed { index, fileItem ->
            val description = itemsViews[index].descriptionEditText.text.toString()
            fileItem.description = description
            files.add(fileItem)
        }
        return files
    }

    /**
     * Hides both error labels on every recorded view, so errors from the previous pass do not
     * linger.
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
            val descriptionError = it.errors.description
            if (descriptionError != null) {
                // The error index points straight into itemsViews; only the first message of each
                // list is shown.
                itemsViews[it.index].descriptionErrorTextView.apply {
                    text = descriptionError.first()
                    visibility = View.VISIBLE
                }
            }
            val fileError = it.errors.file
            if (fileError != null) {
                itemsViews[it.index].documentErrorTextView.apply {
                    text = fileError.first()
                    visibility = View.VISIBLE
                }
            }
        }
    }

}
