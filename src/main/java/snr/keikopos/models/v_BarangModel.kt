package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * A row of the v_Barang view (BarangDao): an active barang with its stok, summed over all
 * locations or taken at one location. The flags are nullable, as in BarangEntity.
 */
@Serializable
data class v_BarangModel(
    val id: String = "",
    val kode: String = "",
    val nama: String? = null,
    val jenis: String? = null,
    val satuan: String? = null,
    val hpp: Double = 0.0,
    val harga: Double = 0.0,
    val disc: Double = 0.0,
    val supplier: String? = null,
    val stocked: Int? = 1,
    val bkp: Int? = 1,
    val status: Int? = 1,
    val created: String? = null,
    val modified: String? = null,
    val userId: String? = null,
    val rowVersion: Long = 0,
    val isDeleted: Int = 0,
    val tipeProduk: String? = null,
    val lastHpp: Double = 0.0,
    val stok: Double = 0.0,
)
