package app.checkout

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.toSize

/** Keeps the newest measured size of a composable in the state. */
class CoordinatesSizeHandler(
    private val offset: MutableState<Size>
) : (LayoutCoordinates) -> Unit {

    override fun invoke(coordinates: LayoutCoordinates) {
        // Overwrites the offset on every call; only the newest coordinates remain.
        offset.value = coordinates.size.toSize()
    }
}
