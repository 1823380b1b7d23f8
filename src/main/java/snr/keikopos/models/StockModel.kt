package snr.keikopos.models

import kotlinx.serialization.Serializable

/**
 * Stock of one barang at one location. A null counter is stored as 0.0 by toEntity.
 */
@Serializable
data class StockModel(
    val id: String = "",
    val lokasi: String? = null,
    val kode: String = "",
    val nama: String? = null,
    val jenis: String? = null,
    val satuan: String? = null,
    val hpp: Double? = 0.0,
    val awal: Double? = 0.0,
    val beli: Double? = 0.0,
    val jual: Double? = 0.0,
    val used: Double? = 0.0,
    val returBeli: Double? = 0.0,
    val returJual: Double? = 0.0,
    val transferIn: Double? = 0.0,
    val transferOut: Double? = 0.0,
    val opname: Double? = 0.0,
    val stok: Double? = 0.0,
    val stokVal: Double? = 0.0,
    val rowVersion: Long = 0,
    val isDeleted: Int = 0,
)
