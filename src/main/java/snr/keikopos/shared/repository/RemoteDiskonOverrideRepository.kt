package snr.keikopos.shared.repository

/**
 * Server side of the discount overrides. Built with no arguments, and its only member is the
 * upload step, which means nothing on the server itself, so it needs no HTTP client.
 */
class RemoteDiskonOverrideRepository : DiskonOverrideRepository {
    /**
     * The server holds nothing unsynced, so there is nothing to send.
     */
    override suspend fun uploadUnsynced() {}
}
