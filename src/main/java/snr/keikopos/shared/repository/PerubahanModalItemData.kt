package snr.keikopos.shared.repository

/** One named amount of the equity-change statement. */
data class PerubahanModalItemData(
    val keterangan: String,
    val jumlah: Double
)
