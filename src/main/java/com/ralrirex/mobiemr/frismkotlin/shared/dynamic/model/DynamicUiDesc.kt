/*
 * Bundles a class name, a root UI item and a model value; default() pairs an empty class name with
 * the default root item and TypedValue.None.
 */
package com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model

data class DynamicUiDesc constructor(val className:String,val root: UiItemDesc,val model: TypedValue){

    companion object{
        fun default() = DynamicUiDesc("",  UiItemDesc.default(), TypedValue.None)
    }
}
