package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for bills of materials, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteBillOfMaterialsRepository(client: HttpClient, baseUrl: String) : BillOfMaterialsRepository
