package com.caldazo.walkr.common

/** The name the settings rows give AppSettings. */
typealias SettingsConfig = AppSettings
