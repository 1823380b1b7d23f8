package snr.keikopos.shared.repository

/**
 * Counts the rows each sync run moves, per entity name, and logs every step.
 */
object SyncTracker {
    /**
     * Totals grow for the life of the object; nothing here resets them or reads them back.
     */
    private val uploaded = mutableMapOf<String, Int>()
    private val retrieved = mutableMapOf<String, Int>()

    /**
     * The maps are not thread-safe, so each update holds the object's lock.
     */
    @Synchronized
    fun addUploaded(entity: String, count: Int) {
        uploaded[entity] = (uploaded[entity] ?: 0) + count
        println("[SyncTracker] $entity: uploaded $count (total ${uploaded[entity]})")
    }

    @Synchronized
    fun addRetrieved(entity: String, count: Int) {
        retrieved[entity] = (retrieved[entity] ?: 0) + count
        println("[SyncTracker] $entity: retrieved $count (total ${retrieved[entity]})")
    }
}
