package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for voided sales, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteJualVoidRepository(client: HttpClient, baseUrl: String) : JualVoidRepository
