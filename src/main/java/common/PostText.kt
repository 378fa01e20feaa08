package common

import android.text.Html
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** The plain text of an HTML snippet: tags dropped (an image leaves no U+FFFC box), entities decoded, ends trimmed. */
fun cleanHtml(html: String): String = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().replace("\uFFFC", "").trim()

/** A "w:h" ratio as w / h; 1 where it is missing or not numeric. */
fun toAspectRatio(ratio: String?): Float {
    val parts = ratio?.split(":")?.mapNotNull { it.trim().toFloatOrNull() }
    return if (parts?.size == 2 && parts[1] > 0f) parts[0] / parts[1] else 1f
}

/** The clip of a list image: "soft_corner" rounds it, "circle" rounds a square one fully, anything else is square-cornered. */
fun toImageShape(shapeType: String?, aspectRatio: Float): Shape = when (shapeType) {
    "soft_corner" -> RoundedCornerShape(10.dp)
    "circle" -> if (aspectRatio == 1f) CircleShape else RoundedCornerShape(10.dp)
    else -> RectangleShape
}
