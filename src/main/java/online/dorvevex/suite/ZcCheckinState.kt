/*
 * Holds one day's check-in status: claim flag, current streak, next reward and reward schedule.
 */
package online.dorvevex.suite

data class ZcCheckinState(
    val claimedToday: Boolean,
    val currentStreak: Int,
    val nextStreakDay: Int,
    val nextRewardCoins: Int,
    val todayKey: String,
    val schedule: List<Int>
)
