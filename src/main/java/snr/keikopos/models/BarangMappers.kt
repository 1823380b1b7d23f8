/*
 * Converts item, item-view, stock-transfer, multi-price, variant and unit data between entity
 * classes and model classes, one field at a time using named arguments. Most pairs are plain
 * copies in both directions. The item mappers differ: reading from an entity or view replaces a
 * null stocked, bkp or status with 1, and the entity mapper does the same for pointEnabled. The
 * transfer-detail writer fills in a null noTrx or idx. v_BarangModel is never given pointEnabled,
 * so a model sent through it and back gets BarangModel's default for that field.
 */
package snr.keikopos.models

import snr.keikopos.db.entities.BarangEntity
import snr.keikopos.db.entities.BarangMultiPriceEntity
import snr.keikopos.db.entities.BarangUnitEntity
import snr.keikopos.db.entities.BarangVarianEntity
import snr.keikopos.db.entities.TransferStockDetailEntity
import snr.keikopos.db.entities.TransferStockHeadEntity

/**
 * When reading from storage, stocked, bkp, status and pointEnabled fall back to 1 if the column is
 * null. For example, stocked = null gives 1, while stocked = 0 stays 0, because only null is
 * replaced.
 */
fun BarangEntity.toModel(): BarangModel {
    return BarangModel(
        id = id,
        kode = kode,
        nama = nama,
        jenis = jenis,
        satuan = satuan,
        hpp = hpp,
        harga = harga,
        disc = disc,
        supplier = supplier,
        stocked = stocked ?: 1,
        bkp = bkp ?: 1,
        status = status ?: 1,
        pointEnabled = pointEnabled ?: 1,
        created = created,
        modified = modified,
        userId = userId,
        rowVersion = rowVersion,
        isDeleted = isDeleted,
        tipeProduk = tipeProduk,
        lastHpp = lastHpp,
    )
}

/**
 * Writes the four flags back unchanged, with no fallback. A row that held null for stocked, read
 * through toModel and then saved through this function, therefore stores 1.
 */
fun BarangModel.toEntity(): BarangEntity {
    return BarangEntity(
        id = id,
        kode = kode,
        nama = nama,
        jenis = jenis,
        satuan = satuan,
        hpp = hpp,
        harga = harga,
        disc = disc,
        supplier = supplier,
        stocked = stocked,
        bkp = bkp,
        status = status,
        pointEnabled = pointEnabled,
        created = created,
        modified = modified,
        userId = userId,
        rowVersion = rowVersion,
        isDeleted = isDeleted,
        tipeProduk = tipeProduk,
        lastHpp = lastHpp,
    )
}

/**
 * Copies the same fields as the model except pointEnabled, which is not passed to v_BarangModel.
 * No fallbacks are applied.
 */
fun BarangModel.toVModel(): v_BarangModel {
    return v_BarangModel(
        id = id,
        kode = kode,
        nama = nama,
        jenis = jenis,
        satuan = satuan,
        hpp = hpp,
        harga = harga,
        disc = disc,
        supplier = supplier,
        stocked = stocked,
        bkp = bkp,
        status = status,
        created = created,
        modified = modified,
        userId = userId,
        rowVersion = rowVersion,
        isDeleted = isDeleted,
        tipeProduk = tipeProduk,
        lastHpp = lastHpp,
    )
}

/**
 * Builds the view directly from the entity without going through BarangModel. Null flags therefore
 * reach v_BarangModel as null, without the fallback to 1 that toModel would add.
 */
fun BarangEntity.toVModel(): v_BarangModel {
    return v_BarangModel(
        id = id,
        kode = kode,
        nama = nama,
        jenis = jenis,
        satuan = satuan,
        hpp = hpp,
        harga = harga,
        disc = disc,
        supplier = supplier,
        stocked = stocked,
        bkp = bkp,
        status = status,
        created = created,
        modified = modified,
        userId = userId,
        rowVersion = rowVersion,
        isDeleted = isDeleted,
        tipeProduk = tipeProduk,
        lastHpp = lastHpp,
    )
}

/**
 * Uses the same fallback to 1 as the entity reader for stocked, bkp and status. pointEnabled is
 * not passed, so the result takes BarangModel's default for it.
 */
fun v_BarangModel.toModel(): BarangModel {
    return BarangModel(
        id = id,
        kode = kode,
        nama = nama,
        jenis = jenis,
        satuan = satuan,
        hpp = hpp,
        harga = harga,
        disc = disc,
        supplier = supplier,
        stocked = stocked ?: 1,
        bkp = bkp ?: 1,
        status = status ?: 1,
        created = created,
        modified = modified,
        userId = userId,
        rowVersion = rowVersion,
        isDeleted = isDeleted,
        tipeProduk = tipeProduk,
        lastHpp = lastHpp,
    )
}

/**
 * Copies every head field as is; toEntity below is its exact mirror, so the pair loses none of the
 * fields named here.
 */
fun TransferStockHeadEntity.toModel(): TransferStockHeadModel {
    return TransferStockHeadModel(
        id = id,
        noTrx = noTrx,
        tanggal = tanggal,
        lokasiAsal = lokasiAsal,
        lokasiTujuan = lokasiTujuan,
        total = total,
        totalItem = totalItem,
        keterangan = keterangan,
        userId = userId,
        rowVersion = rowVersion,
        isDeleted = isDeleted,
    )
}

