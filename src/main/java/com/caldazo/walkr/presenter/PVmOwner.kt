package com.caldazo.walkr.presenter

/** The name SheetBase gives PresenterStoreOwner. */
typealias PVmOwner = PresenterStoreOwner
