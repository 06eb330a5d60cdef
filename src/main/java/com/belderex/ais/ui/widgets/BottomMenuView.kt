package com.belderex.ais.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class BottomMenuView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs)
