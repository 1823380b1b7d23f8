package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * Satu halaman hasil query. page mulai dari 1; totalPages = ceil(totalCount / pageSize).
 */
@Serializable
data class PagedResultModel<T>(
    val totalCount: Int = 0,
    val pageSize: Int = 0,
    val page: Int = 1,
    val totalPages: Int = 0,
    val items: List<T> = emptyList()
)
