/*
 * Builds the bottom navigation bar and the crossfading body of the main screen, both driven by one
 * tab-id MutableState<String>. NavigationTabs writes that id through selectTab, and
 * MainScaffoldContent reads it as the Crossfade target, so one tap recomposes both the highlighted
 * item and the visible body. Each item's icon goes through TabItemIcon, which chooses a plain icon
 * or a badged one carrying the pending orders count. MainScaffoldContent hands its many state
 * holders unchanged to MainTabContent.
 */
package online.dorvevex.suite

import android.content.Context
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

// Bottom navigation items; the "orders" tab shows a badge with the pending orders count.
@Composable
private fun RowScope.NavigationTabs(
    tabState: MutableState<String>,
    colors: ColorScheme,
    pendingOrdersCount: Int,
) {
    // One NavigationBarItem per entry of zcTabs, in list order; if tabState holds an id that
    // matches no entry, no item shows as selected.
    zcTabs.forEach { item ->
        val selected = tabState.value == item.id
        // The colors block maps selected icon and text to primary and unselected to
        // onSurfaceVariant, so the selected tab stands out under any ColorScheme.
        NavigationBarItem(
            selected = selected,
            onClick = remember(tabState, item) {
                {
                    // The click lambda is remembered with tabState and item as keys, so
                    // NavigationBarItem gets the same instance across recompositions until one of
                    // them changes.
                    selectTab(item, tabState)
                }
            },
            icon = {
                TabItemIcon(selected, item, colors, pendingOrdersCount)
            },
            label = { TabLabel(item) },
            alwaysShowLabel = true,
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = colors.primary,
                selectedTextColor = colors.primary,
                indicatorColor = colors.primaryContainer,
                unselectedIconColor = colors.onSurfaceVariant,
                unselectedTextColor = colors.onSurfaceVariant,
            ),
        )
    }
}

/**
 * Writing the id is the only step needed, because selection and the visible body are both read
 * from the same state.
 */
private fun selectTab(item: ZcNavTab, tabState: MutableState<String>) {
    tabState.value = item.id
}

@Composable
private fun TabItemIcon(
    selected: Boolean,
    item: ZcNavTab,
    colors: ColorScheme,
    pendingOrdersCount: Int,
) {
    // The badge appears only for the tab whose id is exactly "orders" and only when the count is
    // positive; with zero or a negative count that tab shows a plain icon like the others.
    if (item.id == "orders" && pendingOrdersCount > 0) {
        // BadgedBox places TabBadge over TabIcon, which draws the same 22 dp icon as the else
        // branch, so the icon does not change size when the badge appears.
        BadgedBox(
            badge = { TabBadge(colors, pendingOrdersCount) },
            content = { TabIcon(selected, item) },
        )
    } else {
        // The filled or outline vector is picked from the selected flag, and item.label doubles as
        // the content description.
        Icon(
            imageVector = if (selected) item.selectedIcon else item.unselectedIcon,
            contentDescription = item.label,
            modifier = Modifier.size(22.dp),
        )
    }
}

@Composable
private fun TabBadge(colors: ColorScheme, pendingOrdersCount: Int) {
    // The badge takes primary as its container and onPrimary for its text, the same primary colour
    // the selected icon uses.
    Badge(containerColor = colors.primary, contentColor = colors.onPrimary) {
        BadgeCount(pendingOrdersCount)
    }
}

@Composable
private fun BadgeCount(pendingOrdersCount: Int) {
    // The count becomes a decimal string and goes through ZcTextUtils.faDigits before display; for
    // example, 7 becomes "7" before that call.
    Text(text = ZcTextUtils.faDigits(pendingOrdersCount.toString()), style = MaterialTheme.typography.labelSmall)
}

@Composable
private fun TabIcon(selected: Boolean, item: ZcNavTab) {
    Icon(
        imageVector = if (selected) item.selectedIcon else item.unselectedIcon,
        contentDescription = item.label,
        modifier = Modifier.size(22.dp),
    )
}

