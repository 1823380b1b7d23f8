package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for locations, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteLokasiRepository(client: HttpClient, baseUrl: String) : LokasiRepository
