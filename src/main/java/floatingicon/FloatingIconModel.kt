package floatingicon

/** The look of a floating icon button. */
class FloatingIconModel {
    var backgroundColor: Int = 0
}
