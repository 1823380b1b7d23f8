/*
 * Converts each sales, purchase, cash, debt, return, stock and accounting record between its
 * database entity form and its model form, using paired toModel and toEntity extension functions.
 * Most entities store flags as Int and most models as Boolean, so the read side treats only 1 as
 * true and the write side stores 1 only for true. Many nullable amount, tax and key fields are
 * replaced with 0.0, 0 or an empty string, mostly when writing, so a null can come back as a zero
 * after a round trip. The functions hold no state, and each pair is separate, so a new column
 * needs edits in both directions of its own pair.
 */
package snr.keikopos.models

import snr.keikopos.db.entities.AkunCategoryEntity
import snr.keikopos.db.entities.AkunEntity
import snr.keikopos.db.entities.AkunGroupEntity
import snr.keikopos.db.entities.AkunHeaderEntity
import snr.keikopos.db.entities.BeliDetailEntity
import snr.keikopos.db.entities.BeliHeadEntity
import snr.keikopos.db.entities.BiayaOperasionalEntity
import snr.keikopos.db.entities.ConnectedAccountEntity
import snr.keikopos.db.entities.HutangEntity
import snr.keikopos.db.entities.JualDetailEntity
import snr.keikopos.db.entities.JualHeadEntity
import snr.keikopos.db.entities.JualVoidEntity
import snr.keikopos.db.entities.JurnalDetailEntity
import snr.keikopos.db.entities.JurnalHeadEntity
import snr.keikopos.db.entities.KasKeluarEntity
import snr.keikopos.db.entities.KasMasukEntity
import snr.keikopos.db.entities.PiutangEntity
import snr.keikopos.db.entities.ReturBeliDetailEntity
import snr.keikopos.db.entities.ReturBeliHeadEntity
import snr.keikopos.db.entities.ReturJualDetailEntity
import snr.keikopos.db.entities.ReturJualHeadEntity
import snr.keikopos.db.entities.StockEntity
import snr.keikopos.db.entities.StockOpnameEntity
import snr.keikopos.db.entities.StockUseDetailEntity
import snr.keikopos.db.entities.StockUseHeadEntity

// ═══════════════════════════════════════════════════════════
// JUAL HEAD MAPPER
// ═══════════════════════════════════════════════════════════

fun JualHeadEntity.toModel() = JualHeadModel(
    id = id, noTrx = noTrx, tanggal = tanggal, jTempo = jTempo,
    customer = customer, namaCustomer = namaCustomer,
    total = total, discount = discount, discAkhir = discAkhir, charge = charge,
    bayar = bayar, sisa = sisa, sisaFaktur = sisaFaktur,
    lunas = lunas == 1, // ✅ Int ke Boolean
    tunai = tunai, nonTunai = nonTunai, bank = bank,
    pointPay = pointPay ?: 0.0, pointGet = pointGet ?: 0.0, change = change,
    dpp = dpp ?: 0.0, ppnRate = ppnRate ?: 0.0, ppnAmount = ppnAmount ?: 0.0, // ✅ Safe unwrap
    totalBayar = totalBayar ?: 0.0,
    userId = userId, rowVersion = rowVersion, isDeleted = isDeleted
)

/**
 * Reverses the mapper above and adds two write-only defaults. A null total is stored as 0.0, and
 * lunas is stored as 1 only when it is exactly true, so false and null both become 0. Example: a
 * model with lunas = null and dpp = null is written with lunas 0 and dpp 0.0, and reads back as
 * false and 0.0. isDeleted and rowVersion pass through unchanged in this pair, unlike most pairs
 * below, which convert isDeleted between Int and Boolean.
 */
fun JualHeadModel.toEntity() = JualHeadEntity(
    id = id, noTrx = noTrx, tanggal = tanggal, jTempo = jTempo,
    customer = customer, namaCustomer = namaCustomer,
    total = total ?: 0.0, // ✅ Safe unwrap
    discount = discount, discAkhir = discAkhir, charge = charge,
    bayar = bayar, sisa = sisa, sisaFaktur = sisaFaktur,
    lunas = if (lunas == true) 1 else 0, // ✅ Safe unwrap
    tunai = tunai, nonTunai = nonTunai, bank = bank,
    pointPay = pointPay ?: 0.0, pointGet = pointGet ?: 0.0, change = change,
    dpp = dpp ?: 0.0, ppnRate = ppnRate ?: 0.0, ppnAmount = ppnAmount ?: 0.0, // ✅ Safe unwrap
    totalBayar = totalBayar ?: 0.0,
    userId = userId, rowVersion = rowVersion, isDeleted = isDeleted
)

// ═══════════════════════════════════════════════════════════
// JUAL DETAIL MAPPER
// ═══════════════════════════════════════════════════════════

