package app.velrivo.android.network.models.checkoutFields

/** One option of a multiple-choice checkout field: its label and whether it is ticked. */
data class MultipleOptionData(
    val name: String? = null,
    var isSelected: Boolean = false
)
