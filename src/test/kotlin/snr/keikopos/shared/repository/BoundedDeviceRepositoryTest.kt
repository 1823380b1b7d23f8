/*
 * Checks BoundedDeviceRepository lookups by device and terminal id, the active count and the
 * hardware-id history, through the TestFixture switcher. A device saved with isDeleted reads as
 * unbound, yet its hardware id still counts as registered.
 */
package snr.keikopos.shared.repository

import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test
import snr.keikopos.models.BoundedDeviceModel
import snr.keikopos.shared.repository.TestFixture.Companion.withRepos

class BoundedDeviceRepositoryTest {
    @Test
    fun lookupsCountAndHardwareHistory() = withRepos {
        val repo = switcher.boundedDeviceRepository
        repo.upsert(BoundedDeviceModel("b1", "D1", "T1", "H1"))
        repo.upsert(BoundedDeviceModel("b2", "D2", "T2", "H2"))
        repo.upsert(BoundedDeviceModel("b3", "D3", "T3", "H3", isDeleted = true))
        assertEquals("b1", repo.getByDeviceId("D1")?.id)
        assertEquals("D2", repo.getByTerminalId("T2")?.deviceId)
        // A deleted device reads as unbound and is not counted, but its hardware id stays known.
        assertNull(repo.getByDeviceId("D3"))
        // b3 is deleted, so only b1 and b2 count.
        assertEquals(2, repo.getActiveCount())
        assertTrue(repo.wasHardwareIdEverRegistered("H3"))
        assertFalse(repo.wasHardwareIdEverRegistered("H9"))

        // Upsert by id replaces the row.
        repo.upsert(BoundedDeviceModel("b1", "D1", "T9", "H1"))
        // Re-upserting b1 with terminal T9 removes the T1 lookup, so no second row was added.
        assertNull(repo.getByTerminalId("T1"))
        assertEquals("b1", repo.getByTerminalId("T9")?.id)
        assertEquals(setOf("b1", "b2"), repo.getAll().map { it.id }.toSet())
    }
}