fun JualDetailEntity.toModel() = JualDetailModel(
    id = id, noTrx = noTrx, tanggal = tanggal, idx = idx,
    jenis = jenis, kodeBarang = kodeBarang, namaBarang = namaBarang,
    hpp = hpp, harga = harga, discount = discount,
    qty = qty, satuan = satuan, subHpp = subHpp,
    subTotal = subTotal, subDiscount = subDiscount, bkp = bkp,
    pointEnabled = pointEnabled ?: 1,
    satuan2 = satuan2, konversi = konversi,
    lokasi = lokasi, varianId = varianId, noBatch = noBatch, tglExpired = tglExpired,
    rowVersion = rowVersion, isDeleted = isDeleted
)

/**
 * idx falls back to 0 only here; the read direction copies idx as it is. pointEnabled falls back
 * to 1 in both directions, so a line with no value is stored and read as 1 rather than 0. Example:
 * idx = null and pointEnabled = null give an entity with idx 0 and pointEnabled 1. The remaining
 * fields, including isDeleted, are copied without conversion.
 */
fun JualDetailModel.toEntity() = JualDetailEntity(
    id = id, noTrx = noTrx, idx = idx ?: 0, tanggal = tanggal,
    jenis = jenis, kodeBarang = kodeBarang, namaBarang = namaBarang,
    hpp = hpp, harga = harga, discount = discount,
    qty = qty, satuan = satuan, subHpp = subHpp,
    subTotal = subTotal, subDiscount = subDiscount, bkp = bkp,
    pointEnabled = pointEnabled ?: 1,
    satuan2 = satuan2, konversi = konversi,
    lokasi = lokasi, varianId = varianId, noBatch = noBatch, tglExpired = tglExpired,
    rowVersion = rowVersion, isDeleted = isDeleted
)

// ═══════════════════════════════════════════════════════════
// BELI HEAD MAPPER
// ═══════════════════════════════════════════════════════════

fun BeliHeadEntity.toModel() = BeliHeadModel(
    id = id,
    noTrx = noTrx,
    tanggal = tanggal,
    jTempo = jTempo,
    supplier = supplier,
    namaSupplier = namaSupplier,
    total = total,
    discount = discount,
    discAkhir = discAkhir,
    tunai = tunai,
    nonTunai = nonTunai,
    bank = bank,
    sisa = sisa,
    sisaFaktur = sisaFaktur,
    lunas = lunas == 1,
    dpp = dpp ?: 0.0,
    ppnRate = ppnRate ?: 0.0,
    ppnAmount = ppnAmount ?: 0.0,
    totalBayar = totalBayar ?: 0.0,
    userId = userId,
    noDo = noDo,
    biayaPerolehan = biayaPerolehan ?: 0.0,

    rowVersion = rowVersion,
    isDeleted = isDeleted == 1
)

/**
 * Unlike the sales header, the purchase header holds isDeleted as a Boolean in the model and an
 * Int in the entity. It is written as 1 for true and 0 for false, and toModel above reads only 1
 * as true. A null noTrx is stored as an empty string. dpp, ppnRate, ppnAmount, totalBayar and
 * biayaPerolehan fall back to 0.0, while total, discount and the tunai/nonTunai/bank split are
 * copied as given.
 */
fun BeliHeadModel.toEntity() = BeliHeadEntity(
    id = id,
    noTrx = noTrx ?: "",
    tanggal = tanggal,
    jTempo = jTempo,
    supplier = supplier,
    namaSupplier = namaSupplier,
    total = total,
    discount = discount,
    discAkhir = discAkhir,
    tunai = tunai,
    nonTunai = nonTunai,
    bank = bank,
    sisa = sisa,
    sisaFaktur = sisaFaktur,
    lunas = if (lunas == true) 1 else 0,

    dpp = dpp ?: 0.0,
    ppnRate = ppnRate ?: 0.0,
    ppnAmount = ppnAmount ?: 0.0,
    totalBayar = totalBayar ?: 0.0,

    userId = userId,

    // Mapping noDo & biayaPerolehan ke Entity
    noDo = noDo,
    biayaPerolehan = biayaPerolehan ?: 0.0,

    rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)

// ═══════════════════════════════════════════════════════════
// BELI DETAIL MAPPER
// ═══════════════════════════════════════════════════════════

