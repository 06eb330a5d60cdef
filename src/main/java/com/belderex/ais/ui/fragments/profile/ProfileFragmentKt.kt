package com.belderex.ais.ui.fragments.profile
