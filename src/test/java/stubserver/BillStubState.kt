package stubserver

import com.google.gson.JsonObject

/**
 * The stand-in backend's data, for the delivery-bill tests: started afresh from the seed, changed
 * as the portal would (permissions, bills), and read back (the sessions the app posted).
 */
object BillStubState {

    private val store: Store
        get() = StubServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null) as Store

    /** The sessions posted so far, as the app sent them. */
    fun sessions(): List<JsonObject> = read { d -> d.sessions.map { it.raw.deepCopy() } }

    fun grant(user: String, vararg menu: String) = read { d -> d.users.first { it.username == user }.menu.addAll(menu) }

    fun setCompletionThreshold(billId: Int, percent: Int) =
        read { d -> d.deliverybills.first { it.id == billId }.packagecompletionthreshold = percent }

    /** A bill in the seed's shape. */
    fun addBill(json: String) = read { d -> d.deliverybills.add(Store.GSON.fromJson(json, Data.Bill::class.java)) }

    private fun <T> read(use: (Data) -> T): T = store.let { s -> synchronized(s) { use(s.d) } }
}
