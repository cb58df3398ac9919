/*
 * Pairs an integer model type with up to three optional untyped arguments.
 */
package app.model

data class ModelItem constructor(
        val modelType: Int,
        val arg1: Any? = null,
        val arg2: Any? = null,
        val arg3: Any? = null
)
