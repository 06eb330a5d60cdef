package com.belderex.ais.ui.base
