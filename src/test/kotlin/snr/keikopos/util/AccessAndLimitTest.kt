/*
 * Checks that the full list of access keys leaves out two specific keys while keeping others, and
 * what device limit getMaxDevices returns for several tier names written in different cases.
 */
package snr.keikopos.util

import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test
import snr.keikopos.data.HakAksesKeys

class AccessAndLimitTest {
    @Test
    fun allKeysLeaveOutUangMukaSupplierAndExpedisi() {
        val keys = HakAksesKeys.getAllKeys()
        assertFalse(HakAksesKeys.UANG_MUKA_SUPPLIER in keys)
        assertFalse(HakAksesKeys.EXPEDISI in keys)
        assertTrue(HakAksesKeys.PENJUALAN in keys)
        assertTrue(HakAksesKeys.L_REKAP_KASIR in keys)
    }

    @Test
    fun maxDevicesPerTier() {
        assertEquals(3, getMaxDevices("SMALL"))
        assertEquals(5, getMaxDevices("medium"))
        assertEquals(0, getMaxDevices("Enterprise"))
        assertEquals(3, getMaxDevices("GOLD"))
    }
}
