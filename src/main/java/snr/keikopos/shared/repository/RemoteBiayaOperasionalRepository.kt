package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for operating costs, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteBiayaOperasionalRepository(client: HttpClient, baseUrl: String) : BiayaOperasionalRepository
