package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for production material use, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteProductionMaterialUseRepository(client: HttpClient, baseUrl: String) : ProductionMaterialUseRepository
