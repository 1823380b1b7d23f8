package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for production results, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteProductionResultRepository(client: HttpClient, baseUrl: String) : ProductionResultRepository