fun BeliDetailEntity.toModel() = BeliDetailModel(
    id = id,
    noTrx = noTrx,
    idx = idx,
    tanggal = tanggal,
    kodeBarang = kodeBarang,
    namaBarang = namaBarang,
    hpp = hpp,
    discount = discount,
    qty = qty,
    satuan = satuan,
    subTotal = subTotal,
    subDiscount = subDiscount,
    bkp = bkp ?: 0,

    // Mapping varian, satuan & lokasi ke UI
    satuan2 = satuan2,
    konversi = konversi,
    lokasi = lokasi,
    varianId = varianId,
    noBatch = noBatch,
    tglExpired = tglExpired,

    biayaPerolehan = biayaPerolehan ?: 0.0,

    rowVersion = rowVersion,
    isDeleted = isDeleted == 1
)

/**
 * bkp and biayaPerolehan use the same fallbacks, 0 and 0.0, in both directions, so this pair
 * handles them the same way each way. noTrx, which becomes an empty string, and idx, which becomes
 * 0, are defaulted only on the write side. Example: a line built with idx = null and bkp = null is
 * saved as idx 0 and bkp 0. The variant, unit conversion, location, batch and expiry fields are
 * copied unchanged.
 */
fun BeliDetailModel.toEntity() = BeliDetailEntity(
    id = id,
    noTrx = noTrx ?: "",
    idx = idx ?: 0,
    tanggal = tanggal,
    kodeBarang = kodeBarang,
    namaBarang = namaBarang,
    hpp = hpp,
    discount = discount,
    qty = qty,
    satuan = satuan,
    subTotal = subTotal,
    subDiscount = subDiscount,
    bkp = bkp ?: 0,

    // Simpan varian, satuan & lokasi ke Database
    satuan2 = satuan2,
    konversi = konversi,
    lokasi = lokasi,
    varianId = varianId,
    noBatch = noBatch,
    tglExpired = tglExpired,

    biayaPerolehan = biayaPerolehan ?: 0.0,

    rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)

// ═══════════════════════════════════════════════════════════
// BIAYA OPERASIONAL MAPPER
// ═══════════════════════════════════════════════════════════

fun BiayaOperasionalEntity.toModel() = BiayaOperasionalModel(
    id = id, noTrx = noTrx, tanggal = tanggal,
    kodeBiaya = kodeBiaya, namaBiaya = namaBiaya,
    jumlah = jumlah, tunai = tunai, nonTunai = nonTunai, bank = bank,
    keterangan = keterangan, kodeAkun = kodeAkun,
    userId = userId, lokasi = lokasi, rowVersion = rowVersion,
    isDeleted = isDeleted == 1
)

/**
 * Only noTrx gets a fallback, an empty string. jumlah and its tunai/nonTunai/bank split are copied
 * unchanged. isDeleted is converted from Boolean to 1 or 0, matching the == 1 test in toModel
 * above.
 */
fun BiayaOperasionalModel.toEntity() = BiayaOperasionalEntity(
    id = id, noTrx = noTrx ?: "", tanggal = tanggal,
    kodeBiaya = kodeBiaya, namaBiaya = namaBiaya,
    jumlah = jumlah, tunai = tunai, nonTunai = nonTunai, bank = bank,
    keterangan = keterangan, kodeAkun = kodeAkun,
    userId = userId, lokasi = lokasi, rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)

// ═══════════════════════════════════════════════════════════
// KAS KELUAR MAPPER
// ═══════════════════════════════════════════════════════════

fun KasKeluarEntity.toModel() = KasKeluarModel(
    id = id,
    noTrx = noTrx,
    tanggal = tanggal,
    kodeAkun = kodeAkun,
    jumlah = jumlah,
    keterangan = keterangan,
    userId = userId,
    lokasi = lokasi,
    rowVersion = rowVersion,
    isDeleted = isDeleted == 1
)

/**
 * The write side does more than the read side. A null jumlah becomes 0.0, and a null keterangan,
 * userId or lokasi becomes an empty string, while toModel copies those fields as they are.
 * Example: a model with jumlah = null and lokasi = null is saved with 0.0 and an empty string, and
 * it reads back that way rather than as null.
 */
fun KasKeluarModel.toEntity() = KasKeluarEntity(
    id = id,
    noTrx = noTrx ?: "",
    tanggal = tanggal,
    kodeAkun = kodeAkun,
    jumlah = jumlah ?: 0.0,
    keterangan = keterangan ?: "",
    userId = userId ?: "",
    lokasi = lokasi ?: "",
    rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)

// ═══════════════════════════════════════════════════════════
// KAS MASUK MAPPER
// ═══════════════════════════════════════════════════════════

fun KasMasukEntity.toModel() = KasMasukModel(
    id = id,
    noTrx = noTrx,
    tanggal = tanggal,
    kodeAkun = kodeAkun,
    jumlah = jumlah,
    keterangan = keterangan,
    userId = userId,
    lokasi = lokasi,
    rowVersion = rowVersion,
    isDeleted = isDeleted == 1
)

