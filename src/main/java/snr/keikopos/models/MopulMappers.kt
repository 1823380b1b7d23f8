/*
 * Converts between the database entities and the serializable models for prepaid, postpaid and
 * price list rows. The entities store isDeleted as an Int and the models as a Boolean. Entity to
 * model reads only 1 as deleted, so any other value, such as 2, becomes false. In this file the
 * price list maps only from entity to model.
 */
package snr.keikopos.models

import snr.keikopos.db.entities.MoPulPriceListEntity
import snr.keikopos.db.entities.MopulPostpaidEntity
import snr.keikopos.db.entities.MopulPrepaidEntity

// ═══════════════════════════════════════════════════════════
// MOPUL PREPAID MAPPER
// ═══════════════════════════════════════════════════════════

fun MopulPrepaidEntity.toModel() = MopulPrepaidModel(
    id = id,
    rowVersion = rowVersion,
    isDeleted = isDeleted == 1
)

/**
 * true is stored as 1 and false as 0, so an entity with isDeleted 2 comes back as 0 after toModel
 * and then toEntity.
 */
fun MopulPrepaidModel.toEntity() = MopulPrepaidEntity(
    id = id,
    rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)

// ═══════════════════════════════════════════════════════════
// MOPUL POSTPAID MAPPER
// ═══════════════════════════════════════════════════════════

fun MopulPostpaidEntity.toModel() = MopulPostpaidModel(
    id = id,
    rowVersion = rowVersion,
    isDeleted = isDeleted == 1
)

/**
 * Uses the same 1/0 encoding as the prepaid mapper, with the same loss of values other than 1.
 */
fun MopulPostpaidModel.toEntity() = MopulPostpaidEntity(
    id = id,
    rowVersion = rowVersion,
    isDeleted = if (isDeleted) 1 else 0
)

// ═══════════════════════════════════════════════════════════
// MOPUL PRICE LIST MAPPER
// ═══════════════════════════════════════════════════════════

fun MoPulPriceListEntity.toModel() = MoPulPricelistModel(
    id = id,
    mopulId = mopulId,
    mopulOp = mopulOp,
    mopulNominal = mopulNominal,
    mopulPriceSell = mopulPriceSell,
    mopulType = mopulType,
    masaAktif = masaAktif,
    mopulPriceDigi = mopulPriceDigi,
    updatedAt = updatedAt
)
