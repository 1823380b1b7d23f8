package snr.keikopos.shared.repository

/** The monthly income statement of a year; labaPerBulan and labaYtd cover bulanAktif only. */
data class LabaRugiMultiBulanData(
    val tahun: Int,
    val pendapatanItems: List<MultiBulanItem>,
    val biayaItems: List<MultiBulanItem>,
    val labaPerBulan: Map<Int, Double>,
    val labaYtd: Double,
    val bulanAktif: List<Int>
)
