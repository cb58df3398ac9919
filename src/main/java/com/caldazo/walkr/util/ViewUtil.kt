/*
 * Two more names for the DensityUtil object; calls through either one reach it.
 */
package com.caldazo.walkr.util

/** The names some presenters give DensityUtil for inflate. */
typealias ViewUtil = DensityUtil
typealias ViewUtils = DensityUtil
