package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for account balances, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteSaldoAkunRepository(client: HttpClient, baseUrl: String)