fun TransferStockHeadModel.toEntity(): TransferStockHeadEntity {
    return TransferStockHeadEntity(
        id = id,
        noTrx = noTrx,
        tanggal = tanggal,
        lokasiAsal = lokasiAsal,
        lokasiTujuan = lokasiTujuan,
        total = total,
        totalItem = totalItem,
        keterangan = keterangan,
        userId = userId,
        rowVersion = rowVersion,
        isDeleted = isDeleted,
    )
}

/**
 * Copies each detail field as is, including noTrx and idx, with no fallbacks on the way out of
 * storage.
 */
fun TransferStockDetailEntity.toModel(): TransferStockDetailModel {
    return TransferStockDetailModel(
        id = id,
        noTrx = noTrx,
        idx = idx,
        tanggal = tanggal,
        kodeBarang = kodeBarang,
        namaBarang = namaBarang,
        hpp = hpp,
        qty = qty,
        satuan = satuan,
        satuan2 = satuan2,
        konversi = konversi,
        lokasiAsal = lokasiAsal,
        lokasiTujuan = lokasiTujuan,
        varianId = varianId,
        noBatch = noBatch,
        unitId = unitId,
        rowVersion = rowVersion,
        isDeleted = isDeleted,
    )
}

/**
 * noTrx and idx are the only fields given a fallback here. A null noTrx is stored as an empty
 * string and a null idx as 0, so a detail line missing either one still yields an entity.
 */
fun TransferStockDetailModel.toEntity(): TransferStockDetailEntity {
    return TransferStockDetailEntity(
        id = id,
        noTrx = noTrx ?: "",
        idx = idx ?: 0,
        tanggal = tanggal,
        kodeBarang = kodeBarang,
        namaBarang = namaBarang,
        hpp = hpp,
        qty = qty,
        satuan = satuan,
        satuan2 = satuan2,
        konversi = konversi,
        lokasiAsal = lokasiAsal,
        lokasiTujuan = lokasiTujuan,
        varianId = varianId,
        noBatch = noBatch,
        unitId = unitId,
        rowVersion = rowVersion,
        isDeleted = isDeleted,
    )
}

/**
 * Copies every field, including isSynced, so converting in either direction leaves the sync flag
 * unchanged.
 */
fun BarangMultiPriceEntity.toModel(): BarangMultiPriceModel {
    return BarangMultiPriceModel(
        id = id,
        satuan = satuan,
        kode = kode,
        qty = qty,
        harga = harga,
        hargaGab = hargaGab,
        barcode = barcode,
        rowVersion = rowVersion,
        isDeleted = isDeleted,
        isSynced = isSynced,
    )
}

/**
 * kode and satuan are listed in a different order than in toModel. Because the arguments are
 * named, the order has no effect.
 */
fun BarangMultiPriceModel.toEntity(): BarangMultiPriceEntity {
    return BarangMultiPriceEntity(
        id = id,
        kode = kode,
        satuan = satuan,
        qty = qty,
        harga = harga,
        hargaGab = hargaGab,
        barcode = barcode,
        rowVersion = rowVersion,
        isDeleted = isDeleted,
        isSynced = isSynced,
    )
}

/**
 * Copies the variant's three attribute/value pairs along with stock, cost and price. No fallbacks
 * are applied, and the mirror toEntity below does the same.
 */
fun BarangVarianEntity.toVarianModel(): BarangVarianModel {
    return BarangVarianModel(
        id = id,
        kodeBarang = kodeBarang,
        barcode = barcode,
        atribut1 = atribut1,
        nilai1 = nilai1,
        atribut2 = atribut2,
        nilai2 = nilai2,
        atribut3 = atribut3,
        nilai3 = nilai3,
        stok = stok,
        hpp = hpp,
        harga = harga,
    )
}

fun BarangVarianModel.toEntity(): BarangVarianEntity {
    return BarangVarianEntity(
        id = id,
        kodeBarang = kodeBarang,
        barcode = barcode,
        atribut1 = atribut1,
        nilai1 = nilai1,
        atribut2 = atribut2,
        nilai2 = nilai2,
        atribut3 = atribut3,
        nilai3 = nilai3,
        stok = stok,
        hpp = hpp,
        harga = harga,
    )
}

/**
 * Copies every unit field, including lokasi, rekananWip, kodeProduksi and the created/modified
 * stamps. No defaults are applied, and toEntity below mirrors it.
 */
fun BarangUnitEntity.toUnitModel(): BarangUnitModel {
    return BarangUnitModel(
        id = id,
        kodeBarang = kodeBarang,
        barcode = barcode,
        nama = nama,
        stok = stok,
        hpp = hpp,
        harga = harga,
        lokasi = lokasi,
        status = status,
        rekananWip = rekananWip,
        kodeProduksi = kodeProduksi,
        created = created,
        modified = modified,
        rowVersion = rowVersion,
        isDeleted = isDeleted,
    )
}

fun BarangUnitModel.toEntity(): BarangUnitEntity {
    return BarangUnitEntity(
        id = id,
        kodeBarang = kodeBarang,
        barcode = barcode,
        nama = nama,
        stok = stok,
        hpp = hpp,
        harga = harga,
        lokasi = lokasi,
        status = status,
        rekananWip = rekananWip,
        kodeProduksi = kodeProduksi,
        created = created,
        modified = modified,
        rowVersion = rowVersion,
        isDeleted = isDeleted,
    )
}
