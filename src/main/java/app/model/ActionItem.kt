/*
 * Holds an action string and two optional private untyped arguments.
 */
package app.model

class ActionItem(val action: String, private val arg1: Any? = null, private val arg2: Any? = null)
