/*
 * Holds fixed composable lambdas with Persian labels for the orders screen. They fall into three
 * groups: button contents that place an icon, a spacer and a label in a row; dialog titles and
 * bodies; and standalone icons. Each is a val on a singleton object, so each lambda is created
 * once, on first access, and the same instance is reused wherever it is passed. None of them reads
 * state or takes parameters. The only outside value they use is the theme typography, read when
 * they compose.
 */
package online.dorvevex.suite

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.automirrored.rounded.Login
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.SupportAgent
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The suppression lets the backtick-quoted, dollar-prefixed property names below pass that lint
 * rule.
 */
@Suppress("ktlint:standard:backing-property-naming")
internal object ZcOrdersScreenSlots {
    /**
     * A RowScope receiver fits slots that lay children out horizontally. The icon's content
     * description is null because the label next to it already gives screen readers the meaning.
     * The label reads "New", after an 18 dp icon and a 4 dp gap.
     */
    internal val    `lambda$_1526556755`: @Composable (RowScope.() -> Unit) = @Composable
    { Icon(Icons.Rounded.Add, null, Modifier.size(18.dp))
      Spacer(Modifier.width(width = 4.dp))
      Text(text = "جدید", style = MaterialTheme.typography.labelLarge)
    }

    internal val    `lambda$693446367`: @Composable (RowScope.() -> Unit) = @Composable
    { Icon(Icons.Outlined.SupportAgent, null, Modifier.size(18.dp))
      Spacer(Modifier.width(width = 6.dp))
      Text(text = "پیگیری و پشتیبانی سفارش\u200cها در وب")
    }

    internal val    `lambda$526499024`: @Composable (RowScope.() -> Unit) = @Composable
    { Icon(Icons.AutoMirrored.Rounded.Login, null, Modifier.size(18.dp))
      Spacer(Modifier.width(width = 6.dp))
      // The account name is passed through ZcTextUtils.ltr before it is appended to the Persian
      // "Sign in with " prefix.
      Text(text = "ورود با " + ZcTextUtils.ltr("Vazin ID"), style = MaterialTheme.typography.labelLarge)
    }

    internal val    `lambda$_414570408`: @Composable (RowScope.() -> Unit) = @Composable
    { Text(text = "مشاهده\u0654 بازار خدمات", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
      Spacer(Modifier.width(width = 8.dp))
      Icon(Icons.AutoMirrored.Rounded.ArrowForward, null, Modifier.size(18.dp))
    }

    /**
     * Title for a dialog confirming deletion of a local draft. The body below says the draft is
     * removed only from this device's storage.
     */
    internal val    `lambda$1835680326`: @Composable (() -> Unit) = @Composable
    { Text(text = "حذف پیش\u200cنویس محلی؟", style = MaterialTheme.typography.titleLarge) }

    internal val    `lambda$427469575`: @Composable (() -> Unit) = @Composable
    { Text(text = "این پیش\u200cنویس فقط از حافظه\u0654 همین دستگاه حذف خواهد شد.", style = MaterialTheme.typography.bodyMedium)
    }

    /**
     * "Delete". The "Cancel" labels below repeat the same text but are separate instances.
     */
    internal val    `lambda$_1325605070`: @Composable (RowScope.() -> Unit) = @Composable
    { Text(text = "حذف") }

    internal val    `lambda$370895361`: @Composable (RowScope.() -> Unit) = @Composable
    { Text(text = "انصراف") }

    /**
     * "Yes, cancel it".
     */
    internal val    `lambda$_2140467279`: @Composable (RowScope.() -> Unit) = @Composable
    { Text(text = "بله، لغو شود") }

    internal val    `lambda$_1363846272`: @Composable (RowScope.() -> Unit) = @Composable
    { Text(text = "انصراف") }

    internal val    `lambda$_743041756`: @Composable (() -> Unit) = @Composable
    { Text(text = "ارتقا به صف اولویت بررسی؟", style = MaterialTheme.typography.titleLarge) }

    /**
     * "Confirm and spend 50 coins". The amount is written into the text, not computed.
     */
    internal val    `lambda$_939325936`: @Composable (RowScope.() -> Unit) = @Composable
    { Text(text = "تأیید و صرف ۵۰ سکه") }

    internal val    `lambda$_162704929`: @Composable (RowScope.() -> Unit) = @Composable
    { Text(text = "انصراف") }

    /**
     * Dialog title: "Pay for the whole order with coins?"
     */
    internal val    `lambda$458099587`: @Composable (() -> Unit) = @Composable
    { Text(text = "پرداخت کامل سفارش با سکه؟", style = MaterialTheme.typography.titleLarge) }

    internal val    `lambda$1038436414`: @Composable (RowScope.() -> Unit) = @Composable
    { Text(text = "انصراف") }

    internal val    `lambda$_1761224767`: @Composable (RowScope.() -> Unit) = @Composable
    { Text(text = "لغو", style = MaterialTheme.typography.labelLarge) }

    internal val    `lambda$265070918`: @Composable (RowScope.() -> Unit) = @Composable
    { Icon(Icons.Rounded.Verified, null, Modifier.size(17.dp))
      Spacer(Modifier.width(width = 6.dp))
      // "Check payment confirmation", with a 17 dp icon and a 6 dp gap.
      Text(text = "بررسی تأیید پرداخت", style = MaterialTheme.typography.labelLarge)
    }

    internal val    `lambda$616453834`: @Composable (RowScope.() -> Unit) = @Composable
    { Text(text = "لغو", style = MaterialTheme.typography.labelLarge) }

    internal val    `lambda$_30646060`: @Composable (RowScope.() -> Unit) = @Composable
    { Icon(Icons.AutoMirrored.Rounded.Send, null, Modifier.size(16.dp))
      Spacer(Modifier.width(width = 5.dp))
      // "Send to support", with a 16 dp icon and a 5 dp gap.
      Text(text = "ارسال به پشتیبانی", style = MaterialTheme.typography.labelLarge)
    }

    /**
     * These standalone icons (Edit, Copy text, Delete) have no label beside them, so they carry
     * content descriptions for screen readers.
     */
    internal val    `lambda$469138616`: @Composable (() -> Unit) = @Composable
    { Icon(Icons.Outlined.Edit, contentDescription = "ویرایش", modifier = Modifier.size(19.dp)) }

    internal val    `lambda$_1330823697`: @Composable (() -> Unit) = @Composable
    { Icon(Icons.Outlined.ContentCopy, contentDescription = "کپی متن", modifier = Modifier.size(19.dp)) }

    internal val    `lambda$_1841835856`: @Composable (() -> Unit) = @Composable
    { Icon(Icons.Outlined.DeleteOutline, contentDescription = "حذف", modifier = Modifier.size(19.dp)) }
}
