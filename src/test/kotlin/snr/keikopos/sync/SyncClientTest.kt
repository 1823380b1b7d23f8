/*
 * Tests DeltaSyncClient's version-based queries, its behaviour when the server fails or the URL
 * lacks its scheme, and the remote repositories that the CLIENT_SERVER switcher net hands out.
 * Delta queries return only rows whose rowVersion is above the one asked for, in ascending version
 * order, and come back empty instead of throwing when the call fails. Uploads that fail leave
 * isSynced at 0, so a later uploadUnsynced sends the same rows once the server answers.
 */
package snr.keikopos.sync

import org.junit.jupiter.api.Test
import snr.keikopos.db.entities.JurnalHeadEntity
import snr.keikopos.models.CustomerModel
import snr.keikopos.models.JualHeadModel
import snr.keikopos.models.MopulPrepaidModel
import snr.keikopos.shared.repository.DeltaSyncClient
import snr.keikopos.shared.repository.RemoteDiskonOverrideRepository
import snr.keikopos.shared.repository.RemoteJualVoidRepository
import snr.keikopos.shared.repository.RemoteMopulPrepaidRepository
import snr.keikopos.sync.SyncFixture.Companion.exec
import snr.keikopos.sync.SyncFixture.Companion.rows
import snr.keikopos.sync.SyncFixture.Companion.sync
import snr.keikopos.sync.SyncFixture.Companion.text
import kotlin.test.assertEquals
import kotlin.test.assertIs

/** DeltaSyncClient, a failing server, and the getters that hand out the remote instance. */
class SyncClientTest {
    @Test
    fun deltaClientReturnsOnlyRowsAfterTheVersionAsked() = sync {
        a.customerRepository.saveCustomerBatch(listOf(CustomerModel("c1", nama = "A"), CustomerModel("c2", nama = "B")))
        a.customerRepository.uploadUnsynced()
        a.customerRepository.saveCustomer(CustomerModel("c1", nama = "A2"))
        a.customerRepository.uploadUnsynced()
        val client = DeltaSyncClient(http, url)
        // Worked versions: the batch upload gives c1 version 1 and c2 version 2, and the edit
        // gives c1 version 3. The server keeps only the newest c1, so the list ascends with c2
        // first, then c1.
        assertEquals(listOf("c2" to 2L, "c1" to 3L), client.getCustomerAfter(0).map { it.id to it.rowVersion })
        // Versions above 2 leave just the edited c1, and above 3 nothing is returned, so the bound
        // is exclusive.
        assertEquals(listOf("A2"), client.getCustomerAfter(2).map { it.nama })
        assertEquals(emptyList(), client.getCustomerAfter(3))
        // A table with no uploads yields an empty list.
        assertEquals(emptyList(), client.getKasKeluarAfter(0))
    }

    @Test
    fun deltaClientIsEmptyWithoutASlashOrWhenTheServerFails() = sync {
        a.customerRepository.saveCustomer(CustomerModel("c1", nama = "A"))
        a.customerRepository.uploadUnsynced()
        assertEquals(1, DeltaSyncClient(http, url).getCustomerAfter(0).size)
        // Dropping the scheme from the URL gives an empty result, not an exception.
        assertEquals(emptyList(), DeltaSyncClient(http, url.substringAfter("//")).getCustomerAfter(0))
        server.failing = true
        // A failing server likewise yields empty lists rather than throwing, both for customers
        // and for sales.
        assertEquals(emptyList(), DeltaSyncClient(http, url).getCustomerAfter(0))
        assertEquals(emptyList(), DeltaSyncClient(http, url).getJualAfter(0))
        // A second device that downloads meanwhile gets nothing and keeps its place.
        b.customerRepository.downloadDelta()
        assertEquals(emptyList(), dbB.rows("SELECT id FROM Customer"))
    }

    @Test
    fun failingServerLeavesRowsUnsyncedForTheNextUpload() = sync {
        server.failing = true
        a.customerRepository.saveCustomer(CustomerModel("c1", nama = "A"))
        a.jualRepository.saveTransaction(JualHeadModel("j1", "PJ-1", "2025-03-01"), emptyList())
        a.jurnalRepository.saveHeadAndDetails(JurnalHeadEntity("h1", "JU-1", "2025-03-01"), emptyList())
        a.customerRepository.uploadUnsynced()
        a.jualRepository.uploadUnsynced()
        a.jurnalRepository.uploadUnsynced()
        // UNION ALL keeps one flag per table, in customer, sale, journal order.
        val flags = "SELECT isSynced FROM Customer UNION ALL SELECT isSynced FROM JualHead UNION ALL SELECT isSynced FROM JurnalHead"
        assertEquals(listOf("0", "0", "0"), dbA.rows(flags))
        // The server names its sales table Jual, not JualHead.
        assertEquals(emptyList(), server.rows("Customer") + server.rows("Jual") + server.rows("JurnalHead"))

        server.failing = false
        a.customerRepository.uploadUnsynced()
        a.jualRepository.uploadUnsynced()
        a.jurnalRepository.uploadUnsynced()
        assertEquals(listOf("1", "1", "1"), dbA.rows(flags))
        assertEquals(listOf("c1", "j1", "h1"), (server.rows("Customer") + server.rows("Jual") + server.rows("JurnalHead")).map { it.text("id") })
    }

    @Test
    fun remoteGettersOutsideStandAlone() = sync {
        // In CLIENT_SERVER mode the switcher returns remote implementations, which talk to the
        // server directly.
        assertIs<RemoteJualVoidRepository>(net.jualVoidRepository)
        val mopul = assertIs<RemoteMopulPrepaidRepository>(net.mopulPrepaidRepository)
        mopul.saveTransaction(MopulPrepaidModel("m1"))
        // The saved record comes straight back from the server's history, with no local database
        // in between.
        assertEquals(listOf("m1"), mopul.getHistory().map { it.id })
        assertEquals(listOf("m1"), server.rows("MopulPrepaid").map { it.text("id") })

        // Diskon overrides: the local repository marks its rows synced; the remote one has nothing to send.
        dbA.exec("INSERT INTO DiskonOverride (id, rowVersion, isDeleted, isSynced) VALUES ('d1', 0, 0, 0)")
        on(a).diskonOverrideRepository.uploadUnsynced()
        // After the upload the row is flagged synced and its serverId equals its own id.
        assertEquals(listOf("d1|1|d1"), dbA.rows("SELECT id, isSynced, serverId FROM DiskonOverride"))
        assertIs<RemoteDiskonOverrideRepository>(net.diskonOverrideRepository).uploadUnsynced()
    }
}
