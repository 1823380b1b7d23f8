package snr.keikopos.db.dao

import androidx.room.Dao

/**
 * Room DAO for SaldoAkun (account balances). Its repository takes it but calls nothing on it yet.
 */
@Dao
interface SaldoAkunDao
