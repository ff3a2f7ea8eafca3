/*
 * Defines a fixed, in-memory catalog of seven services, the category labels used to group them,
 * and a lookup by id. Each ZcService entry pairs its display text and chips with an icon and a
 * ZcBrand accent colour. Its category string is meant to match one of the catalog labels. Link
 * handling comes from placeholderLink, actionPrefix and the requiresLink flag. Callers only read
 * these lists, which are built once, and findServiceById maps a stored id back to its entry.
 */
package online.dorvevex.suite

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.FactCheck
import androidx.compose.material.icons.outlined.AutoGraph
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.QueryStats
import androidx.compose.material.icons.outlined.SmartDisplay

/**
 * Only the last four labels are used as a service's category value, and each of them appears at
 * least once. No service uses the first label, so comparing strings against it matches nothing. A
 * new category must be added here and spelled exactly as in the services.
 */
val zcCatalogCategories = listOf("همه", "اینستاگرام", "تلگرام", "محتوا", "سایر")

val zcServices =
    listOf(
        ZcService(
            id = "growth-audit",
            title = "آنالیز پیج و نقشهٔ رشد",
            description = "بررسی ساختار پروفایل، محتوای فعلی و مسیر عملیاتی افزایش تعامل واقعی",
            category = "اینستاگرام",
            badge = "Instagram",
            icon = Icons.Outlined.QueryStats,
            accent = ZcBrand.Teal,
            chips = listOf("بررسی پروفایل", "تحلیل محتوا", "برنامهٔ اقدام"),
            requirementHint = "پس از ثبت لینک پیج، بررسی انجام شده و گزارش پیشنهادی و تعرفه اعلام می‌شود.",
            placeholderLink = "https://instagram.com/yourpage",
            actionPrefix = "https://instagram.com/",
            requiresLink = true
        ),
        ZcService(
            id = "content-calendar",
            title = "تقویم انتشار ۳۰ روزه",
            description = "طراحی برنامهٔ منظم پست، ریلز و استوری متناسب با حوزه و هدف پیج شما",
            category = "محتوا",
            badge = "Content",
            icon = Icons.Outlined.CalendarMonth,
            accent = ZcBrand.Indigo,
            chips = listOf("برنامهٔ ۳۰ روزه", "ایدهٔ ریلز و استوری", "زمان‌بندی انتشار"),
            requirementHint = "حوزهٔ فعالیت و هدف خود را ثبت کنید تا ساختار تقویم و تعرفه بررسی شود.",
            placeholderLink = "https://instagram.com/yourpage",
            actionPrefix = "https://instagram.com/",
            requiresLink = false
        ),
        ZcService(
            id = "reels-plan",
            title = "ایده و سناریوی ریلز",
            description = "تدوین قلاب شروع، ساختار ویدیوهای کوتاه و پیشنهاد کپشن برای جذب مخاطب",
            category = "محتوا",
            badge = "Instagram",
            icon = Icons.Outlined.SmartDisplay,
            accent = ZcBrand.Coral,
            chips = listOf("قلاب ۳ ثانیهٔ اول", "سناریوی اجرایی", "کپشن و دعوت به اقدام"),
            requirementHint = "لینک پیج و تعداد سناریوی مدنظر را مشخص کنید تا شرایط اجرا اعلام شود.",
            placeholderLink = "https://instagram.com/yourpage",
            actionPrefix = "https://instagram.com/",
            requiresLink = false
        ),
        ZcService(
            id = "channel-promotion",
            title = "تبلیغ و معرفی کانال تلگرام",
            description = "استعلام کمپین تبلیغاتی شفاف و هدفمند در کانال‌های مرتبط با موضوع شما",
            category = "تلگرام",
            badge = "Telegram",
            icon = Icons.Outlined.Campaign,
            accent = ZcBrand.Sky,
            chips = listOf("کانال‌های مرتبط", "گزارش شفاف", "انتخاب بودجه"),
            requirementHint = "لینک عمومی کانال و هدف کمپین را ثبت کنید؛ جزئیات و تعرفه پیش از اجرا تأیید می‌شود.",
            placeholderLink = "https://t.me/yourchannel",
            actionPrefix = "https://t.me/",
            requiresLink = true
        ),
        ZcService(
            id = "channel-exchange",
            title = "همکاری و تبادل بین کانال‌ها",
            description = "معرفی متقابل و اختیاری با کانال‌های هم‌سطح و هم‌موضوع با رضایت دوطرفه",
            category = "تلگرام",
            badge = "Telegram",
            icon = Icons.Outlined.Groups,
            accent = ZcBrand.Amber,
            chips = listOf("رضایت دوطرفه", "تطابق موضوعی", "معرفی شفاف"),
            requirementHint = "مشخصات کانال را ثبت کنید تا پس از بررسی موضوع و اندازه، همکاری هماهنگ شود.",
            placeholderLink = "https://t.me/yourchannel",
            actionPrefix = "https://t.me/",
            requiresLink = false
        ),
        ZcService(
            id = "social-consult",
            title = "مشاورهٔ رشد شبکه‌های اجتماعی",
            description = "بررسی موانع رشد، استراتژی کمپین و بهینه‌سازی نرخ تبدیل مخاطب به مشتری",
            category = "سایر",
            badge = "Social",
            icon = Icons.Outlined.AutoGraph,
            accent = ZcBrand.Teal,
            chips = listOf("جلسهٔ بررسی", "مسیر کمپین", "تحلیل عملکرد"),
            requirementHint = "آدرس صفحه یا کانال و چالش اصلی خود را بنویسید تا زمان و شرایط جلسه اعلام شود.",
            placeholderLink = "https://instagram.com/yourpage",
            actionPrefix = "https://",
            requiresLink = false
        ),
        ZcService(
            id = "engagement-review",
            title = "استعلام خدمات فالوور و لایک",
            description = "بررسی روش اجرا، کیفیت سرویس و ریسک‌های احتمالی پیش از هرگونه ثبت سفارش",
            category = "اینستاگرام",
            badge = "Review",
            icon = Icons.AutoMirrored.Outlined.FactCheck,
            accent = ZcBrand.Coral,
            chips = listOf("بررسی شرایط", "شفافیت روش اجرا", "بدون تعهد خودکار"),
            requirementHint = "این خدمت پیش از تأیید شرایط و کیفیت به‌صورت خودکار فعال یا فروخته نمی‌شود.",
            placeholderLink = "https://instagram.com/yourpage",
            actionPrefix = "https://instagram.com/",
            requiresLink = true,
            bundledOnly = true
        )
    )

/**
 * Scans the seven entries in order and returns the first one whose id matches exactly and
 * case-sensitively, or null if none does. For example, "reels-plan" gives the third entry, while
 * "Reels-Plan" or an empty id gives null.
 */
fun findServiceById(id: String): ZcService? =
    zcServices.find { it.id == id }
