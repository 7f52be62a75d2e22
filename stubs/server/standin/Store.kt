/*
 * Stand-in for the app's own server (stubs/): the in-memory objects behind api/dynamic/eventSubmit.
 * Each module keeps its objects, seeded from stand-in/records.json; the methods are those the UI
 * descriptions call: findAll, find, get, save, the filtered findAll… queries of the data file, and
 * its lists of plain values (such as client.findAllTopics).
 */
package standin

import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicObject
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ServerError
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ServerEvent
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.ServerResult
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import java.util.UUID

class Store(
    records: Map<String, List<TypedValue>>,
    private val queries: Map<String, Map<String, Map<String, String>>>,
    private val lists: Map<String, Map<String, List<TypedValue>>>,
    classes: Set<String>,
) {
    private val modules = (classes.associateWith { mutableListOf<DynamicObject>() } +
        records.mapValues { (_, list) -> list.mapNotNull { (it as? TypedValue.Object)?.obj }.toMutableList() }).toMutableMap()

    fun objects(module: String): List<DynamicObject> = modules[module].orEmpty()

    /**
     * Runs module.method and answers with the same event, its result in additionalData.
     */
    @Synchronized
    fun handle(event: ServerEvent): ServerEvent {
        val objects = modules[event.module]
        val args = arguments(event.additionalData.getOrNull() ?: TypedValue.None)
        val query = queries[event.module]?.get(event.method)
        val result: List<DynamicObject>? = when {
            objects == null -> null
            event.method == "findAll" -> objects
            event.method == "find" -> objects.filter { o -> o.props.values.any { it.typedValue.value?.toString()?.contains(text(args.firstOrNull()), true) == true } }
            event.method == "get" -> objects.filter { id(it) == id(args.firstOrNull()) }
            event.method == "save" -> listOf(save(objects, args.firstOrNull()))
            query != null -> objects.filter { o -> query.all { (k, v) -> o.props[k]?.typedValue?.value?.toString() == v } }
            else -> null
        }
        val listed = lists[event.module]?.get(event.method)
        val answer: ServerResult<TypedValue, ServerError> = when {
            listed != null -> ServerResult.success(TypedValue.List(listed))
            result != null -> ServerResult.success(TypedValue.List(result.map { TypedValue.Object(it) }))
            else -> ServerResult.Failure(ServerError(if (objects == null) "Unknown module: ${event.module}" else "Unknown method: ${event.module}.${event.method}"))
        }
        return event.copy(additionalData = answer)
    }

    /**
     * Call and Get send their arguments as args_0, args_1… of an object; save sends the object itself.
     */
    private fun arguments(value: TypedValue): List<TypedValue> {
        val props = (value as? TypedValue.Object)?.obj?.props ?: return listOf(value)
        return if (props.keys.all { it.startsWith("args_") } && props.isNotEmpty()) props.keys.sortedBy { it.removePrefix("args_").toInt() }.map { props[it]!!.typedValue }
        else listOf(value)
    }

    private fun text(value: TypedValue?): String = when (value) {
        is TypedValue.Object -> value.obj?.props?.get("queryString")?.typedValue?.value?.toString() ?: ""
        else -> value?.value?.toString() ?: ""
    }

    private fun id(o: DynamicObject) = o.props["id"]?.typedValue?.value?.toString()
    private fun id(value: TypedValue?): String? = (value as? TypedValue.Object)?.obj?.let { id(it) } ?: value?.value?.toString()

    /**
     * Stores the object, replacing the one with its id; an object without an id gets a new one.
     */
    private fun save(objects: MutableList<DynamicObject>, value: TypedValue?): DynamicObject {
        val given = (value as? TypedValue.Object)?.obj ?: throw IllegalArgumentException("save needs an object")
        val saved = if (id(given).isNullOrEmpty()) given.copy(props = given.props + ("id" to PropertyValue("id", TypedValue.Key(UUID.randomUUID())))) else given
        objects.removeAll { id(it) == id(saved) }
        objects += saved
        return saved
    }
}