@Composable
private fun TabLabel(item: ZcNavTab) {
    // One line with an ellipsis keeps a long label from wrapping and changing the height of the
    // bar, since alwaysShowLabel shows labels on every item.
    Text(
        text = item.label,
        style = MaterialTheme.typography.labelSmall,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

@Composable
private fun SnackbarHostContent(snackbarHostState: SnackbarHostState) {
    // The host shows whatever snackbars are sent to snackbarHostState; the same state is also
    // passed down to the tab content.
    SnackbarHost(hostState = snackbarHostState)
}

/**
 * Reads only tabState itself; every other holder is passed down as the same instance, so writes
 * made inside a tab reach the caller's state.
 */
@Composable
private fun MainScaffoldContent(
    innerPadding: PaddingValues,
    tabState: MutableState<String>,
    packages: SnapshotStateList<LogisticsPackage>,
    onOpenPackage: (String) -> Unit,
    openPackageId: MutableState<String?>,
    onPickShare: (SharedPayload?) -> Unit,
    packageRefreshKey: MutableIntState,
    scope: CoroutineScope,
    context: Context,
    pendingOrdersCount: Int,
    showSettings: MutableState<Boolean>,
    settingsMode: MutableState<SettingsMode>,
    showNotifications: MutableState<Boolean>,
    notificationsMode: MutableState<NotificationsBoardMode>,
    providerId: MutableState<String>,
    showApiLogs: MutableState<Boolean>,
    adminTab: MutableState<String?>,
    showSupportChat: MutableState<Boolean>,
    showTerminals: MutableState<Boolean>,
    pendingDeepLink: MutableState<String?>,
    snackbarHostState: SnackbarHostState,
    showMyShip: MutableState<Boolean>,
    showAdmin: MutableState<Boolean>,
    showProviderDashboard: MutableState<Boolean>,
    showDrivers: MutableState<Boolean>,
    showResponses: MutableState<Boolean>,
    showPropose: MutableState<Boolean>,
    editPackage: MutableState<LogisticsPackage?>,
    proposePackageId: MutableState<String?>,
    responsePackageId: MutableState<String?>,
    responseHighlightProviderId: MutableState<String?>,
    showDriverDashboard: MutableState<Boolean>,
) {
    // The content lambda gets tabId from Crossfade, not tabState.value, so while tabs fade the
    // outgoing layer keeps drawing its own tab. The inner padding is applied once, outside the
    // fade, so every tab gets the same insets.
    Crossfade(
        targetState = tabState.value,
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding),
        label = "main_tab_transition",
    ) { tabId ->
        MainTabContent(
            tabId = tabId,
            packages = packages,
            onOpenPackage = onOpenPackage,
            openPackageId = openPackageId,
            onPickShare = onPickShare,
            tabState = tabState,
            packageRefreshKey = packageRefreshKey,
            scope = scope,
            context = context,
            pendingOrdersCount = pendingOrdersCount,
            showSettings = showSettings,
            settingsMode = settingsMode,
            showNotifications = showNotifications,
            notificationsMode = notificationsMode,
            providerId = providerId,
            showApiLogs = showApiLogs,
            adminTab = adminTab,
            showSupportChat = showSupportChat,
            showTerminals = showTerminals,
            pendingDeepLink = pendingDeepLink,
            snackbarHostState = snackbarHostState,
            showMyShip = showMyShip,
            showAdmin = showAdmin,
            showProviderDashboard = showProviderDashboard,
            showDrivers = showDrivers,
            showResponses = showResponses,
            showPropose = showPropose,
            editPackage = editPackage,
            proposePackageId = proposePackageId,
            responsePackageId = responsePackageId,
            responseHighlightProviderId = responseHighlightProviderId,
            showDriverDashboard = showDriverDashboard,
        )
    }
}
