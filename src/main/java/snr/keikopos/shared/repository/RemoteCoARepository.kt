package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for the chart of accounts, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteCoARepository(client: HttpClient, baseUrl: String) : CoARepository
