package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for item kinds, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteJenisRepository(client: HttpClient, baseUrl: String) : JenisRepository