/**
 * Built field for field like the cash-out mapper above, with the same write-only fallbacks. jumlah
 * becomes 0.0, and noTrx, keterangan, userId and lokasi become empty strings when null, so the two
 * pairs store missing values in the same way.
 */
fun KasMasukModel.toEntity() = KasMasukEntity(
    id = id,
    noTrx = noTrx ?: "",
    tanggal = tanggal,
    kodeAkun = kodeAkun,
    jumlah = jumlah ?: 0.0,
    keterangan = keterangan ?: "",
    userId = userId ?: "",
    lokasi = lokasi ?: "",
    rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)

// ═══════════════════════════════════════════════════════════
// HUTANG MAPPER
// ═══════════════════════════════════════════════════════════

fun HutangEntity.toModel(): HutangModel {
    // Copies the row field for field and carries beliId through to the model. The only conversion
    // is isDeleted: only a stored 1 reads as true, and any other Int, such as 2, reads as false.
    return HutangModel(
        id = id,
        noTrx = noTrx,
        tanggal = tanggal,
        supplier = supplier,
        namaSupplier = namaSupplier,
        bayar = bayar,
        tunai = tunai,
        nonTunai = nonTunai,
        bank = bank,

        keterangan = keterangan,

        beliId = beliId,
        userId = userId,
        rowVersion = rowVersion,
        isDeleted = isDeleted == 1
    )
}

/**
 * No field gets a fallback here, unlike the purchase and cash mappers. noTrx, supplier, beliId and
 * the amounts are copied as they are, and only isDeleted is converted.
 */
fun HutangModel.toEntity(): HutangEntity {
    // Combined with toModel above, a round trip keeps every copied field. isDeleted keeps 0 and 1
    // intact, but any other stored Int comes back as 0.
    return HutangEntity(
        id = id,
        noTrx = noTrx,
        tanggal = tanggal,
        supplier = supplier,
        namaSupplier = namaSupplier,
        bayar = bayar,
        tunai = tunai,
        nonTunai = nonTunai,
        bank = bank,
        keterangan = keterangan,
        beliId = beliId,
        userId = userId,
        rowVersion = rowVersion,
        isDeleted = if (isDeleted) 1 else 0
    )
}

// ═══════════════════════════════════════════════════════════
// PIUTANG MAPPER
// ═══════════════════════════════════════════════════════════

fun PiutangEntity.toModel(): PiutangModel {
    // Same shape as the Hutang mapper, with customer, namaCustomer and jualId in place of the
    // supplier fields and beliId. isDeleted reads as true only for 1.
    return PiutangModel(
        id = id,
        noTrx = noTrx,
        tanggal = tanggal,
        customer = customer,
        namaCustomer = namaCustomer,
        bayar = bayar,
        tunai = tunai,
        nonTunai = nonTunai,
        bank = bank,

        keterangan = keterangan,

        jualId = jualId,
        userId = userId,
        rowVersion = rowVersion,
        isDeleted = isDeleted == 1
    )
}

/**
 * A straight copy with no fallbacks. Nothing here replaces a null, so any field the model allows
 * to be null must also be nullable in the entity for this to compile.
 */
fun PiutangModel.toEntity(): PiutangEntity {
    // isDeleted is written as 1 for true and 0 for false. A row read with any Int other than 0 or
    // 1 is therefore saved back as 0.
    return PiutangEntity(
        id = id,
        noTrx = noTrx,
        tanggal = tanggal,
        customer = customer,
        namaCustomer = namaCustomer,
        bayar = bayar,
        tunai = tunai,
        nonTunai = nonTunai,
        bank = bank,

        keterangan = keterangan,

        jualId = jualId,

        // ✅ Audit & Status
        userId = userId,
        rowVersion = rowVersion,
        isDeleted = if (isDeleted) 1 else 0
    )
}

// ═══════════════════════════════════════════════════════════
// STOCK OPNAME MAPPER
// ═══════════════════════════════════════════════════════════

fun StockOpnameEntity.toModel() = StockOpnameModel(
    id = id, noTrx = noTrx, tanggal = tanggal,
    kodeBarang = kodeBarang, namaBarang = namaBarang,
    sebelum = sebelum, sekarang = sekarang, selisih = selisih,
    hpp = hpp, subTotal = subTotal, keterangan = keterangan,
    lokasi = lokasi,
    varianId = varianId, noBatch = noBatch, unitId = unitId,
    userId = userId, rowVersion = rowVersion, isDeleted = isDeleted == 1
)

/**
 * kodeBarang and lokasi fall back to empty strings when writing, so an opname line without an item
 * code or location is still saved. sebelum, sekarang, selisih, hpp and subTotal are copied as
 * given; this mapper does not compute selisih from the two counts.
 */
