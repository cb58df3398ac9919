/*
 * A ViewModel, so the selection outlives configuration changes; getSelectedIds returns the very
 * LiveData held in packages.
 */
package app.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The memory-clean selection, shared by MemoryCleanActivity and its rows: the package names picked
 * for cleaning. It starts empty, never null.
 */
class DataStore : ViewModel() {
    val packages = MutableLiveData<ArrayList<String>>(ArrayList())

    fun getSelectedIds(): MutableLiveData<ArrayList<String>> = packages
}
