package snr.keikopos.db.dao

import androidx.room.Dao
import androidx.room.Upsert
import snr.keikopos.db.entities.ConnectedAccountEntity

/**
 * Room DAO for ConnectedAccount, the function kode to ledger account links.
 */
@Dao
interface ConnectedAccountDao {
    /**
     * Upserting a link with the same primary key replaces the stored one instead of adding a
     * second row.
     */
    @Upsert
    suspend fun upsert(account: ConnectedAccountEntity)
}