fun StockOpnameModel.toEntity() = StockOpnameEntity(
    id = id, noTrx = noTrx, tanggal = tanggal,
    kodeBarang = kodeBarang ?: "", namaBarang = namaBarang,
    sebelum = sebelum, sekarang = sekarang, selisih = selisih,
    hpp = hpp, subTotal = subTotal, keterangan = keterangan,
    lokasi = lokasi ?: "",
    varianId = varianId, noBatch = noBatch, unitId = unitId,
    userId = userId, rowVersion = rowVersion, isDeleted = if (isDeleted) 1 else 0
)

// ═══════════════════════════════════════════════════════════
// STOCK USE MAPPERS
// ═══════════════════════════════════════════════════════════

fun StockUseHeadEntity.toModel() = StockUseHeadModel(
    id = id,
    noTrx = noTrx,
    tanggal = tanggal,
    customer = customer,
    namaCustomer = namaCustomer,
    total = total,
    pointused = pointused,
    userId = userId,
    rowVersion = rowVersion,
    isDeleted = isDeleted == 1
)

/**
 * No fallbacks at all: every field, including noTrx and pointused, is copied. isDeleted is
 * converted from Boolean to 1 or 0 to match the == 1 read in toModel above.
 */
fun StockUseHeadModel.toEntity() = StockUseHeadEntity(
    id = id,
    noTrx = noTrx,
    tanggal = tanggal,
    customer = customer,
    namaCustomer = namaCustomer,
    total = total,
    pointused = pointused,
    userId = userId,
    rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)

/**
 * Reads a detail row into StockUseModel and turns isDeleted into a Boolean that is true only for
 * 1. Neither this mapper nor its inverse passes rowVersion or userId, so those values are not
 * carried between the two forms.
 */
fun StockUseDetailEntity.toModel() = StockUseModel(
    id = id,
    noTrx = noTrx,
    idx = idx,
    tanggal = tanggal,
    kodeBarang = kodeBarang,
    namaBarang = namaBarang,
    hpp = hpp,
    qty = qty,
    subTotal = subTotal,
    pointused = pointused,
    isDeleted = isDeleted == 1
)

/**
 * noTrx falls back to an empty string and idx to 0, on the write side only. Example: a model with
 * idx = null is stored with idx 0 and reads back as 0.
 */
fun StockUseModel.toEntity() = StockUseDetailEntity(
    id = id,
    noTrx = noTrx ?: "",
    idx = idx ?: 0,
    tanggal = tanggal,
    kodeBarang = kodeBarang,
    namaBarang = namaBarang,
    hpp = hpp,
    qty = qty,
    subTotal = subTotal,
    pointused = pointused,
    isDeleted = if (isDeleted) 1 else 0
)

// ═══════════════════════════════════════════════════════════
// RETUR JUAL HEAD MAPPER
// ═══════════════════════════════════════════════════════════

// ===== RETUR JUAL HEAD =====
fun ReturJualHeadEntity.toModel() = ReturJualHeadModel(
    id = id, noTrx = noTrx, tanggal = tanggal,
    customer = customer, namaCustomer = namaCustomer,
    nominal = nominal,
    dpp = dpp ?: 0.0, ppnRate = ppnRate ?: 0.0, ppnAmount = ppnAmount ?: 0.0, // ✅ Safe unwrap
    totalBayar = totalBayar ?: 0.0,
    tunai = tunai, nonTunai = nonTunai, bank = bank,
    userId = userId, rowVersion = rowVersion, isDeleted = isDeleted == 1
)

/**
 * dpp, ppnRate, ppnAmount and totalBayar fall back to 0.0 in both directions, so null and zero
 * cannot be told apart after a round trip. nominal and the payment split are copied unchanged.
 * Unlike the purchase-return header below, no lunas or remaining-balance value is written.
 */
fun ReturJualHeadModel.toEntity() = ReturJualHeadEntity(
    id = id, noTrx = noTrx, tanggal = tanggal,
    customer = customer, namaCustomer = namaCustomer,
    nominal = nominal, dpp = dpp ?: 0.0, // ✅ Safe unwrap
    ppnRate = ppnRate ?: 0.0,
    ppnAmount = ppnAmount ?: 0.0,
    totalBayar = totalBayar ?: 0.0,
    tunai = tunai, nonTunai = nonTunai, bank = bank,
    userId = userId, rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)

