/*
 * Holds an immutable tree of UI states, where each node's nested map holds lists of child states
 * under string keys. A DynamicUiPropertyPath addresses a node as (key, index) steps from the root.
 * update walks those steps, copies each map and list it passes through, and returns a new tree
 * with only the target node replaced. transverse folds over the tree with the parent before its
 * children, and generatePathToUiPathMap uses it to link each node's path to its uiPath.
 */
package com.ralrirex.mobiemr.frismkotlin.ui.main.screens.dynamic.model

import com.google.common.collect.BiMap
import com.google.common.collect.HashBiMap
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath

data class DynamicUiState(
    val name: String, val path:PropertyPath, val uiPath:DynamicUiPropertyPath,val uiItem: UiItem,
    val sourcePath: PropertyPath = PropertyPath.root, val hide:Boolean = false,
    val nested:Map<String,List<DynamicUiState>> = mapOf()
) {
    companion object{
        fun default() = DynamicUiState(
            "", PropertyPath.root, DynamicUiPropertyPath.root, UiItem.default()
        )
    }
    /**
     * keys and indices are parallel arrays, with step i being (keys[i], indices[i]); add keeps
     * them the same length. equals and hashCode are written by hand because a data class compares
     * array fields by identity, not by content.
     */
    data class DynamicUiPropertyPath private constructor(val keys:Array<String>, val indices:Array<Int>):Iterable<Pair<String,Int>>{
        companion object {
            val root = DynamicUiPropertyPath(arrayOf(), arrayOf())
        }

        /**
         * Returns a new path one step deeper, leaving this one unchanged, so root can be shared.
         */
        fun add(key: String, index: Int) = copy(keys = keys+key, indices =  indices+index)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as DynamicUiPropertyPath

            if (!keys.contentEquals(other.keys)) return false
            if (!indices.contentEquals(other.indices)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = keys.contentHashCode()
            result = 31 * result + indices.contentHashCode()
            return result
        }

        override fun iterator(): Iterator<Pair<String, Int>> {
            return object : Iterator<Pair<String, Int>> {
                var i = 0
                override fun hasNext(): Boolean {
                    return i<keys.size
                }

                override fun next(): Pair<String, Int> {
                    val pair = Pair(keys[i], indices[i])
                    i += 1
                    return pair
                }

            }
        }
    }

    /**
     * For example, root.add("items", 2) replaces nested["items"][2] via upd.
     */
    fun update(path:DynamicUiPropertyPath,upd:(DynamicUiState)->DynamicUiState):DynamicUiState{
        return update(path.iterator(),upd)
    }

    // Follows the path through the nested lists and applies upd to the state at its end
    fun update(path:Iterator<Pair<String,Int>>,upd:(DynamicUiState)->DynamicUiState):DynamicUiState{
        if(path.hasNext()) {
            val step = path.next()
            val nestedCopy = nested.toMutableMap()
            // An index outside the list throws; a key with no list gets an empty list stored and
            // upd is not applied.
            val updatedList = nestedCopy[step.first]?.toMutableList()?.apply {
                this[step.second] = this[step.second].update(path, upd)
            }
                ?: listOf()
            nestedCopy[step.first] = updatedList
            return copy(nested =nestedCopy)
        }else{
            return upd(this)
        }
    }

    /**
     * Visits this state first, then each state in nested with all of its own nested states, in map
     * then list order.
     */
    fun <T> transverse(initial:T,process:(T,DynamicUiState)->T):T{
        var result =  process(initial, this)
        for (state in nested.values.flatten()) {
            result = state.transverse(result, process)
        }
        return result
    }

    /**
     * Guava's HashBiMap.put throws if a uiPath is already mapped to a different path; a repeated
     * path keeps the last uiPath.
     */
    fun generatePathToUiPathMap():BiMap<PropertyPath,DynamicUiPropertyPath> {
        return transverse<BiMap<PropertyPath,DynamicUiPropertyPath>>(HashBiMap.create<PropertyPath, DynamicUiPropertyPath>()){map,v->
            map.put(v.path,v.uiPath)
            map
        }
    }
}
