package snr.keikopos.models

import snr.keikopos.db.entities.CustomerEntity

// ═══════════════════════════════════════════════════════════
// CUSTOMER MAPPER
// ═══════════════════════════════════════════════════════════

fun CustomerEntity.toModel() = CustomerModel(
    id = id, kode = kode, nama = nama,
    saldoAwal = saldoAwal, kurangBayar = kurangBayar, bayar = bayar,
    saldo = saldo, saldoAkhir = saldoAkhir, point = point,
    updatedAt = updatedAt,
    rowVersion = rowVersion,
    isDeleted = isDeleted == 1
)

/**
 * isDeleted true stores 1. Sync columns keep their defaults (isSynced 0, no serverId).
 */
fun CustomerModel.toEntity() = CustomerEntity(
    id = id, kode = kode, nama = nama,
    saldoAwal = saldoAwal, kurangBayar = kurangBayar, bayar = bayar,
    saldo = saldo, saldoAkhir = saldoAkhir, point = point,
    updatedAt = updatedAt,
    rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)
