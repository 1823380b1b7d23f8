package snr.keikopos.shared.repository

/**
 * How the app runs: STAND_ALONE keeps everything in the local database; CLIENT_SERVER also talks
 * to the sync server, so RepositorySwitcher lets the repositories read from it.
 */
enum class OperationMode {
    /**
     * readFromRemote stays false in this mode, its default in the local repositories.
     */
    STAND_ALONE,
    CLIENT_SERVER
}
