package app.velrivo.android.network.models.asyncDashboard

/** One section of the home dashboard, loaded on its own: its type and its items. */
data class DashboardData(
    val type: String? = null,
    val value: List<Value> = emptyList()
)
