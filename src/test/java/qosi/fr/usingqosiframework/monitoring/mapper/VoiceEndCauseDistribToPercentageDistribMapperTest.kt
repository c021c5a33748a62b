/*
 * Unit tests of the mapper that turns a QSEndCauseStat's per-cause counts into percentages of
 * their sum, and of its hasData check for empty or all-zero counts.
 */
package qosi.fr.usingqosiframework.monitoring.mapper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import qosiframework.Monitoring.QSEndCause
import qosiframework.Monitoring.QSEndCauseStat

class VoiceEndCauseDistribToPercentageDistribMapperTest {

    @Test
    fun countsBecomePercentagesOfTheirTotal() {
        val mapper = VoiceEndCauseDistribToPercentageDistribMapper(QSEndCauseStat(listOf(
            QSEndCause.error to 1, QSEndCause.normal to 3, QSEndCause.unknown to 0)))

        assertTrue(mapper.hasData())
        // One error out of a total of 4 gives 1/4 = 25%, and three normal calls give 75%.
        assertEquals(25f, mapper.getErrorPercentage(), 0.001f)
        assertEquals(75f, mapper.getNormalPercentage(), 0.001f)
        assertEquals(0f, mapper.getUnknownPercentage(), 0.001f)
    }

    @Test
    fun emptyOrAllZeroDataHasNoData() {
        // An empty list and all-zero counts (a total of 0) both report no data, and a percentage
        // then reads 0.
        assertFalse(VoiceEndCauseDistribToPercentageDistribMapper(QSEndCauseStat(emptyList())).hasData())
        val zeros = VoiceEndCauseDistribToPercentageDistribMapper(QSEndCauseStat(listOf(
            QSEndCause.error to 0, QSEndCause.normal to 0, QSEndCause.unknown to 0)))
        assertFalse(zeros.hasData())
        assertEquals(0f, zeros.getNormalPercentage(), 0f)
    }
}
