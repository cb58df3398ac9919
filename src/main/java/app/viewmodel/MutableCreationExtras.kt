package app.viewmodel

class MutableCreationExtras(initialExtras: CreationExtras) : CreationExtras() {

    init {
        // Starts with all entries of initialExtras, and later puts may overwrite them.
        this.map.putAll(initialExtras.map)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> get(key: Key<T>): T? {
        return map[key] as T?
    }

    /**
     * 添加键值
     *
     * @param key 键
     * @param value 值
     */
    fun <T> put(key: Key<T>, value: T?) {
        // Null is stored as a value, so get returns null just as for a missing key.
        map[key] = value
    }

}
