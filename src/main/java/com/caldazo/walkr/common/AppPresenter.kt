package com.caldazo.walkr.common

/** The app's default presenter for the ad row: it shows nothing. */
typealias AppPresenter = EmptyPresenter