// Retur Jual Detail Mapper
fun ReturJualDetailEntity.toModel() = ReturJualModel(
    id = id,
    noTrx = noTrx,
    idx = idx,
    tanggal = tanggal,
    kodeBarang = kodeBarang,
    namaBarang = namaBarang,
    qty = qty,
    satuan = satuan,
    harga = harga,
    subHarga = subHarga,
    keterangan = keterangan,
    lokasi = lokasi,
    noBatch = noBatch,
    varianId = varianId,
    unitId = unitId,

    subHpp = subHpp,
    bkp = bkp ?: 0,

    // Satuan & Konversi terbawa ke UI
    satuan2 = satuan2,
    konversi = konversi,

    rowVersion = rowVersion,
    isDeleted = isDeleted == 1
)

/**
 * The write side defaults noTrx to an empty string and idx to 0, and bkp uses 0 in both
 * directions. subHpp, unitId, noBatch, varianId, satuan2 and konversi are carried through
 * unchanged, so the stored line keeps the cost and unit it had in the model.
 */
fun ReturJualModel.toEntity() = ReturJualDetailEntity(
    id = id,
    noTrx = noTrx ?: "",
    idx = idx ?: 0,
    tanggal = tanggal,
    kodeBarang = kodeBarang,
    namaBarang = namaBarang,
    qty = qty,
    satuan = satuan,
    harga = harga,
    subHarga = subHarga,
    keterangan = keterangan,
    lokasi = lokasi,
    noBatch = noBatch,
    varianId = varianId,
    unitId = unitId,

    subHpp = subHpp,
    bkp = bkp ?: 0,

    satuan2 = satuan2,
    konversi = konversi,

    rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)

// ===== RETUR BELI HEAD =====
fun ReturBeliHeadEntity.toModel() = ReturBeliHeadModel(
    id = id, noTrx = noTrx, tanggal = tanggal,
    supplier = supplier, namaSupplier = namaSupplier,
    nominal = nominal,
    dpp = dpp ?: 0.0, ppnRate = ppnRate ?: 0.0, ppnAmount = ppnAmount ?: 0.0, // ✅ Safe unwrap
    totalBayar = totalBayar ?: 0.0,
    tunai = tunai, nonTunai = nonTunai, bank = bank,
    userId = userId, rowVersion = rowVersion, isDeleted = isDeleted == 1
)

/**
 * Besides the 0.0 fallbacks for the tax fields, this writes two values the model does not supply:
 * lunas is always 1 and sisaBayar is always 0.0, whatever the model holds. toModel above reads
 * neither field back, so their stored values never reach the model.
 */
fun ReturBeliHeadModel.toEntity() = ReturBeliHeadEntity(
    id = id, noTrx = noTrx, tanggal = tanggal,
    supplier = supplier, namaSupplier = namaSupplier,
    nominal = nominal,
    dpp = dpp ?: 0.0,
    ppnRate = ppnRate ?: 0.0,
    ppnAmount = ppnAmount ?: 0.0,
    totalBayar = totalBayar ?: 0.0,
    tunai = tunai,
    nonTunai = nonTunai,
    bank = bank,
    // Retur beli selalu disimpan lunas tanpa sisa
    lunas = 1,
    sisaBayar = 0.0,
    userId = userId,
    rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)

// Retur Beli Detail Mapper
fun ReturBeliDetailEntity.toModel() = ReturBeliModel(
    id = id,
    noTrx = noTrx,
    idx = idx,
    tanggal = tanggal,
    kodeBarang = kodeBarang,
    namaBarang = namaBarang,
    qty = qty,
    satuan = satuan,
    harga = harga,
    subHarga = subHarga,
    keterangan = keterangan,
    lokasi = lokasi,
    varianId = varianId,
    noBatch = noBatch,

    // ✅ Mapping simetris
    bkp = bkp ?: 0,
    satuan2 = satuan2,
    konversi = konversi,

    rowVersion = rowVersion,
    isDeleted = isDeleted == 1
)

/**
 * Uses the same defaults as the sales-return detail: noTrx becomes an empty string, idx becomes 0
 * and bkp becomes 0. This pair carries no unitId or subHpp in either direction.
 */
fun ReturBeliModel.toEntity() = ReturBeliDetailEntity(
    id = id,
    noTrx = noTrx ?: "",
    idx = idx ?: 0,
    tanggal = tanggal,
    kodeBarang = kodeBarang,
    namaBarang = namaBarang,
    qty = qty,
    satuan = satuan,
    harga = harga,
    subHarga = subHarga,
    keterangan = keterangan,
    lokasi = lokasi,
    varianId = varianId,
    noBatch = noBatch,

    // ✅ Simpan field-field hitungan ke DB
    bkp = bkp ?: 0,
    satuan2 = satuan2,
    konversi = konversi,

    rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)
// ═══════════════════════════════════════════════════════════
// STOCK MAPPER
// ═══════════════════════════════════════════════════════════

