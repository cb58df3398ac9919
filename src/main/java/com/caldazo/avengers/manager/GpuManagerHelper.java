package com.caldazo.avengers.manager;

/**
 * Empty final class with no state or behaviour of its own.
 */
public final class GpuManagerHelper {
}
