package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for access rights, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteHakAksesRepository(client: HttpClient, baseUrl: String) : HakAksesRepository
