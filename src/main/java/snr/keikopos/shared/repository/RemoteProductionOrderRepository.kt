package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for production orders, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteProductionOrderRepository(client: HttpClient, baseUrl: String) : ProductionOrderRepository
