package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for the company profile, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemotePerusahaanRepository(client: HttpClient, baseUrl: String) : PerusahaanRepository
