/*
 * Runs a checkout on Dispatchers.IO, then updates shared Compose state: it closes the cart,
 * switches to the orders tab, updates the order list and refreshes the cart. On success it may
 * open an HTTPS payment page and shows a Persian snackbar. On failure it refetches orders so the
 * user can check what was saved before retrying.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun payWithMethod(
    context: Context,
    snackbar: SnackbarHostState,
    method: String,
    active: ZcAuthSession,
    cartOpen: MutableState<Boolean>,
    activeTab: MutableState<String>,
    serverOrders: MutableState<List<ZcServerOrder>>,
    cartData: MutableState<ZcCartData?>,
    syncing: MutableState<Boolean>,
) {
    try {
        val response = withContext(Dispatchers.IO) { checkoutRequest(active, method) }
        cartOpen.value = false
        activeTab.value = "orders"
        // New orders come first; the existing history is kept and duplicates by id are dropped.
        serverOrders.value = (response.orders + serverOrders.value).distinctBy { it.id }
        // A failed cart refresh is swallowed, so it can't move a completed checkout into the error
        // branch.
        runCatching { withContext(Dispatchers.IO) { fetchCartData(active) } }.onSuccess { cartData.value = it }
        // Only https URLs are opened; any non-blank URL still selects the pending-payment message
        // below.
        if (response.paymentUrl.startsWith("https://")) ZcSuiteApi.openExternalHttps(context, response.paymentUrl)
        snackbar.showSnackbar(
            if (response.paymentErrorCode.isNotBlank() || response.paymentErrorMessage.isNotBlank()) {
                "سفارش‌ها ذخیره شدند؛ پرداخت تکمیل نشده است. ${response.paymentErrorMessage} ادامه از همان سفارش؛ سبد را دوباره ثبت نکنید."
            } else {
                // Payment errors take precedence, then separate payments, then the coins method,
                // then the URL check.
                if (response.requiresSeparatePayments) {
                    "سفارش‌ها ذخیره شدند؛ پرداخت هر ارز را از همان سفارش ادامه دهید."
                } else when {
                    method == "coins" -> "پرداخت با ${ZcTextUtils.faNumber(response.totalCoins)} سکه انجام شد."
                    response.paymentUrl.isNotBlank() -> "${ZcTextUtils.faNumber(response.ordersCount)} سفارش ثبت شد؛ وضعیت پس از تأیید پرداخت به‌روز می‌شود."
                    else -> "سفارش‌ها ذخیره شدند؛ ادامهٔ پرداخت در سفارش‌ها."
                }
            },
        )
    } catch (error: Exception) {
        cartOpen.value = false
        activeTab.value = "orders"
        // The fetched list replaces local orders outright, and only this refresh decides which
        // message is shown.
        val refreshesSucceeded = runCatching { withContext(Dispatchers.IO) { fetchOrders(active) } }
            .onSuccess { serverOrders.value = it }
            .isSuccess
        runCatching { withContext(Dispatchers.IO) { fetchCartData(active) } }.onSuccess { cartData.value = it }
        snackbar.showSnackbar(
            if (refreshesSucceeded) {
                "وضعیت سفارش‌ها تازه شد؛ قبل از ثبت دوباره آن را بررسی کنید. ${error.message.orEmpty()}"
            } else "پاسخ ثبت سفارش روشن نیست؛ دوباره ثبت نکنید. اتصال را بررسی و سفارش‌ها را تازه کنید.",
        )
    } finally {
        // Cleared on every path so the checkout can be started again.
        syncing.value = false
    }
}
