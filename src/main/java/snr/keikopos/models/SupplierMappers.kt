package snr.keikopos.models

import snr.keikopos.db.entities.SupplierEntity

// ═══════════════════════════════════════════════════════════
// SUPPLIER MAPPER
// ═══════════════════════════════════════════════════════════

fun SupplierEntity.toModel() = SupplierModel(
    id = id, kode = kode, nama = nama,
    saldoAwal = saldoAwal, kurangBayar = kurangBayar, bayar = bayar,
    saldo = saldo, saldoAkhir = saldoAkhir,
    updatedAt = updatedAt,
    rowVersion = rowVersion,
    isDeleted = isDeleted == 1
)

/**
 * isDeleted true stores 1. Sync columns keep their defaults (isSynced 0, no serverId).
 */
fun SupplierModel.toEntity() = SupplierEntity(
    id = id, kode = kode, nama = nama,
    saldoAwal = saldoAwal, kurangBayar = kurangBayar, bayar = bayar,
    saldo = saldo, saldoAkhir = saldoAkhir,
    updatedAt = updatedAt,
    rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)
