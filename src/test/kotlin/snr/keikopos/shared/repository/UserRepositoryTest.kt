/*
 * Seeds four users through the DAO, then checks which rows each lookup of the STAND_ALONE user
 * repository returns and when validateUser accepts a name and password.
 */
package snr.keikopos.shared.repository

import kotlin.test.assertEquals
import kotlin.test.assertNull
import org.junit.jupiter.api.Test
import snr.keikopos.db.entities.UserEntity
import snr.keikopos.shared.repository.TestFixture.Companion.withRepos

/** User lookups and validateUser; save and delete are tested with the stock triggers. */
class UserRepositoryTest {
    @Test
    fun lookupsAndValidateUser() = withRepos {
        db.userDao().upsertBatch(listOf(
            UserEntity("1", "U01", "sari", "rahasia"),
            UserEntity("2", "U02", "adi", "pw2"),
            UserEntity("3", "U03", "budi", "pw3", isActive = 0),
            UserEntity("4", "U04", "cici", "pw4", isDeleted = 1),
        ))
        val repo = switcher.userRepository
        // getAllUsers drops the deleted cici but keeps the inactive budi, sorted by userName.
        assertEquals(listOf("adi", "budi", "sari"), repo.getAllUsers().map { it.userName })
        // getActiveUsers also drops budi, whose isActive is 0.
        assertEquals(listOf("adi", "sari"), repo.getActiveUsers().map { it.userName })
        assertEquals("sari", repo.getUserByUserId("U01")?.userName)
        // A deleted user is not found by userId either.
        assertNull(repo.getUserByUserId("U04"))

        assertEquals("U01", repo.validateUser("sari", "rahasia")?.userId)
        assertNull(repo.validateUser("sari", "salah"))
        // A correct password is still refused for an inactive user, and on the next line for a
        // deleted one.
        assertNull(repo.validateUser("budi", "pw3"))
        assertNull(repo.validateUser("cici", "pw4"))
    }
}
