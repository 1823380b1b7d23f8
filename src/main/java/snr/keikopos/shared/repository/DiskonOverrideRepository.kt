package snr.keikopos.shared.repository

/**
 * Repository for discount overrides; only their upload step is used.
 */
interface DiskonOverrideRepository {
    /**
     * The only member: uploads discount overrides.
     */
    suspend fun uploadUnsynced()
}
