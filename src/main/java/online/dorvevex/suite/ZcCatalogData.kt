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
            subtitle = "بررسی ساختار پروفایل، محتوای فعلی و مسیر عملیاتی افزایش تعامل واقعی",
            category = "اینستاگرام",
            platform = "Instagram",
            icon = Icons.Outlined.QueryStats,
            accent = ZcBrand.Teal,
            highlights = listOf("بررسی پروفایل", "تحلیل محتوا", "برنامهٔ اقدام"),
            workflowNote = "پس از ثبت لینک پیج، بررسی انجام شده و گزارش پیشنهادی و تعرفه اعلام می‌شود.",
            urlHint = "https://instagram.com/yourpage",
            quickPrefix = "https://instagram.com/",
            isPopular = true
        ),
        ZcService(
            id = "content-calendar",
            title = "تقویم انتشار ۳۰ روزه",
            subtitle = "طراحی برنامهٔ منظم پست، ریلز و استوری متناسب با حوزه و هدف پیج شما",
            category = "محتوا",
            platform = "Content",
            icon = Icons.Outlined.CalendarMonth,
            accent = ZcBrand.Indigo,
            highlights = listOf("برنامهٔ ۳۰ روزه", "ایدهٔ ریلز و استوری", "زمان‌بندی انتشار"),
            workflowNote = "حوزهٔ فعالیت و هدف خود را ثبت کنید تا ساختار تقویم و تعرفه بررسی شود.",
            urlHint = "https://instagram.com/yourpage",
            quickPrefix = "https://instagram.com/",
            isPopular = false
        ),
        ZcService(
            id = "reels-plan",
            title = "ایده و سناریوی ریلز",
            subtitle = "تدوین قلاب شروع، ساختار ویدیوهای کوتاه و پیشنهاد کپشن برای جذب مخاطب",
            category = "محتوا",
            platform = "Instagram",
            icon = Icons.Outlined.SmartDisplay,
            accent = ZcBrand.Coral,
            highlights = listOf("قلاب ۳ ثانیهٔ اول", "سناریوی اجرایی", "کپشن و دعوت به اقدام"),
            workflowNote = "لینک پیج و تعداد سناریوی مدنظر را مشخص کنید تا شرایط اجرا اعلام شود.",
            urlHint = "https://instagram.com/yourpage",
            quickPrefix = "https://instagram.com/",
            isPopular = false
        ),
        ZcService(
            id = "channel-promotion",
            title = "تبلیغ و معرفی کانال تلگرام",
            subtitle = "استعلام کمپین تبلیغاتی شفاف و هدفمند در کانال‌های مرتبط با موضوع شما",
            category = "تلگرام",
            platform = "Telegram",
            icon = Icons.Outlined.Campaign,
            accent = ZcBrand.Sky,
            highlights = listOf("کانال‌های مرتبط", "گزارش شفاف", "انتخاب بودجه"),
            workflowNote = "لینک عمومی کانال و هدف کمپین را ثبت کنید؛ جزئیات و تعرفه پیش از اجرا تأیید می‌شود.",
            urlHint = "https://t.me/yourchannel",
            quickPrefix = "https://t.me/",
            isPopular = true
        ),
        ZcService(
            id = "channel-exchange",
            title = "همکاری و تبادل بین کانال‌ها",
            subtitle = "معرفی متقابل و اختیاری با کانال‌های هم‌سطح و هم‌موضوع با رضایت دوطرفه",
            category = "تلگرام",
            platform = "Telegram",
            icon = Icons.Outlined.Groups,
            accent = ZcBrand.Amber,
            highlights = listOf("رضایت دوطرفه", "تطابق موضوعی", "معرفی شفاف"),
            workflowNote = "مشخصات کانال را ثبت کنید تا پس از بررسی موضوع و اندازه، همکاری هماهنگ شود.",
            urlHint = "https://t.me/yourchannel",
            quickPrefix = "https://t.me/",
            isPopular = false
        ),
        ZcService(
            id = "social-consult",
            title = "مشاورهٔ رشد شبکه‌های اجتماعی",
            subtitle = "بررسی موانع رشد، استراتژی کمپین و بهینه‌سازی نرخ تبدیل مخاطب به مشتری",
            category = "سایر",
            platform = "Social",
            icon = Icons.Outlined.AutoGraph,
            accent = ZcBrand.Teal,
            highlights = listOf("جلسهٔ بررسی", "مسیر کمپین", "تحلیل عملکرد"),
            workflowNote = "آدرس صفحه یا کانال و چالش اصلی خود را بنویسید تا زمان و شرایط جلسه اعلام شود.",
            urlHint = "https://instagram.com/yourpage",
            quickPrefix = "https://",
            isPopular = false
        ),
        ZcService(
            id = "engagement-review",
            title = "استعلام خدمات فالوور و لایک",
            subtitle = "بررسی روش اجرا، کیفیت سرویس و ریسک‌های احتمالی پیش از هرگونه ثبت سفارش",
            category = "اینستاگرام",
            platform = "Review",
            icon = Icons.AutoMirrored.Outlined.FactCheck,
            accent = ZcBrand.Coral,
            highlights = listOf("بررسی شرایط", "شفافیت روش اجرا", "بدون تعهد خودکار"),
            workflowNote = "این خدمت پیش از تأیید شرایط و کیفیت به‌صورت خودکار فعال یا فروخته نمی‌شود.",
            urlHint = "https://instagram.com/yourpage",
            quickPrefix = "https://instagram.com/",
            isPopular = true,
            reviewOnly = true
        )
    )

/**
 * Scans the seven entries in order and returns the first one whose id matches exactly and
 * case-sensitively, or null if none does. For example, "reels-plan" gives the third entry, while
 * "Reels-Plan" or an empty id gives null.
 */
fun findServiceById(id: String): ZcService? =
    zcServices.find { it.id == id }
