package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for cost types, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteBiayaRepository(client: HttpClient, baseUrl: String) : BiayaRepository
