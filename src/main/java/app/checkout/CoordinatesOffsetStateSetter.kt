/*
 * Used as a layout-coordinates callback, it records the measured size of a layout in a shared
 * state.
 */
package app.checkout

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.toSize

class CoordinatesOffsetStateSetter(
    private val state: MutableState<Size>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // The integer pixel size becomes a float Size, and setting the state recomposes every
        // reader.
        state.value = coordinates.size.toSize()
    }
}
