package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A barang as the app and the server see it. The flags are 0/1 and default to 1; multiPrices is
 * filled by the repository after reading.
 */
@Serializable
data class BarangModel(
    val id: String = "",
    val kode: String = "",
    val nama: String? = null,
    val jenis: String? = null,
    val satuan: String? = null,
    val hpp: Double = 0.0,
    val harga: Double = 0.0,
    val disc: Double = 0.0,
    val supplier: String? = null,
    val stocked: Int = 1,
    val bkp: Int = 1,
    val status: Int = 1,
    val pointEnabled: Int = 1,
    val created: String? = null,
    val modified: String? = null,
    val userId: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Int = 0,
    val tipeProduk: String? = null,
    val lastHpp: Double = 0.0,
    var multiPrices: List<BarangMultiPriceModel> = emptyList(),
)
