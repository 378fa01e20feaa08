/*
 * Shows a paged list of posts in a RecyclerView, drawing each row with Compose inside the
 * ComposeView that its view holder wraps. Each bind recomputes the theme colors and text styles
 * kept in adapter fields, then sets the row content to renderPost. renderPost draws either a tall
 * card with the image on top or a compact card with the image on the right, depending on
 * showFullLayout. Both layouts read fields of the bound AMSPostListValue and write back to it:
 * translated title and description text and the saved flag are stored there, so later binds start
 * from them. A bookmark tap goes through a login check in shared preferences and then
 * onBookmarkClick, whose reply sets the final saved state.
 */
package app.postlist

import android.content.Context
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.velrivo.android.R
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import app.theme.AppTypography
import app.theme.ErrorDialogHelper as TextConverter
import app.theme.ThemeColors
import app.theme.ThemeHelper as ThemeSettings
import common.cleanHtml
import app.theme.shimmerEffect
import common.toAspectRatio
import common.toImageShape
import app.logging.AppLogger.log as logDebug
import app.theme.ThemeColors as AppColors

/**
 * showFullLayout is fixed for the adapter's life, so every row uses the same layout. onItemClick
 * fires when the card is tapped. onBookmarkClick receives the new saved state, the post id as a
 * string and a callback for the result. onLoginRequired is only ever called with true, when a
 * bookmark is tapped while not logged in.
 */
