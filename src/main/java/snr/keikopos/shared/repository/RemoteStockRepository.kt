package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for stock per location, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteStockRepository(client: HttpClient, baseUrl: String) : StockRepository
