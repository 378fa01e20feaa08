package app.checkout

import s0.h1_2
import x1.o_2

class CoordinatesSizeHandler(
    private val offset: h1_2<j1.f_2>
) : (o_2) -> Unit {

    override fun invoke(coordinates: o_2) {
        // Overwrites the offset on every call; only the newest coordinates remain.
        offset.value = j1.f_2(ge.f_2.o(coordinates.a()))
    }
}