fun StockEntity.toModel() = StockModel(
    id = id, lokasi = lokasi, kode = kode, nama = nama, jenis = jenis, satuan = satuan,
    hpp = hpp, awal = awal, beli = beli, jual = jual, used = used,
    returBeli = returBeli, returJual = returJual, transferIn = transferIn,
    transferOut = transferOut, opname = opname, stok = stok, stokVal = stokVal,
    rowVersion = rowVersion, isDeleted = isDeleted
)

/**
 * Every quantity and value column falls back to 0.0 on write, while toModel copies them unchanged,
 * so a model with null counts is stored as zeros. Example: beli = null, jual = 5.0 and stok = null
 * are saved as 0.0, 5.0 and 0.0. stok and stokVal are only copied, not derived from awal, beli,
 * jual and the other movements. isDeleted passes through with no Int/Boolean conversion.
 */
fun StockModel.toEntity() = StockEntity(
    id = id, lokasi = lokasi, kode = kode, nama = nama, jenis = jenis, satuan = satuan,
    hpp = hpp ?: 0.0, awal = awal ?: 0.0, beli = beli ?: 0.0, jual = jual ?: 0.0,
    used = used ?: 0.0, returBeli = returBeli ?: 0.0, returJual = returJual ?: 0.0,
    transferIn = transferIn ?: 0.0, transferOut = transferOut ?: 0.0, opname = opname ?: 0.0,
    stok = stok ?: 0.0, stokVal = stokVal ?: 0.0,
    rowVersion = rowVersion, isDeleted = isDeleted
)

// ═══════════════════════════════════════════════════════════
// ✅ JUAL VOID MAPPER
// ═══════════════════════════════════════════════════════════

fun JualVoidEntity.toModel() = JualVoidModel(
    id = id,
    voidType = voidType,
    noTrx = noTrx,
    tanggalJual = tanggalJual,
    total = total,
    totalItem = totalItem,
    tunai = tunai,
    nonTunai = nonTunai,
    discAkhir = discAkhir,
    charge = charge,
    customer = customer,
    namaCustomer = namaCustomer,
    userIdJual = userIdJual,
    userIdVoid = userIdVoid,
    voidReason = voidReason,
    voidAt = voidAt,
    cartSnapshot = cartSnapshot,
    isDeleted = isDeleted == 1
)

/**
 * Copies the void record field for field with no fallbacks, including cartSnapshot, voidReason and
 * both user ids. Only isDeleted is converted, to 1 for true and 0 for false.
 */
fun JualVoidModel.toEntity() = JualVoidEntity(
    id = id,
    voidType = voidType,
    noTrx = noTrx,
    tanggalJual = tanggalJual,
    total = total,
    totalItem = totalItem,
    tunai = tunai,
    nonTunai = nonTunai,
    discAkhir = discAkhir,
    charge = charge,
    customer = customer,
    namaCustomer = namaCustomer,
    userIdJual = userIdJual,
    userIdVoid = userIdVoid,
    voidReason = voidReason,
    voidAt = voidAt,
    cartSnapshot = cartSnapshot,
    isDeleted = if (isDeleted) 1 else 0
)

// ═══════════════════════════════════════════════════════════
// AKUN CATEGORY MAPPER
// ═══════════════════════════════════════════════════════════

fun AkunCategoryEntity.toModel() = AkunCategoryModel(
    id = id,
    nama = nama,
)

/**
 * The entity constructor takes column-style parameter names, so id and nama are passed as
 * aktcat_id and aktcat_nama. toModel above reads the same entity through id and nama.
 */
fun AkunCategoryModel.toEntity() = AkunCategoryEntity(
    aktcat_id = id,
    aktcat_nama = nama
)

// ═══════════════════════════════════════════════════════════
// AKUN GROUP MAPPER
// ═══════════════════════════════════════════════════════════

fun AkunGroupEntity.toModel() = AkunGroupModel(
    id = id,
    categoryId = categoryId,
    nama = nama,
)

/**
 * The model's categoryId is written to aktcat_id, the same parameter name the category mapper uses
 * for its own id. A group's own id is written as aktclass_id.
 */
fun AkunGroupModel.toEntity() = AkunGroupEntity(
    aktclass_id = id,
    aktcat_id = categoryId,
    aktclass_nama = nama
)

// ═══════════════════════════════════════════════════════════
// AKUN HEADER MAPPER
// ═══════════════════════════════════════════════════════════

fun AkunHeaderEntity.toModel() = AkunHeaderModel(
    id = id,
    groupId = groupId,
    nama = nama,
)

/**
 * groupId goes to aktclass_id, the name the group mapper uses for a group's id, and the header's
 * own id is written as aktord_id.
 */
