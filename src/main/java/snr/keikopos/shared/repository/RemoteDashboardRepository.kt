package snr.keikopos.shared.repository

import io.ktor.client.HttpClient

/**
 * Server counterpart for dashboard figures, on the sync server at [baseUrl]. No caller uses a member yet, so
 * it has none.
 */
class RemoteDashboardRepository(client: HttpClient, baseUrl: String) : DashboardRepository
