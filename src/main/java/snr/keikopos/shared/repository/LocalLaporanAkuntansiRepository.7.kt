package snr.keikopos.shared.repository

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.round
import snr.keikopos.db.dao.AkunDao

class LocalLaporanAkuntansiRepository(
    private val saldoAkunRepo: SaldoAkunRepository,
    private val akunDao: AkunDao
) : LaporanAkuntansiRepository {

    /**
     * Builds the equity-change statement for from..to; opening equity is the balance at from - 1,
     * so any entry dated exactly at from counts as change, not opening.
     */
    override suspend fun getPerubahanModal(from: Long, to: Long): PerubahanModalData {
        // 1. Cari Akun Modal & Cek Kode Akun
        val akunModal = akunDao.selectAllList().firstOrNull {
            it.nama.contains("Modal", true) && !it.nama.contains("Laba", true)
        }
        // First account matching "Modal" but not "Laba" wins; with no match the fixed code "50100"
        // is used.
        val kodeModal = akunModal?.kodeAkun ?: "50100"

        val priveFound = akunDao.selectAllList().firstOrNull {
            it.nama.contains("Prive", true)
        }
        val kodePrive = priveFound?.kodeAkun

        // 2. Hitung Saldo
        val dariSebelum = saldoAkunRepo.getSaldoSampaiTanggal(kodeModal, from - 1)
        val sampaiSekarang = saldoAkunRepo.getSaldoSampaiTanggal(kodeModal, to)

        // Only a rise in the capital balance counts as a deposit; a drop gives 0 here rather than
        // a negative addition.
        val kenaikan = max(0.0, sampaiSekarang - dariSebelum)
        val labaBerjalan = getLabaBerjalan(to)

        val setoranModal = kenaikan
        
        val prive = if (kodePrive != null) {
            // Prive is taken as the cumulative balance up to to, not just within the period, and
            // its sign is dropped.
            abs(saldoAkunRepo.getSaldoSampaiTanggal(kodePrive, to))
        } else 0.0

        // 3. Pembulatan
        val modalAwalRounded = round(dariSebelum * 100.0) / 100.0
        val setoranModalRounded = round(setoranModal * 100.0) / 100.0
        val labaRounded = round(labaBerjalan * 100.0) / 100.0
        val modalAkhirRounded = round(sampaiSekarang * 100.0) / 100.0
        val priveRounded = round(prive * 100.0) / 100.0

        return PerubahanModalData(
            modalAwal = modalAwalRounded,
            tambahanModal = listOf(
                PerubahanModalItemData("Setoran Modal", setoranModalRounded),
                PerubahanModalItemData("Laba Berjalan", labaRounded)
            ).filter { it.jumlah != 0.0 },
            pengurangModal = listOf(
                PerubahanModalItemData("Prive Pemilik", priveRounded)
            ).filter { it.jumlah != 0.0 },
            modalAkhir = modalAkhirRounded
        )
    }
}
