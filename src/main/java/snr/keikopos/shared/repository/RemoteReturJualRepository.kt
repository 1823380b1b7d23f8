package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for sales returns, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteReturJualRepository(client: HttpClient, baseUrl: String) : ReturJualRepository
