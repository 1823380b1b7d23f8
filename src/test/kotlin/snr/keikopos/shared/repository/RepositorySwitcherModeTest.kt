package snr.keikopos.shared.repository

import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlinx.coroutines.flow.first
import org.junit.jupiter.api.Test
import snr.keikopos.db.entities.KasKeluarEntity
import snr.keikopos.db.entities.TransferStockHeadEntity
import snr.keikopos.shared.repository.TestFixture.Companion.withRepos

/**
 * The mode rules RepositorySwitcher documents. Rows written only to the local database tell a
 * local read (sees them) from a remote one (the sync server stand-in, empty here).
 */
class RepositorySwitcherModeTest {
    @Test
    fun readFromRemoteIsSetByEachPropertyRead() = withRepos {
        // This row goes only to the local database and the server holds nothing, so an empty read
        // means a remote read and a "k1" read means a local one.
        db.kasKeluarDao().upsert(KasKeluarEntity("k1", "KK-001", "2024-01-05", "6100"))
        switcher.mode = OperationMode.CLIENT_SERVER
        // The property hands back one shared instance, so this reference and later property reads
        // are the same object.
        val held = switcher.kasKeluarRepository
        assertEquals(emptyList(), held.getAllTransactions().first())

        // A mode change alone rebuilds nothing: the held reference keeps reading remote...
        switcher.mode = OperationMode.STAND_ALONE
        assertEquals(emptyList(), held.getAllTransactions().first())
        // ...until the property is read again, which rewrites the flag on the one shared instance.
        assertEquals(listOf("k1"), switcher.kasKeluarRepository.getAllTransactions().first().map { it.id })
        // The held reference reads local now too, because it is the instance the property just
        // reset.
        assertEquals(listOf("k1"), held.getAllTransactions().first().map { it.id })
    }

    @Test
    fun getLocalTransferStockRepositoryForcesLocalReads() = withRepos {
        db.transferStockDao().upsertHead(TransferStockHeadEntity("t1", "TS-001", "2024-01-05"))
        switcher.mode = OperationMode.CLIENT_SERVER
        val shared = switcher.transferStockRepository
        assertEquals(emptyList(), shared.getHeadFlow().first())
        // The local getter resets the shared instance to local reads, so from here `shared` sees
        // "TS-001" as well.
        assertEquals(listOf("TS-001"), switcher.getLocalTransferStockRepository().getHeadFlow().first().map { it.noTrx })
        // Same instance: the false holds until the property is read again.
        assertEquals(1, shared.getHeadFlow().first().size)
        // Reading the property again under CLIENT_SERVER sets the shared instance back to remote
        // reads.
        switcher.transferStockRepository
        assertEquals(emptyList(), shared.getHeadFlow().first())
    }

    @Test
    fun someGettersReturnTheRemoteInstanceOutsideStandAlone() = withRepos {
        // A new switcher starts in STAND_ALONE, so every getter gives the local instance.
        assertIs<LocalJualVoidRepository>(switcher.jualVoidRepository)
        assertIs<LocalDiskonOverrideRepository>(switcher.diskonOverrideRepository)
        assertIs<LocalMopulPrepaidRepository>(switcher.mopulPrepaidRepository)
        assertIs<LocalMopulPostpaidRepository>(switcher.mopulPostpaidRepository)

        switcher.mode = OperationMode.CLIENT_SERVER
        assertIs<RemoteJualVoidRepository>(switcher.jualVoidRepository)
        assertIs<RemoteDiskonOverrideRepository>(switcher.diskonOverrideRepository)
        assertIs<RemoteMopulPrepaidRepository>(switcher.mopulPrepaidRepository)
        assertIs<RemoteMopulPostpaidRepository>(switcher.mopulPostpaidRepository)
        // The getLocal getters keep returning the local instance.
        assertIs<LocalJualVoidRepository>(switcher.getLocalJualVoidRepository())
        assertIs<LocalDiskonOverrideRepository>(switcher.getLocalDiskonOverrideRepository())
        assertIs<LocalMopulPrepaidRepository>(switcher.getLocalMopulPrepaidRepository())
        assertIs<LocalMopulPostpaidRepository>(switcher.getLocalMopulPostpaidRepository())
    }

    @Test
    fun diskonOverrideUploadMarksRowsSynced() = withRepos {
        // Columns left out take their defaults. isSynced is bound as the text "0" or "1". d3 is
        // already synced, with serverId "srv".
        val insert = "INSERT INTO DiskonOverride (id, rowVersion, isDeleted, isSynced, serverId) VALUES (?, 0, 0, ?, ?)"
        exec(insert, "d1", "0", "x")
        exec(insert, "d2", "0", "x")
        exec(insert, "d3", "1", "srv")
        // Outside STAND_ALONE the property is the remote repository, whose upload leaves local rows alone.
        switcher.mode = OperationMode.CLIENT_SERVER
        switcher.diskonOverrideRepository.uploadUnsynced()
        // d1 and d2 are still unsynced after the remote upload.
        assertEquals(2, db.diskonOverrideDao().selectUnsynced().size)

        switcher.getLocalDiskonOverrideRepository().uploadUnsynced()
        assertEquals(emptyList(), db.diskonOverrideDao().selectUnsynced())
        // The local upload sets the serverId of d1 and d2 to their ids. d3 was already synced and
        // keeps "srv".
        assertEquals(listOf("d1", "d2", "srv"), column("SELECT serverId FROM DiskonOverride ORDER BY id"))
    }
}
