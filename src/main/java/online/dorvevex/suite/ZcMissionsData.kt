/*
 * Groups the available coins, check-in state and mission list into one immutable value.
 */
package online.dorvevex.suite

data class ZcMissionsData(
    val availableCoins: Int,
    val checkin: ZcCheckinState,
    val missions: List<ZcMissionItem>,
)
