package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for EDC terminals, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteEDCRepository(client: HttpClient, baseUrl: String) : EDCRepository
