package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for daily user sales, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteDailyUserRepository(client: HttpClient, baseUrl: String) : DailyUserRepository
