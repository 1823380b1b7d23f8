package snr.keikopos.shared.repository

import snr.keikopos.db.dao.AkunCategoryDao
import snr.keikopos.db.dao.AkunDao
import snr.keikopos.db.dao.AkunGroupDao
import snr.keikopos.db.dao.AkunHeaderDao

/**
 * Local-database implementation of CoARepository (the chart of accounts: categories, groups,
 * headers and accounts), with the remote repository as its server counterpart.
 */
class LocalCoARepository(
    private val categoryDao: AkunCategoryDao,
    private val groupDao: AkunGroupDao,
    private val headerDao: AkunHeaderDao,
    private val akunDao: AkunDao,
    private val remote: CoARepository? = null
) : CoARepository
