/*
 * Final class with no members; it declares nothing beyond its name.
 */
package com.caldazo.avengers.app.presenter;

public final class AppPresenterRegistry {
}