class PostListComposeAdapter(
    private val context: Context,
    private val showFullLayout: Boolean,
    private val onItemClick: (AMSPostListValue) -> Unit,
    private val onBookmarkClick: (isBookmarked: Boolean, bookmarkKey: String, callback: (Boolean) -> Unit) -> Unit,
    private val onLoginRequired: (Boolean) -> Unit
) : PagingDataAdapter<AMSPostListValue, PostListComposeAdapter.ComposeViewHolder>(PostDiffCallback) {

    /**
     * Minimum height of the text area under the image in the full layout. 0.dp means not yet
     * measured. Once set it is never reset, so the flags of the first item drawn in the full
     * layout fix this height for every later row.
     */
    private var cellHeight: Dp = 0.dp

    /**
     * These colors start from the theme at construction and are recomputed on every bind, so a
     * change of theme mode shows on rows bound after it. All rows share these fields, so a row
     * reads whatever the last bind wrote.
     */
    private var textColorPrimary: Color = if (ThemeColors.themeMode == ThemeSettings.ThemeMode.DARK) ThemeColors.darkTextColor else ThemeColors.titleTextColor
    private var textColorSecondary: Color = if (ThemeColors.themeMode == ThemeSettings.ThemeMode.DARK) ThemeColors.darkTextColor else ThemeColors.subtitleTextColor
    private var captionColor: Color = if (ThemeColors.themeMode == ThemeSettings.ThemeMode.DARK) ThemeColors.darkCaptionColor else ThemeColors.lightCaptionColor
    private var tintColor: Color = ThemeColors.accentColor
    /**
     * Takes the same caption colors as captionColor, chosen by the same dark mode test.
     */
    private var bodyColor: Color = if (ThemeColors.themeMode == ThemeSettings.ThemeMode.DARK) ThemeColors.darkCaptionColor else ThemeColors.lightCaptionColor
    private var linkColor: Color = if (ThemeColors.themeMode == ThemeSettings.ThemeMode.DARK) ThemeColors.darkLinkColor else ThemeColors.lightLinkColor
    private var dividerColor: Color = if (ThemeColors.themeMode == ThemeSettings.ThemeMode.DARK) ThemeColors.darkBorderColor else ThemeColors.lightBorderColor
    private var backgroundColor: Color = ThemeColors.cardBackgroundColor()
    private var iconTint: Color = ThemeColors.featuredIconColor()

    /**
     * Built from the color fields above and rebuilt on each bind, so the styles follow the
     * recomputed colors.
     */
    private var titleStyle: TextStyle = TextStyle(color = textColorPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = AppTypography.fontFamily)
    private var subtitleStyle: TextStyle = TextStyle(color = textColorSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = AppTypography.fontFamily)
    private var bodyStyle: TextStyle = TextStyle(color = bodyColor, fontSize = 10.sp, fontWeight = FontWeight.Normal, fontFamily = AppTypography.fontFamily)
    /**
     * Has no color of its own; each Text that uses it passes captionColor or linkColor explicitly.
     */
    private var captionStyle: TextStyle = TextStyle(fontSize = 9.sp, fontWeight = FontWeight.Normal, fontFamily = AppTypography.fontFamily)

    /**
     * Holds only the ComposeView; the row's content is set later, in onBindViewHolder.
     */
    class ComposeViewHolder(val composeView: ComposeView) : RecyclerView.ViewHolder(composeView)

    /**
     * Each holder gets a new, empty ComposeView, and nothing is drawn in it until the first bind
     * sets content.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComposeViewHolder {
        val context = parent.context
        val composeView = ComposeView(context)
        return ComposeViewHolder(composeView)
    }

    /**
     * Reads the item at the position, refreshes the shared colors and styles from the current
     * theme, then replaces the ComposeView content with renderPost for that item. The refresh must
     * come before setContent, because renderPost reads these fields when it composes.
     */
    override fun onBindViewHolder(holder: ComposeViewHolder, position: Int) {
        val value = getItem(position) as AMSPostListValue
        textColorPrimary = if (ThemeColors.themeMode == ThemeSettings.ThemeMode.DARK) ThemeColors.darkTextColor else ThemeColors.titleTextColor
        textColorSecondary = if (ThemeColors.themeMode == ThemeSettings.ThemeMode.DARK) ThemeColors.darkTextColor else ThemeColors.subtitleTextColor
        captionColor = if (ThemeColors.themeMode == ThemeSettings.ThemeMode.DARK) ThemeColors.darkCaptionColor else ThemeColors.lightCaptionColor
        tintColor = ThemeColors.accentColor
        bodyColor = if (ThemeColors.themeMode == ThemeSettings.ThemeMode.DARK) ThemeColors.darkCaptionColor else ThemeColors.lightCaptionColor
        linkColor = if (ThemeColors.themeMode == ThemeSettings.ThemeMode.DARK) ThemeColors.darkLinkColor else ThemeColors.lightLinkColor
        dividerColor = if (ThemeColors.themeMode == ThemeSettings.ThemeMode.DARK) ThemeColors.darkBorderColor else ThemeColors.lightBorderColor
        backgroundColor = ThemeColors.cardBackgroundColor()
        iconTint = ThemeColors.featuredIconColor()

        titleStyle = TextStyle(color = textColorPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = AppTypography.fontFamily)
        subtitleStyle = TextStyle(color = textColorSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = AppTypography.fontFamily)
        bodyStyle = TextStyle(color = bodyColor, fontSize = 10.sp, fontWeight = FontWeight.Normal, fontFamily = AppTypography.fontFamily)
        captionStyle = TextStyle(fontSize = 9.sp, fontWeight = FontWeight.Normal, fontFamily = AppTypography.fontFamily)

        // Calling setContent on every bind replaces the previous item's composition with one for
        // the new item.
        holder.composeView.setContent {
            renderPost(value)
        }
    }

    /**
     * Draws one post. The values at the top (aspect ratio, image shape, saved flag, haptics,
     * bookmark icon) serve both layouts. The full layout stacks the image, tag row, title,
     * description and link row in one clickable column. The compact layout puts the texts in a
     * weighted column with an 80.dp image to their right.
     */
    @Composable
    fun renderPost(value: AMSPostListValue) {
        // toAspectRatio and toImageShape turn the item's settings into the ratio and the clip
        // shape. These size the image and, in the full layout, clip the whole card.
        val aspectRatio = toAspectRatio(value.imageRatio)
        val imageShape = toImageShape(value.imageShapeType, aspectRatio)
        // Starts from the item's saved flag. A bookmark tap flips it at once, before the callback
        // reports the result.
        var savedState by rememberSaveable { mutableStateOf(value.isSavedSelectedKey) }
        // Runs when the row first composes and again whenever isBookmarkedKey changes, copying the
        // model's saved flag back into the local state.
        LaunchedEffect(value.isBookmarkedKey) {
            savedState = value.isSavedSelectedKey
        }
        // Read here so the click lambdas below can trigger a long-press vibration without
        // composable access.
        val hapticFeedback = LocalHapticFeedback.current
        // The selected icon shows only when both savedState and isBookmarkedKey are true. If
        // isBookmarkedKey is false, the icon stays unselected whatever savedState holds.
        val bookmarkIcon = if (savedState && value.isBookmarkedKey) R.drawable.nc_bookmark_select else R.drawable.nc_bookmark_unselect

        if (showFullLayout) {
            // The image is loaded from value.postImage, and the theme placeholder is drawn on
            // error.
            val painter = rememberAsyncImagePainter(
                model = value.postImage,
                error = painterResource(ThemeColors.placeholderImage())
            )

            // Estimated height of the text block, measured once for the first bound item
            val titleHeight = calculateCellHeight(subtitleStyle, 2, 300.dp) + 10.dp
            // Each block adds its measured height plus spacing only when that block is shown. For
            // example, with showImage false this term is 0.dp.
            val imageBadgeHeight = if (value.showImage) calculateCellHeight(bodyStyle, 3, 300.dp) + 8.dp else 0.dp
            val imagePostHeadHeight = if (value.showTags) calculateCellHeight(captionStyle, 1, 300.dp) + 8.dp else 0.dp
            // Uses the same condition as the link row below, which is drawn when showLinks or
            // showFeatured is true.
            val linkBadgeHeight = if (!value.showLinks && !value.showFeatured) {
                0.dp
            } else {
                calculateCellHeight(captionStyle, 1, 300.dp) + 8.dp
            }

            // Worked example: with showImage, showTags, showLinks and showFeatured all false, the
            // sum is titleHeight alone, which is the two-line subtitle height plus 10.dp. That
            // value then serves as the minimum for every later row.
            if (cellHeight == 0.dp) {
                cellHeight = titleHeight + imageBadgeHeight + imagePostHeadHeight + linkBadgeHeight
            }

            // Logs the current estimate on every composition of a full-layout row.
            logDebug("Base Library", "Cell Hieight $cellHeight ")

            Box {
                // The column is clipped to the image shape and is clickable as a whole, so a tap
                // anywhere on the image or the texts calls onItemClick.
                Column(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .wrapContentHeight()
                        .clip(imageShape)
                        .clickable {
                            onItemClick(value)
                        }
                ) {
                    // The box paints imageBackground in the image shape behind the picture, and
                    // aspectRatio derives the box height from its width.
                    Box(
                        modifier = Modifier
                            .background(AppColors.imageBackground(), imageShape)
                            .aspectRatio(aspectRatio)
                            .align(Alignment.CenterHorizontally)
                    ) {
                        // The image is clipped to the same shape as its box, so the card corners
                        // stay consistent.
                        val imageModifier = Modifier
                            .aspectRatio(aspectRatio)
                            .clip(imageShape)
                            .align(Alignment.Center)
                            .fillMaxWidth()
                        // While the painter is still loading, the image area gets the shimmer
                        // effect. Once the painter reaches success or error, the image is drawn
                        // without it.
                        val imageBoxModifier = if (painter.state is AsyncImagePainter.State.Loading) {
                            imageModifier.shimmerEffect()
                        } else {
                            imageModifier.padding(0.dp)
                            imageModifier.background(Color.Transparent)
                        }
                        // Crop fills the box and cuts off the overflow; Fit keeps the whole image
                        // inside the box.
                        val contentScale = if (value.cropImage) ContentScale.Crop else ContentScale.Fit
                        Image(
                            painter = painter,
                            contentDescription = "",
                            modifier = imageBoxModifier,
                            contentScale = contentScale
                        )

                        // A round white bookmark button in the top end corner of the image, drawn
                        // only when showBookmark is set.
                        if (value.showBookmark) {
                            Box(
                                modifier = Modifier
                                    .padding(6.dp)
                                    .background(Color.White, CircleShape)
                                    .align(Alignment.TopEnd)
                                    .clickable {
                                        // Logged in means the boolean "isLoggedIn" in the
                                        // "CMS_SHARED_PREFERENCES" file, read as false when
                                        // absent. When logged in, the model flag and the local
                                        // state are flipped first, so the icon changes at once.
                                        // onBookmarkClick then gets the new state and the post id,
                                        // and its callback writes the final result to both. When
                                        // not logged in, only onLoginRequired is called and
                                        // nothing is toggled.
                                        if (context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false)) {
                                            value.isSavedSelectedKey = !value.isSavedSelectedKey
                                            savedState = !savedState
                                            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                                            onBookmarkClick(savedState, value.postId.toString()) { isSaved ->
                                                savedState = isSaved
                                                value.isSavedSelectedKey = isSaved
                                            }
                                        } else {
                                            onLoginRequired(true)
                                        }
                                    }
                            ) {
                                Image(
                                    painter = painterResource(bookmarkIcon),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .padding(6.dp)
                                        .width(8.dp)
                                        .height(10.dp)
                                        .align(Alignment.TopEnd)
                                )
                            }
                        }
                    }

                    // heightIn keeps the text area at least cellHeight tall, so rows that show
                    // fewer blocks still reach the height measured for the first row.
                    Column(modifier = Modifier.heightIn(min = cellHeight)) {
                        if (value.showTags) {
                            Row(modifier = Modifier.padding(start = 10.dp, top = 10.dp, end = 6.dp, bottom = 0.dp)) {
                                if (value.showTagImage) {
                                    // The tag painter is created with a null model.
                                    val tagPainter = rememberAsyncImagePainter(model = null)
                                    val tagImageModifier = Modifier
                                        .padding(start = 0.dp, top = 0.dp, end = 6.dp, bottom = 0.dp)
                                        .background(tintColor, CircleShape)
                                        .align(Alignment.CenterVertically)
                                        .clip(CircleShape)
                                    // In the error state the circle gets the tint background;
                                    // otherwise a white background is layered on top of the tint
                                    // set above.
                                    val tagBoxModifier = if (tagPainter.state is AsyncImagePainter.State.Error) {
                                        tagImageModifier.background(tintColor, CircleShape)
                                    } else {
                                        tagImageModifier.background(Color.White)
                                    }
                                    Image(
                                        painter = tagPainter,
                                        contentDescription = null,
                                        modifier = tagBoxModifier.size(16.dp)
                                    )
                                }
                                // The tag text appears only when tagName is neither null nor
                                // empty.
                                if (!value.tagName.isNullOrEmpty()) {
                                    Text(
                                        text = value.tagName ?: "",
                                        modifier = Modifier
                                            .padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp)
                                            .align(Alignment.CenterVertically),
                                        color = captionColor,
                                        style = captionStyle
                                    )
                                }
                            }
                        }

                        // Starts from titleText when the model already holds one, otherwise from
                        // title with its markup removed.
                        var titleState by rememberSaveable {
                            mutableStateOf(value.titleText ?: stripHtml(value.title.toString()))
                        }
                        // When translatedTitle is null or empty, translate is called with the
                        // stripped titleValue. Its result is written both to the local state and
                        // to titleText, so the next bind of this item starts from the translated
                        // text.
                        if (value.translatedTitle.isNullOrEmpty()) {
                            TextConverter.translate(stripHtml(value.titleValue.toString())) {
                                titleState = it
                                value.titleText = it
                            }
                        }
                        Text(
                            text = titleState,
                            modifier = Modifier.padding(start = 10.dp, top = 8.dp, end = 10.dp, bottom = 6.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = subtitleStyle
                        )

                        // In this layout only img tags are removed before cleanHtml; bracketed
                        // shortcodes are kept, unlike in the compact layout.
                        val imgRegex = Regex("<img[^>]+>")
                        // excerpt takes priority, and content is used only when excerpt is null or
                        // empty. If both are empty, no description block is drawn.
                        var description = value.excerpt ?: ""
                        if (description.isEmpty()) {
                            description = value.content ?: ""
                        }
                        logDebug("ValueOfTextValue", description)
                        if (description.isNotEmpty()) {
                            val cleanedDescription = cleanHtml(imgRegex.replace(description, ""))
                            // Starts from the cached descriptionText when the model has one,
                            // otherwise from the cleaned text.
                            var descriptionState by rememberSaveable {
                                mutableStateOf(value.descriptionText ?: cleanedDescription)
                            }
                            logDebug("ValueOfDescTextValue", descriptionState)
                            // Follows the same pattern as the title: the translation result goes
                            // to the local state and to descriptionText.
                            if (value.translatedDescription.isNullOrEmpty()) {
                                TextConverter.translate(cleanedDescription) {
                                    descriptionState = it
                                    value.descriptionText = it
                                }
                            }
                            Text(
                                text = descriptionState,
                                modifier = Modifier.padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 8.dp),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 3,
                                style = bodyStyle
                            )
                        }

                        // Link text and the featured icon share one row, shown when either flag is
                        // set; its height was counted by linkBadgeHeight above.
                        if (value.showLinks || value.showFeatured) {
                            Row(modifier = Modifier.padding(start = 10.dp, top = 0.dp, end = 0.dp, bottom = 14.dp)) {
                                if (value.showLinks) {
                                    Text(
                                        text = value.linkText ?: "",
                                        modifier = Modifier
                                            .padding(start = 0.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)
                                            .align(Alignment.CenterVertically),
                                        color = linkColor,
                                        style = captionStyle
                                    )
                                }
                                // In this layout the featured icon is tinted with iconTint.
                                if (value.showFeatured) {
                                    Image(
                                        painter = painterResource(R.drawable.nc_featured),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .width(10.dp)
                                            .height(9.5.dp),
                                        colorFilter = ColorFilter.tint(iconTint)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Compact card, where modifier order matters. The bottom padding sits outside the
            // background and border, leaving a 10.dp gap between cards. The 14.dp padding comes
            // after the border, so the content is inset inside it. The clickable follows that
            // padding, so it applies to the inset area.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)
                    .background(backgroundColor, RoundedCornerShape(10.dp))
                    .border(1.dp, dividerColor, RoundedCornerShape(10.dp))
                    .clip(RoundedCornerShape(10.dp))
                    .padding(14.dp)
                    .clickable {
                        onItemClick(value)
                    }
            ) {
                Row(
                    modifier = Modifier
                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        .background(backgroundColor, RoundedCornerShape(10.dp))
                        .align(Alignment.Center)
                ) {
                    // weight(1f) gives the text column all the width the image on the right does
                    // not take.
                    Column(
                        modifier = Modifier
                            .padding(start = 0.dp, top = 0.dp, end = 14.dp, bottom = 0.dp)
                            .weight(1f)
                    ) {
                        // Starts from the cached titleText, and translation writes back to it
                        // exactly as in the full layout.
                        var titleState by rememberSaveable {
                            mutableStateOf(value.titleText ?: stripHtml(value.title.toString()))
                        }
                        if (value.translatedTitle.isNullOrEmpty()) {
                            TextConverter.translate(stripHtml(value.titleValue.toString())) {
                                titleState = it
                                value.titleText = it
                            }
                        }
                        Text(
                            text = titleState,
                            modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 6.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = titleStyle
                        )

                        // The description block is entered only when content or excerpt is
                        // non-empty; excerpt is preferred, as in the full layout.
                        if (!value.content.isNullOrEmpty() || !value.excerpt.isNullOrEmpty()) {
                            var description = value.excerpt ?: ""
                            if (description.isEmpty()) {
                                description = value.content ?: ""
                            }
                            logDebug("valueOfItemDesc", value.excerpt.toString())
                            // Drops shortcodes in square brackets and inline images
                            val shortcodeRegex = Regex("\\[(.*?)]")
                            val imgRegex = Regex("<img[^>]+>")
                            // The non-greedy pattern matches each bracket pair separately. For
                            // example, "Intro [gallery ids=1] text <img src=x>" becomes "Intro
                            // text " before cleanHtml.
                            val withoutShortcodes = shortcodeRegex.replace(description, "")
                            val withoutImages = imgRegex.replace(withoutShortcodes, "")
                            val cleanedDescription = cleanHtml(withoutImages)
                            logDebug("ValueOfTextValue", cleanedDescription)
                            var descriptionState by rememberSaveable {
                                mutableStateOf(value.descriptionText ?: cleanedDescription)
                            }
                            logDebug("ValueOfDescTextValue", descriptionState)
                            // Translation is requested even when the cleaned text is empty; only
                            // the Text below is skipped in that case.
                            if (value.translatedDescription.isNullOrEmpty()) {
                                TextConverter.translate(cleanedDescription) {
                                    descriptionState = it
                                    value.descriptionText = it
                                }
                            }
                            // The description Text is drawn only when cleanedDescription is
                            // non-empty.
                            if (cleanedDescription.isNotEmpty()) {
                                Text(
                                    text = descriptionState,
                                    modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 3,
                                    style = bodyStyle
                                )
                            }
                        }

                        // Bottom row of the compact card: tag image, tag name, separator dot, link
                        // text and featured icon, each controlled by its own flags.
                        Row(modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)) {
                            if (value.showTags) {
                                if (value.showTagImage) {
                                    val tagPainter = rememberAsyncImagePainter(model = null)
                                    val tagImageModifier = Modifier
                                        .padding(start = 0.dp, top = 0.dp, end = 6.dp, bottom = 0.dp)
                                        .size(16.dp)
                                        .background(tintColor, CircleShape)
                                        .clip(CircleShape)
                                    // In the error state the circle keeps the tint background;
                                    // otherwise a transparent background is added, so the tint set
                                    // above shows through.
                                    val tagBoxModifier = if (tagPainter.state is AsyncImagePainter.State.Error) {
                                        tagImageModifier.background(tintColor, CircleShape)
                                    } else {
                                        tagImageModifier.background(Color.Transparent)
                                    }
                                    Image(
                                        painter = tagPainter,
                                        contentDescription = null,
                                        modifier = tagBoxModifier.align(Alignment.CenterVertically)
                                    )
                                }
                                if (!value.tagName.isNullOrEmpty()) {
                                    Text(
                                        text = value.tagName ?: "",
                                        modifier = Modifier
                                            .padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp)
                                            .align(Alignment.CenterVertically),
                                        color = captionColor,
                                        style = captionStyle
                                    )
                                    // The dot appears only when a tag name is shown and a
                                    // non-empty link follows it.
                                    if (value.showLinks && !value.linkText.isNullOrEmpty()) {
                                        // Dot separator between tag and link text
                                        Box(
                                            modifier = Modifier
                                                .padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp)
                                                .size(3.dp)
                                                .background(tintColor, CircleShape)
                                                .align(Alignment.CenterVertically)
                                        )
                                    }
                                }
                            }

                            if (value.showLinks && !value.linkText.isNullOrEmpty()) {
                                // linkState uses remember, not rememberSaveable, and the
                                // translation is not written back to the model, so each new
                                // composition starts from the raw linkText.
                                var linkState by remember { mutableStateOf(value.linkText ?: "") }
                                // translate is called on every composition of this row, and its
                                // result replaces the shown link text.
                                TextConverter.translate(value.linkText ?: "") {
                                    linkState = it
                                }
                                Text(
                                    text = linkState,
                                    modifier = Modifier
                                        .padding(start = 0.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)
                                        .align(Alignment.CenterVertically),
                                    color = linkColor,
                                    style = captionStyle
                                )
                            }

                            // Unlike the full layout, this icon has no color filter and keeps the
                            // drawable's own colors.
                            if (value.showFeatured) {
                                Image(
                                    painter = painterResource(R.drawable.nc_featured),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .width(10.dp)
                                        .align(Alignment.CenterVertically)
                                        .height(9.5.dp)
                                )
                            }
                        }
                    }

                    // The image column on the right; TopEnd alignment places the bookmark button
                    // over the image's corner.
                    Box(contentAlignment = Alignment.TopEnd) {
                        // The theme placeholder is used both while loading and on error, so this
                        // layout has no shimmer.
                        val painter = rememberAsyncImagePainter(
                            model = value.postImage,
                            placeholder = painterResource(ThemeColors.placeholderImage()),
                            error = painterResource(ThemeColors.placeholderImage())
                        )
                        val contentScale = if (value.cropImage) ContentScale.Crop else ContentScale.Fit
                        // Width is fixed at 80.dp and aspectRatio derives the height, e.g. a ratio
                        // of 1.6 gives 80 / 1.6 = 50.dp tall.
                        Image(
                            painter = painter,
                            contentDescription = "",
                            modifier = Modifier
                                .width(80.dp)
                                .align(Alignment.TopEnd)
                                .clip(imageShape)
                                .aspectRatio(aspectRatio)
                                .align(Alignment.TopEnd),
                            contentScale = contentScale
                        )
                        // Same bookmark behavior as in the full layout: a login check, an
                        // optimistic toggle with haptics, then the callback sets the final state.
                        if (value.showBookmark) {
                            Box(
                                modifier = Modifier
                                    .padding(6.dp)
                                    .background(Color.White, CircleShape)
                                    .align(Alignment.TopEnd)
                                    .clickable {
                                        // Same preference check as in the full layout; the toggle
                                        // is skipped and only onLoginRequired runs when the flag
                                        // is false or absent.
                                        if (context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false)) {
                                            value.isSavedSelectedKey = !value.isSavedSelectedKey
                                            savedState = !savedState
                                            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                                            onBookmarkClick(savedState, value.postId.toString()) { isSaved ->
                                                savedState = isSaved
                                                value.isSavedSelectedKey = isSaved
                                            }
                                        } else {
                                            onLoginRequired(true)
                                        }
                                    }
                            ) {
                                Image(
                                    painter = painterResource(bookmarkIcon),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .padding(6.dp)
                                        .width(8.dp)
                                        .height(10.dp)
                                        .align(Alignment.TopEnd)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every tag and the literal &nbsp; without adding a space, e.g. "<b>Hi</b>&nbsp;there"
     * becomes "Hithere".
     */
    fun stripHtml(html: String): String {
        return html.replace(Regex("<[^>]+>|&nbsp;"), "")
    }

    /**
     * Lets the paging adapter match old and new rows when pages change.
     */
    object PostDiffCallback : DiffUtil.ItemCallback<AMSPostListValue>() {
        override fun areItemsTheSame(oldItem: AMSPostListValue, newItem: AMSPostListValue): Boolean {
            // The same postId marks the same row, so a change is shown as an update rather than as
            // a removal plus an insertion.
            return oldItem.postId == newItem.postId
        }

        override fun areContentsTheSame(oldItem: AMSPostListValue, newItem: AMSPostListValue): Boolean {
            // Relies on the equals of AMSPostListValue to decide whether a matched row needs a
            // rebind.
            return oldItem == newItem
        }
    }

    /**
     * The height helper lives here so it needs no adapter instance; renderPost calls it for each
     * text block in the full layout.
     */
    companion object {
        // Height of a text block of the given number of lines rendered in the given style and width
        @Composable
        fun calculateCellHeight(style: TextStyle, maxLines: Int, width: Dp): Dp {
            // rememberTextMeasurer keeps one measurer for the caller across recompositions.
            val textMeasurer = rememberTextMeasurer()
            val density = LocalDensity.current
            // One short sample line per allowed line, e.g. maxLines 3 gives "XXXX\nXXXX\nXXXX", so
            // the measured height equals three line heights in the given style.
            val sampleText = List(maxLines) { "XXXX" }.joinToString("\n")
            // The width is converted from dp to whole pixels through the current density, e.g.
            // 300.dp at density 2.0 is 600 px.
            val result = textMeasurer.measure(
                text = AnnotatedString(sampleText),
                style = style,
                maxLines = maxLines,
                constraints = Constraints(maxWidth = with(density) { width.toPx().toInt() })
            )
            // The pixel height is converted back to dp, e.g. 40 px at density 2.0 gives 20.dp.
            return with(density) { result.size.height.toDp() }
        }
    }
}
