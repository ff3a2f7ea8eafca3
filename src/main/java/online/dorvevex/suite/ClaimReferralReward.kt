/*
 * Redeems a referral code with the session token and returns claimReferral's Int result.
 */
package online.dorvevex.suite

import android.content.Context

internal suspend fun zcRedeemCode(
    context: Context,
    active: ZcAuthSession,
    code: String
): Int {
    return ZcSuiteApi.claimReferral(context.applicationContext, active.token, code)
}
