package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for the users master, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteUsersMasterRepository(client: HttpClient, baseUrl: String) : UsersMasterRepository
