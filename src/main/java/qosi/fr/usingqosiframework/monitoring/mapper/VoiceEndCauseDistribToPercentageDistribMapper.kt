/*
 * Turns an end-cause distribution into error, normal and unknown percentages, computed once at
 * construction; the getters only return the stored results.
 */
package qosi.fr.usingqosiframework.monitoring.mapper

import qosiframework.Monitoring.QSEndCause
import qosiframework.Monitoring.QSEndCauseStat

class VoiceEndCauseDistribToPercentageDistribMapper(private val distribution: QSEndCauseStat)
{
    private var errorPercentage: Float = 0f
    private var normalPercentage: Float = 0f
    private var unknownPercentage: Float = 0f

    /**
     * Set only when the summed counts exceed zero; otherwise all three percentages stay 0.
     */
    private var containsNonAllZerosData: Boolean = false

    init
    {
        compute()
    }

    private fun compute()
    {
        var mError = 0.0
        var mNormal = 0.0
        var mUnknown = 0.0
        var total : Float

        // A repeated cause overwrites its earlier count rather than adding to it, and any cause
        // outside the three throws.
        distribution.data.forEach {
            when (it.first)
            {
                QSEndCause.normal -> mNormal = (it.second as Number).toDouble()
                QSEndCause.error -> mError = (it.second as Number).toDouble()
                QSEndCause.unknown -> mUnknown = (it.second as Number).toDouble()
                else -> throw IllegalArgumentException("Unexpected QSEndCause: ${it.first}")
            }
        }

        // Example: error 1, normal 3 and unknown 0 give total 4, so error is 25, normal 75 and
        // unknown 0.
        total = (mError + mNormal + mUnknown).toFloat()

        if (total > 0)
        {
            containsNonAllZerosData = true

            errorPercentage = (mError.toFloat() * 100) / total
            normalPercentage = (mNormal.toFloat() * 100) / total
            unknownPercentage = (mUnknown.toFloat() * 100) / total
        }
    }

    fun getErrorPercentage(): Float
    {
        return errorPercentage
    }

    fun getNormalPercentage(): Float
    {
        return normalPercentage
    }

    fun getUnknownPercentage(): Float
    {
        return unknownPercentage
    }

    /**
     * False when the data is empty or every count is zero, telling callers the zero percentages
     * carry no data.
     */
    fun hasData(): Boolean
    {
        return containsNonAllZerosData
    }
}