fun AkunHeaderModel.toEntity() = AkunHeaderEntity(
    aktord_id = id,
    aktclass_id = groupId,
    aktord_nama = nama
)

// ═══════════════════════════════════════════════════════════
// AKUN MAPPER
// ═══════════════════════════════════════════════════════════

fun AkunEntity.toModel() = AkunModel(
    kodeAkun = kodeAkun,
    headerId = headerId,
    nama = nama,
    normalPost = normalPost,
    saldoAwal = saldoAwal,
    isBalanceSheet = isBalanceSheet == 1,
    isIncomeStatement = isIncomeStatement == 1,
    rowVersion = rowVersion,
    isDeleted = isDeleted == 1
)

/**
 * kodeAkun is written as aktnm_id, and headerId as aktord_id, the name the header mapper uses for
 * a header's id. The two report flags and isDeleted become 1 or 0, and toModel reads each back as
 * true only when it equals 1. normalPost and saldoAwal are copied unchanged.
 */
fun AkunModel.toEntity() = AkunEntity(
    aktnm_id = kodeAkun,
    aktord_id = headerId,
    aktnm_nama = nama,
    aktnm_normal_post = normalPost,
    aktnm_saldo_awal = saldoAwal,
    is_balance_sheet = if (isBalanceSheet) 1 else 0,
    is_income_statement = if (isIncomeStatement) 1 else 0,
    rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)

// ═══════════════════════════════════════════════════════════
// CONNECTED ACCOUNT MAPPER
// ═══════════════════════════════════════════════════════════

fun ConnectedAccountEntity.toModel() = ConnectedAccountModel(
    id = id,
    functionCode = functionCode,
    kodeAkun = kodeAkun,
    keterangan = keterangan,
    rowVersion = rowVersion,
    isDeleted = false
)

/**
 * Field names differ between the two forms: functionCode is stored as kode and keterangan as
 * namaAkun. The model's isDeleted is not read, so every entity built here gets 0. toModel above
 * always sets isDeleted to false, so the deleted flag is not carried in either direction.
 */
fun ConnectedAccountModel.toEntity() = ConnectedAccountEntity(
    id = id,
    kode = functionCode,
    kodeAkun = kodeAkun,
    namaAkun = keterangan,
    rowVersion = rowVersion,
    isDeleted = 0  // Default 0 (active)
)

// ═══════════════════════════════════════════════════════════
// JURNAL HEAD MAPPER
// ═══════════════════════════════════════════════════════════

fun JurnalHeadEntity.toModel() = JurnalHeadModel(
    id = id,
    noTrx = noTrx,
    tanggal = tanggal,
    jenisTrx = jenisTrx,
    nominal = nominal,
    keterangan = keterangan,
    sourceTable = sourceTable,
    sourceId = sourceId,
    isPosted = isPosted == 1,
    isAuto = isAuto == 1,
    userId = userId,
    rowVersion = rowVersion,
    isDeleted = isDeleted == 1
)

/**
 * isPosted, isAuto and isDeleted are each written as 1 for true and 0 for false, mirroring the ==
 * 1 reads in toModel. sourceTable and sourceId are copied as given, so the link from a journal to
 * the record it came from passes through both directions unchanged.
 */
fun JurnalHeadModel.toEntity() = JurnalHeadEntity(
    id = id,
    noTrx = noTrx,
    tanggal = tanggal,
    jenisTrx = jenisTrx,
    nominal = nominal,
    keterangan = keterangan,
    sourceTable = sourceTable,
    sourceId = sourceId,
    isPosted = if (isPosted) 1 else 0,
    isAuto = if (isAuto) 1 else 0,
    userId = userId,
    rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)

// ═══════════════════════════════════════════════════════════
// JURNAL DETAIL MAPPER
// ═══════════════════════════════════════════════════════════

fun JurnalDetailEntity.toModel() = JurnalDetailModel(
    id = id,
    headId = headId,
    idx = idx,
    kodeAkun = kodeAkun,
    namaAkun = namaAkun,
    debet = debet,
    kredit = kredit,
    keterangan = keterangan,
    rowVersion = rowVersion,
    isDeleted = isDeleted == 1
)

/**
 * headId and idx are copied without a fallback, unlike the sales and purchase detail mappers,
 * which default a null idx to 0. debet and kredit are copied as given; this mapper does not check
 * that a journal's lines balance.
 */
fun JurnalDetailModel.toEntity() = JurnalDetailEntity(
    id = id,
    headId = headId,
    idx = idx,
    kodeAkun = kodeAkun,
    namaAkun = namaAkun,
    debet = debet,
    kredit = kredit,
    keterangan = keterangan,
    rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)
