/*
 * Holds fixed Compose content for the rewards and growth screen as stored lambdas, so each icon
 * and label is built once and reused rather than recreated on every recomposition. Each value is
 * either a plain composable slot, suited to icon or title parameters, or a RowScope slot, suited
 * to button content laid out in a row. None reads state or takes arguments, so what they draw
 * depends only on MaterialTheme and the fixed strings here.
 */
package online.dorvevex.suite

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Login
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp

/** Static composable pieces shared by the rewards and growth screen. */
internal object ZcRewardsGrowScreenSlots {
    /**
     * Copy icon for the invitation code, 19 dp to match the share icon in lambda-2.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.ContentCopy,
            contentDescription = "کپی کد دعوت",
            modifier = Modifier.size(19.dp)
        )
    }

    internal val `lambda-2`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Share,
            contentDescription = "اشتراک لینک دعوت",
            modifier = Modifier.size(19.dp)
        )
    }

    /**
     * The code is forced left-to-right so its letters, digits and hyphen keep their order inside
     * the right-to-left Persian layout.
     */
    internal val `lambda-3`: @Composable () -> Unit = {
        Text(
            text = "ZC-8K4M2P",
            style = MaterialTheme.typography.bodyMedium.copy(textDirection = TextDirection.Ltr)
        )
    }

    /**
     * The RowScope receiver fits this to button content; the bold label asks the user to submit a
     * code.
     */
    internal val `lambda-4`: @Composable RowScope.() -> Unit = {
        Text(
            text = "ثبت کد",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge
        )
    }

    /**
     * Copy icon for a coupon code, at 18 dp one step smaller than the invitation icons.
     */
    internal val `lambda-5`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.ContentCopy,
            contentDescription = "کپی کد کوپن",
            modifier = Modifier.size(18.dp)
        )
    }

    internal val `lambda-6`: @Composable RowScope.() -> Unit = {
        Text(
            text = "مشاهده\u0654 پیشنهادهای فعال",
            style = MaterialTheme.typography.labelLarge
        )
    }

    /**
     * Icon, 8 dp spacer and bold label make up the row; the spacer keeps the icon off the text in
     * either layout direction.
     */
    internal val `lambda-7`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Rounded.AutoAwesome,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(width = 8.dp))
        Text(
            text = "مشاهده\u0654 برنامه\u0654 رشد ۷ روزه",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelLarge
        )
    }

    /**
     * This label, the cancel label in lambda-9 and the question in lambda-10 together phrase a
     * confirmation for receiving a coupon.
     */
    internal val `lambda-8`: @Composable RowScope.() -> Unit = {
        Text(text = "تأیید و دریافت")
    }

    internal val `lambda-9`: @Composable RowScope.() -> Unit = {
        Text(text = "انصراف")
    }

    internal val `lambda-10`: @Composable () -> Unit = {
        Text(
            text = "تأیید دریافت کوپن؟",
            style = MaterialTheme.typography.titleLarge
        )
    }

    /**
     * Null contentDescription makes this check mark decorative for screen readers; at 16 dp it is
     * the smallest icon here.
     */
    internal val `lambda-11`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Check,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
    }

    /**
     * Same icon, spacer and label layout as lambda-7, with a 17 dp icon and a 6 dp gap.
     */
    internal val `lambda-12`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Share,
            contentDescription = null,
            modifier = Modifier.size(17.dp)
        )
        Spacer(modifier = Modifier.width(width = 6.dp))
        Text(
            text = "اشتراک برنامه",
            style = MaterialTheme.typography.labelLarge
        )
    }

    /**
     * The AutoMirrored icon flips in right-to-left layouts; the Latin name is passed through
     * ZcTextUtils.ltr before being joined with the Persian text.
     */
    internal val `lambda-13`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.Login,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(width = 8.dp))
        Text(text = "ورود با " + ZcTextUtils.ltr("Vazin ID") + " برای دریافت پاداش روزانه")
    }

}
