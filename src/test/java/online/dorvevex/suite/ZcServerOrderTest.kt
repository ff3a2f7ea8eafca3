/*
 * The rules server orders rest on: when an order may still be cancelled, and its progress step.
 */
package online.dorvevex.suite

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Builds ZcServerOrder values directly and checks canCancel and stepIndex() against the status and
 * payment fields, with no app or server involved.
 */
class ZcServerOrderTest {
    /**
     * Every field except status and the three payment ones is fixed, so each case differs only in
     * what it passes.
     */
    private fun order(status: String, invoiceId: String = "", paymentUrl: String = "", paymentStatus: String = "none") = ZcServerOrder(
        "o1", "ZC-1", "ig-likes", "لایک", "", "", 100, "", false, status, "", null, "", "", null, 0, "", "", "",
        paymentStatus, paymentUrl, 0L, 0L, emptyList(), paymentInvoiceId = invoiceId,
    )

    @Test
    fun canCancelOnlyBeforeInvoiceAndPayment() {
        assertTrue(order("review_requested").canCancel)
        for (p in listOf("unpaid", "failed", "expired", "cancelled")) assertTrue(p, order("quoted", paymentStatus = p).canCancel)
        for (s in listOf("awaiting_payment", "paid", "in_progress", "completed", "cancelled")) assertFalse(s, order(s).canCancel)
        // Any sign of an invoice, whether an id or a payment link, blocks cancelling even for a
        // quoted order.
        assertFalse(order("quoted", invoiceId = "inv1").canCancel)
        assertFalse(order("quoted", paymentUrl = "https://vazinpay.example/pay/inv1").canCancel)
        assertFalse(order("quoted", paymentStatus = "paid").canCancel)
        assertFalse(order("quoted", paymentStatus = "pending").canCancel)
    }

    @Test
    fun stepIndexFollowsStatus() {
        // Quoted and awaiting payment share step 1, and paid and in progress share step 2.
        // Cancelled and unknown statuses fall back to step 0.
        val steps = mapOf(
            "review_requested" to 0, "quoted" to 1, "awaiting_payment" to 1, "paid" to 2, "in_progress" to 2,
            "completed" to 3, "cancelled" to 0, "something_new" to 0,
        )
        for ((status, step) in steps) assertEquals(status, step, order(status).stepIndex())
    }
}
