package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for authentication, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteAuthRepository(client: HttpClient, baseUrl: String) : AuthRepository
