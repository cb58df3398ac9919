/*
 * Implements Animator.AnimatorListener with empty bodies, so an object expression can override one
 * callback, such as onAnimationEnd, without stubbing the other three.
 */
package com.caldazo.walkr.util

import android.animation.Animator

/**
 * Animator listener whose callbacks do nothing; subclasses override the ones they need.
 */
open class AnimatorEndListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
