/*
 * Holds stateless composable lambdas for a market screen: icons plus Persian labels, hints and
 * validation messages. Each is built once with composableLambdaInstance and kept in this object,
 * so every composition reuses the same instance rather than allocating a new lambda. None of them
 * read outside state, so sharing one instance among all callers is possible.
 */
package online.dorvevex.suite

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ZcMarketScreenSlots {
    internal val `lambda$474842864` = composableLambdaInstance(474842864, false) @Composable {
        Icon(
            imageVector = Icons.Rounded.Close,
            contentDescription = "پاک\u200cکردن جست\u200cوجو",
        )
    }

    /**
     * This check mark has no content description, so screen readers skip it.
     */
    internal val `lambda$180747025` = composableLambdaInstance(180747025, false) @Composable {
        Icon(
            imageVector = Icons.Rounded.Check,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
    }

    // Content of a FilledTonalButton, hence the RowScope parameter.
    // Typed, not wrapped: a wrapped lambda with a receiver is not callable through ComposableLambda here.
    internal val `lambda$-618598796`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = "نمایش همه\u0654 خدمات", style = MaterialTheme.typography.labelLarge)
    }

    internal val `lambda$-1781587023` = composableLambdaInstance(-1781587023, false) @Composable {
        Icon(imageVector = Icons.Rounded.Close, contentDescription = "بستن")
    }

    internal val `lambda$-568896585` = composableLambdaInstance(-568896585, false) @Composable {
        // Only the scheme passes through ZcTextUtils.ltr. The rest of the sentence is plain
        // right-to-left Persian text.
        Text(
            text = "لطفا\u064b یک نشانی معتبر با پیشوند " + ZcTextUtils.ltr("https://") + " وارد کنید.",
        )
    }

    internal val `lambda$-358313629` = composableLambdaInstance(-358313629, false) @Composable {
        Text(text = "نشانی عمومی پیج\u060c پست یا کانال")
    }

    /**
     * This link glyph is decorative and slightly smaller than the 16 dp check icon.
     */
    internal val `lambda$1167534328` = composableLambdaInstance(1167534328, false) @Composable {
        Icon(
            imageVector = Icons.Outlined.Link,
            contentDescription = null,
            modifier = Modifier.size(15.dp),
        )
    }

    internal val `lambda$1801954035` = composableLambdaInstance(1801954035, false) @Composable {
        Text(text = "مقدار باید بین ۱ تا ۱۰۰\u066C۰۰۰ باشد.")
    }

    internal val `lambda$-1188228455` = composableLambdaInstance(-1188228455, false) @Composable {
        Text(text = "تعداد یا حجم پیشنهادی (اختیاری)")
    }

    internal val `lambda$-1301838950` = composableLambdaInstance(-1301838950, false) @Composable {
        Text(text = "مثلا\u064b ۱۰۰۰")
    }

    internal val `lambda$-1683786622` = composableLambdaInstance(-1683786622, false) @Composable {
        Text(text = "هدف و توضیحات تکمیلی (اختیاری)")
    }

    internal val `lambda$805677379` = composableLambdaInstance(805677379, false) @Composable {
        Text(text = "بخش موردنظر\u060c زمان\u200cبندی یا جزئیات مهم را بنویسید...")
    }
}
