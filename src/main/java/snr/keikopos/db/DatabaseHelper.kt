package snr.keikopos.db

/**
 * Holds the one database the app works on; RepositorySwitcher hands its localDb here, so the
 * repositories that reach it through this helper use the same database.
 */
object DatabaseHelper {
    /**
     * lateinit: reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var database: KeikoDatabase
}
