package snr.keikopos.shared.repository

/** One named amount of the cash flow report; outflows are negative. */
data class ArusKasItem(
    val keterangan: String,
    val jumlah: Double
)
