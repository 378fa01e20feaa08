/*
 * Turns paged product records into RecyclerView rows whose content is drawn with Jetpack Compose.
 * Each row is either a tall card with a swipeable image pager or a horizontal row with one
 * thumbnail, and wideLayout picks one of the two for the whole adapter. PagingDataAdapter compares
 * items through ProductDiffCallback, and each bind hands the item to renderProduct. renderProduct
 * calls the private helpers to decide cart eligibility and to build the discount tag, price and
 * review-count strings. Colours and text styles are fixed once, when the adapter is constructed.
 * Every user action goes out through dispatchAction to the ActionHandler with an integer code, and
 * local Compose state shows a new wishlist or cart quantity at once until the paged data reports
 * it.
 */
package products

import android.content.Context
import android.text.Html
import android.view.ViewGroup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.velrivo.android.R
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState

import app.logging.AppLogger
import postlist.ActionHandler
import postlist.PostListValue
import app.theme.ThemeHelper.ThemeMode
import app.theme.ErrorDialogHelper as TextTranslator
import app.theme.ThemeColors
import app.theme.shimmerEffect

/**
 * wideLayout picks the card layout for every row of this adapter, and actions receives each card
 * tap, wishlist toggle and cart change. The superclass receives ProductDiffCallback and uses it to
 * work out which rows changed when new paged data is submitted.
 */
class ProductListAdapter(
    context: Context,
    private val wideLayout: Boolean,
    private val actions: ActionHandler
) : PagingDataAdapter<PostListValue, ProductListAdapter.ProductViewHolder>(
    ProductListAdapter.ProductDiffCallback
) {

    /**
     * Every colour below is picked once, at construction, by comparing ThemeColors.themeMode with
     * DARK; any other mode takes the light entry, so a later mode change only shows in a newly
     * built adapter. titleColor fills the compact row card's background.
     */
    private val titleColor = if (ThemeColors.themeMode == ThemeMode.DARK) {
        ThemeColors.darkSurface
    } else {
        ThemeColors.lightSurface
    }
    /**
     * Title text colour in the compact row layout.
     */
    private val priceColor = if (ThemeColors.themeMode == ThemeMode.DARK) {
        ThemeColors.darkText
    } else {
        ThemeColors.lightPrimaryText
    }
    /**
     * Title text colour in the wide card.
     */
    private val subtitleColor = if (ThemeColors.themeMode == ThemeMode.DARK) {
        ThemeColors.darkText
    } else {
        ThemeColors.lightText
    }
    /**
     * Colour of the struck-through regular price in both layouts.
     */
    private val badgeColor = if (ThemeColors.themeMode == ThemeMode.DARK) {
        ThemeColors.darkMutedText
    } else {
        ThemeColors.lightMutedText
    }
    /**
     * Colour of the main price line in both layouts.
     */
    private val stockColor = if (ThemeColors.themeMode == ThemeMode.DARK) {
        ThemeColors.darkText
    } else {
        ThemeColors.lightText
    }
    /**
     * Used for the rating number and the review count in both layouts.
     */
    private val discountColor = if (ThemeColors.themeMode == ThemeMode.DARK) {
        ThemeColors.darkAccent
    } else {
        ThemeColors.lightAccent
    }
    /**
     * Used for the cart button borders and to tint the plus and minus icons in both layouts.
     */
    private val oldPriceColor = if (ThemeColors.themeMode == ThemeMode.DARK) {
        ThemeColors.darkAccent
    } else {
        ThemeColors.lightText
    }
    /**
     * Text colour of the editable digits in the cart stepper.
     */
    private val cardColor = if (ThemeColors.themeMode == ThemeMode.DARK) {
        ThemeColors.darkText
    } else {
        ThemeColors.lightPrimaryText
    }
    /**
     * Fetched once from ThemeColors.imageBackground() rather than switched on themeMode here; it
     * backs the wide card, the image areas and the compact row's inner Row.
     */
    private val dividerColor = ThemeColors.imageBackground()
    /**
     * Outline drawn around each compact row card.
     */
    private val borderColor = if (ThemeColors.themeMode == ThemeMode.DARK) {
        ThemeColors.darkBorder
    } else {
        ThemeColors.lightBorder
    }
    /**
     * Built once per adapter. The Typography slots serve only as named sizes: h6 for titles
     * (12sp), h1 for the main price (10sp), h2 for rating and review count (10sp), h3 for the
     * quantity digits (12sp) and h4 for the struck price, stock status and discount label (9sp).
     */
    private val textStyles = run {
        // Normal, Light and Medium all map to the regular font file and SemiBold to the bold one,
        // so every weight requested from this family is drawn from one of these two files.
        val family = FontFamily(
            Font(R.font.axiforma_regular, FontWeight.Normal),
            Font(R.font.axiforma_regular, FontWeight.Light),
            Font(R.font.axiforma_regular, FontWeight.Medium),
            Font(R.font.axiforma_bold, FontWeight.SemiBold)
        )
        Typography(
            h1 = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Bold, fontFamily = family),
            h2 = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Medium, fontFamily = family),
            h3 = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = family
            ),
            h4 = TextStyle(
                fontSize = 9.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = family
            ),
            h5 = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.SemiBold, fontFamily = family),
            h6 = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = family)
        )
    }

    /**
     * Holds only the ComposeView; all content is set on bind, so the holder keeps no per-item
     * fields of its own.
     */
    class ProductViewHolder(val composeView: ComposeView) :
        RecyclerView.ViewHolder(composeView)

    /**
     * Each holder gets a new, empty ComposeView built with the parent's context; viewType is not
     * consulted because every row is built the same way.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val context = parent.context
        return ProductViewHolder(
            ComposeView(context)
        )
    }

    /**
     * getItem returns the record PagingDataAdapter holds at this position, and that record is the
     * only input renderProduct receives.
     */
    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val item = getItem(position) as PostListValue
        // Calling setContent again on a reused ComposeView replaces the composable it shows. That
        // is why the remember calls in renderProduct are keyed on item fields wherever a value
        // must restart for a different item.
        holder.composeView.setContent {
            renderProduct(item)
        }
    }

    /**
     * Two records count as the same row when their ids match, and that row is redrawn only when
     * the records are unequal.
     */
    object ProductDiffCallback : DiffUtil.ItemCallback<PostListValue>() {
        override fun areItemsTheSame(oldItem: PostListValue, newItem: PostListValue): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * PostListValue supports copy(), so it is a data class and == compares every
         * primary-constructor property; a change to any one of them, such as cartQuantity or
         * isInWishlist, rebinds the row.
         */
        override fun areContentsTheSame(oldItem: PostListValue, newItem: PostListValue): Boolean {
            return oldItem == newItem
        }
    }

    // Position dots of the image pager
    @Composable
    private fun drawPagerDots(
        totalImages: Int,
        selectedIndex: Int,
        activeDotColor: Color,
        inactiveDotColor: Color
    ) {
        // Lays out one dot per image, centred across the full width. Each dot is 5.5dp with 4dp
        // padding on every side, so it takes 13.5dp; five images need 67.5dp.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Center
        ) {
            // With totalImages 3 and selectedIndex 1, dots 0 and 2 get inactiveDotColor and the
            // middle dot gets activeDotColor. A selectedIndex outside 0 until totalImages leaves
            // every dot inactive, and 0 images draws nothing.
            items(totalImages) { index ->
                val selected = index == selectedIndex
                Box(
                    modifier = Modifier
                        .padding(horizontal = 4.dp, vertical = 4.dp)
                        .size(5.5.dp)
                        .background(
                            if (selected) activeDotColor else inactiveDotColor,
                            CircleShape
                        )
                )
            }
        }
    }

    /**
     * All conditions must hold for the add button or stepper to appear: stockQuantity not zero,
     * status not the literal "Out of stock", type exactly "simple", purchasable set and no
     * options. So a product of any other type, or one with hasOptions, never gets the cart control
     * even when in stock.
     */
    private fun canAddToCart(item: PostListValue): Boolean {
        return item.stockQuantity != 0 && item.stockStatus != "Out of stock" && item.type.isNullOrEmpty().not() && item.type == "simple" && item.purchasable && !item.hasOptions
    }

    // Returns the discount tag's background colour, text colour and label
    private fun buildDiscountTag(item: PostListValue): Triple<String, String, String> {
        // All three start empty, and that is what a product without showDiscount returns; callers
        // draw the tag only when all three are non-empty.
        var offTag = ""
        var priceText = ""
        var perText = ""

        if (item.showDiscount) {
            offTag = item.discountBackgroundColor
            priceText = "%"

            // Display type 0 always shows the bare "%" label. Any other type shows the percentage
            // when it is present and not zero: discountPercentage "25" gives "25%", while "" or
            // "0" falls back to "%".
            if (item.discountDisplayType == 0) {
                perText = item.discountTextColor
            } else {
                if (item.discountPercentage.isNotEmpty() && item.discountPercentage.toInt() != 0) {
                    perText = item.discountTextColor
                    priceText = "${item.discountPercentage}%"
                } else {
                    perText = item.discountTextColor
                }
            }
        }

        // The order is background colour, text colour, label. A shown label is never empty, so
        // whether the tag appears depends on the two colour strings from the item being non-empty.
        return Triple(offTag, perText, priceText)
    }

    /**
     * Returns (first, second). With no sale text, first is the regular price and second is empty.
     * With sale text, a sale price that parses to a non-zero number and onSale set, first is the
     * regular price (drawn struck) and second is the sale text. Otherwise first is the sale text
     * alone. Callers show second as the main price whenever it is non-empty.
     */
    private fun buildPriceLabels(item: PostListValue): Pair<String, String> {
        // A salePrice that does not parse as a number counts as 0, which sends an item with sale
        // text to the single-price branch.
        val actualPrice = item.salePrice.toFloatOrNull() ?: 0f
        val discountedValue = item.regularPriceText
        val compareValue = item.salePriceText
        var priceHtml = Html.fromHtml("", 63)
        var discountHtml = Html.fromHtml("", 63)

        // Example: regularPriceText "10" with empty sale text gives ("10", ""). If both texts are
        // empty, both results are empty and the caller draws an empty price line.
        if (item.salePriceText.isNullOrEmpty()) {
            if (item.regularPriceText.isNotEmpty()) {
                priceHtml =
                    Html.fromHtml("<font color='#000000'>$discountedValue</font>", 63)
            }
        } else {
            // Example: salePrice "8", onSale true, regularPriceText "10", salePriceText "8" gives
            // first "10" and second holding "8", so 8 is drawn as the main price and 10 struck
            // through.
            if (actualPrice != 0f && item.onSale) {
                priceHtml =
                    Html.fromHtml("<s><font color='#a1a1a1'>$discountedValue</font></s>", 63)
                discountHtml =
                    Html.fromHtml("<font color='#000000'> $compareValue</font>", 63)
            } else {
                // Reached when the sale price is zero or unparseable, or when onSale is false; the
                // sale text then stands alone as the only price.
                priceHtml = Html.fromHtml("<font color='#000000'> $compareValue</font>", 63)
            }
        }

        // The already plain text is parsed a second time, so entities escaped twice decode fully.
        // For example "&amp;amp;" becomes "&amp;" and then "&". The font colour tags never survive
        // toString(); the price colours come from the Text calls that show these strings.
        return Pair(
            Html.fromHtml(priceHtml.toString(), 63).toString(),
            Html.fromHtml(discountHtml.toString(), 63).toString()
        )
    }

    /**
     * The Boolean is true whenever showReviewCount is set; the callers here read only the string.
     * Example: reviewCount 12 gives "(12)". With showReviewCount false the label is empty, and the
     * Text that shows it draws nothing.
     */
    private fun buildReviewCountLabel(item: PostListValue): Pair<Boolean, String> {
        if (!item.showReviewCount) return Pair(false, "")

        return if (item.reviewCount.toString().isNotEmpty()) {
            Pair(true, "(${item.reviewCount})")
        } else {
            Pair(true, "")
        }
    }

    /**
     * Single exit for user actions. The codes passed in this class are 0 for a card tap, 1 for the
     * first add to cart, 2 for a stepper change with a copy carrying the new cartQuantity, and 3
     * for a wishlist toggle.
     */
    private fun dispatchAction(item: PostListValue, action: Int) {
        actions.onItemAction(item, action)
    }

    /**
     * Draws one product. wideLayout picks either a vertical card (image pager on top, text below)
     * or a horizontal row (124dp thumbnail left, text right). Both branches build the same pieces
     * from the helpers: a translated title, rating, prices, discount tag, stock status, wishlist
     * heart and cart control. Both keep quantity and wishlist state locally between data updates.
     */
    @OptIn(ExperimentalPagerApi::class)
    @Composable
    fun renderProduct(item: PostListValue) {
        if (wideLayout) {
            val haptic = LocalHapticFeedback.current
            // Aspect ratio is given as "width:height"
            var imageWidthRatio = "1"
            var imageHeightRatio = "1"

            // Example: "4:3" gives 4f / 3f, about 1.33, so a 300dp-wide image is 225dp tall. With
            // no ratio both parts stay "1" and the images are square.
            if (item.imageAspectRatio.isNullOrEmpty().not()) {
                imageWidthRatio = item.imageAspectRatio.split(":")[0] ?: "1"
                imageHeightRatio = item.imageAspectRatio.split(":")[1] ?: "1"
            }

            // Keyed on item.cartQuantity, so when the data reports 2 after 1 the state is rebuilt
            // holding 2; between reports, add and stepper taps change only this local copy.
            val quantity = remember(item.cartQuantity) { mutableStateOf(item.cartQuantity) }

            // This runs when the data reports a new quantity: a 0 from the data clears the local
            // count, while a local 1 set by the add button stays until the data catches up.
            LaunchedEffect(item.cartQuantity) {
                if (item.cartQuantity == 0) {
                    quantity.value = 0
                }
            }

            // Only the exact style "soft_corner" rounds the corners, to 10dp; every other value
            // gives square corners. The same radius clips the card, the image area and the images.
            val cornerRadius = if (item.cornerStyle == "soft_corner") {
                10.dp
            } else {
                0.dp
            }

            // clip comes before clickable, so the press ripple is drawn inside the rounded shape.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(cornerRadius))
                    .clickable {
                        // A tap anywhere on the card that no inner clickable takes sends code 0
                        // with the item as bound.
                        dispatchAction(item, 0)
                    }
                    .background(
                        color = dividerColor,
                        shape = RoundedCornerShape(cornerRadius)
                    )
            ) {
                // Box stacks its children in order, so the discount tag, stock label and cart
                // control declared after this Column are drawn over the image and text.
                Box {
                    Column {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .background(
                                    color = dividerColor,
                                    shape = RoundedCornerShape(cornerRadius)
                                )
                        ) {
                            // initialPage only applies when the pager state is first created; a
                            // later change of selectedImageIndex does not move the pager.
                            val pagerState = rememberPagerState(initialPage = item.selectedImageIndex)

                            if (item.images != null && item.images.size > 0) {
                                // Remembered from the first image at first composition; it only
                                // serves as the getOrElse fallback below for a page outside the
                                // list.
                                val selectedImage = remember { mutableStateOf(item.images[0]) }
                                // One page per image. Swiping changes pagerState.currentPage,
                                // which the dots below read. Crop fills the ratio box and may cut
                                // edges, while Fit shows the whole image inside it.
                                HorizontalPager(
                                    count = item.images.size,
                                    state = pagerState
                                ) { page ->
                                    Image(
                                        painter = rememberAsyncImagePainter(
                                            item.images.getOrElse(page) { selectedImage.value }
                                        ),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .aspectRatio(imageWidthRatio.toFloat() / imageHeightRatio.toFloat())
                                            .clip(RoundedCornerShape(cornerRadius)),
                                        contentScale = if (item.cropImage) {
                                            ContentScale.Crop
                                        } else {
                                            ContentScale.Fit
                                        }
                                    )
                                }
                            } else {
                                // With no images, a placeholder fills the same ratio box, scaled
                                // with Crop or Inside; Inside never enlarges the placeholder
                                // beyond its own size.
                                val contentScale = if (item.cropImage) {
                                    ContentScale.Crop
                                } else {
                                    ContentScale.Inside
                                }
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .aspectRatio(imageWidthRatio.toFloat() / imageHeightRatio.toFloat())
                                        .clip(RoundedCornerShape(cornerRadius))
                                ) {
                                    Image(
                                        painter = rememberAsyncImagePainter(ThemeColors.placeholderImage()),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .align(Alignment.TopCenter),
                                        contentScale = contentScale
                                    )
                                }
                            }

                            if (item.showWishlist) {
                                // Local toggle, reset to the data's value whenever
                                // item.isInWishlist changes.
                                var isWishListed by remember(item.isInWishlist) {
                                    mutableStateOf(item.isInWishlist)
                                }
                                // The red heart needs both the local flag and the data flag. Data
                                // true, then a tap: local is false and the plain heart shows at
                                // once. Data false, then a tap: local is true but the heart stays
                                // plain until the data reports true, which also rebuilds the local
                                // flag as true.
                                val currentWishListStatus by remember(isWishListed, item.isInWishlist) {
                                    derivedStateOf {
                                        if (isWishListed && item.isInWishlist) {
                                            R.drawable.ic_heart_red
                                        } else {
                                            R.drawable.ic_heart
                                        }
                                    }
                                }

                                AppLogger.log(
                                    item.title + " ::",
                                    "${item.isInWishlist} ------------ currentWishListStatus $isWishListed"
                                )

                                // size comes before padding and clickable, so the 42dp box leaves
                                // a 30dp touch area inside 6dp margins at the image's bottom-end
                                // corner, holding a 22dp icon.
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.BottomEnd)
                                        .size(42.dp)
                                        .padding(6.dp)
                                        .clickable {
                                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                            // The local flag flips before dispatch so the icon
                                            // reacts at once; code 3 goes out with the item as
                                            // bound, whose isInWishlist still holds the old value.
                                            isWishListed = !isWishListed
                                            dispatchAction(item, 3)
                                        }
                                ) {
                                    Image(
                                        painter = painterResource(currentWishListStatus),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .size(22.dp)
                                    )
                                }
                            }

                            // The dots sit across the bottom of the image area, 10dp up from its
                            // edge: white for the current page, light grey for the rest.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.BottomCenter)
                                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)
                            ) {
                                drawPagerDots(
                                    item.images.size,
                                    pagerState.currentPage,
                                    Color(255, 255, 255),
                                    Color(207, 207, 207)
                                )
                            }
                        }

                        // Prefers translatedTitle; otherwise title with HTML markup stripped. Keyed
                        // on both, so a row bound to another item starts from that item's title.
                        var titleProduct by remember(item.translatedTitle, item.title) {
                            mutableStateOf(
                                item.translatedTitle ?: (item.title?.let { Html.fromHtml(it, 0).toString() } ?: "")
                            )
                        }

                        // A translation is requested only when translatedTitle is null or empty,
                        // and the callback replaces the shown text. An empty but non-null
                        // translatedTitle shows as an empty title until that callback fires,
                        // because the elvis above falls back only on null.
                        if (item.translatedTitle.isNullOrEmpty()) {
                            TextTranslator.translate(
                                item.title?.let { Html.fromHtml(it, 0).toString() } ?: ""
                            ) { translated ->
                                titleProduct = translated
                            }
                        }

                        // minLines and maxLines are both 2, so every wide card has a two-line
                        // title block; longer titles end in an ellipsis.
                        Text(
                            text = titleProduct,
                            modifier = Modifier.padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 0.dp),
                            color = subtitleColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            minLines = 2,
                            style = textStyles.h6
                        )
                        // Rating row: optional star, rating number and review count, all drawn
                        // only when showRating is set.
                        Row(
                            modifier = Modifier.padding(
                                start = 10.dp, top = 5.7.dp, end = 10.dp, bottom = 0.dp
                            )
                        ) {
                            val statusPair = buildReviewCountLabel(item)
                            // Example: "4.5" gives 4.5 and is shown; null or "" gives 0f, and "0"
                            // parses to 0.0, so no number is drawn in either case.
                            val ratingValue = if (item.averageRating.isNullOrEmpty().not()) {
                                item.averageRating.toFloat()
                            } else {
                                0f
                            }

                            if (item.showRating) {
                                if (item.showRatingStar) {
                                    Image(
                                        painter = painterResource(R.drawable.ic_star),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .width(14.dp)
                                            .height(14.dp)
                                    )
                                }
                                // A Float prints zero as "0.0", so this check hides zero ratings
                                // while the star and review count still show.
                                if (ratingValue.toString() != "0.0" && ratingValue.toString() != "0") {
                                    Text(
                                        text = ratingValue.toString(),
                                        modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                        color = discountColor,
                                        style = textStyles.h2
                                    )
                                }

                                // Drawn even when the label is empty, which then adds only its 4dp
                                // start padding.
                                Text(
                                    text = statusPair.second,
                                    modifier = Modifier
                                        .padding(4.dp, 0.dp, 0.dp, 0.dp)
                                        .align(Alignment.CenterVertically),
                                    color = discountColor,
                                    style = textStyles.h2
                                )
                            }
                        }
                        // In this layout the two prices from buildPriceLabels stack vertically.
                        val prices = buildPriceLabels(item)

                        // With a sale, the sale price is drawn large in stockColor and the regular
                        // price struck below it in badgeColor.
                        if (prices.second.isNotEmpty()) {
                            Text(
                                text = prices.second,
                                color = stockColor,
                                modifier = Modifier.padding(start = 10.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                                style = textStyles.h1
                            )
                            Text(
                                text = prices.first,
                                color = badgeColor,
                                modifier = Modifier.padding(
                                    start = 10.dp,
                                    top = 1.3.dp,
                                    end = 0.dp,
                                    bottom = 10.dp
                                ),
                                style = textStyles.h4,
                                textDecoration = TextDecoration.LineThrough
                            )
                        } else {
                            // A single price: first goes on the main line.
                            Text(
                                text = prices.first,
                                color = stockColor,
                                modifier = Modifier.padding(start = 10.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                                style = textStyles.h1
                            )
                            // This empty struck Text still takes one h4 line plus 1.3dp and 10dp
                            // padding, so cards with and without a sale end at the same height.
                            Text(
                                text = "",
                                color = badgeColor,
                                modifier = Modifier.padding(
                                    start = 10.dp,
                                    top = 1.3.dp,
                                    end = 0.dp,
                                    bottom = 10.dp
                                ),
                                style = textStyles.h4,
                                textDecoration = TextDecoration.LineThrough
                            )
                        }
                    }

                    // quantityExtra is the tag's background colour, quantityText its text colour
                    // and quantityTag its label, as returned by buildDiscountTag.
                    val quantityLabels = buildDiscountTag(item)
                    val quantityTag = quantityLabels.third
                    val quantityText = quantityLabels.second
                    val quantityExtra = quantityLabels.first

                    // The infix and evaluates all three checks; the tag appears only when label
                    // and both colour strings are non-empty.
                    if (quantityTag.isNotEmpty() and quantityExtra.isNotEmpty() and quantityText.isNotEmpty()) {
                        // A bare "%" gets a 20dp tag and a label such as "25%" gets 30dp; anything
                        // longer ends in an ellipsis on one line.
                        val tagWidth = if (quantityTag != "%") {
                            30.dp
                        } else {
                            20.dp
                        }
                        // The item's background colour string is passed with
                        // ThemeColors.discountBackground as the other two arguments, and the
                        // result tints the tag shape.
                        val tagBackground = ThemeColors.colorFromHex(
                            ThemeColors.discountBackground,
                            ThemeColors.discountBackground,
                            quantityExtra
                        )
                        // Placed at the top-start of the stacking Box, 13dp in from the side and
                        // 27dp tall; the label sits 7.3dp below the tag's top.
                        Box(
                            modifier = Modifier
                                .padding(horizontal = 13.dp, vertical = 0.dp)
                                .height(27.dp)
                                .width(tagWidth)
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_discount_background),
                                contentDescription = "",
                                modifier = Modifier.fillMaxSize(),
                                colorFilter = ColorFilter.tint(tagBackground),
                                contentScale = ContentScale.FillBounds
                            )
                            Text(
                                text = quantityTag,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(
                                        start = 4.3.dp,
                                        top = 7.3.dp,
                                        end = 4.3.dp,
                                        bottom = 0.dp
                                    ),
                                color = ThemeColors.colorFromHex(
                                    ThemeColors.darkText,
                                    ThemeColors.darkText,
                                    quantityText
                                ),
                                style = textStyles.h4,
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }

                    // Non-empty only when showStockStatus is exactly 1 and the status text itself
                    // is non-empty.
                    val couponValue: String =
                        if (item.showStockStatus == 1 && item.stockStatus.isNotEmpty()) item.stockStatus else ""
                    // Not keyed, so its value changes only through the translate callback below.
                    var couponStateStatus by remember { mutableStateOf(couponValue) }

                    // Called on each composition of this card, including with an empty value;
                    // until the callback runs, the untranslated status is shown.
                    TextTranslator.translate(couponValue) { translated ->
                        couponStateStatus = translated
                    }

                    // The text colour (inStockText or outOfStockText) and the fill from
                    // ThemeColors.stockBackground are both chosen by inStock alone, not by the
                    // status text.
                    val couponBackground = if (item.inStock) {
                        ThemeColors.inStockText
                    } else {
                        ThemeColors.outOfStockText
                    }
                    val couponTextColor = ThemeColors.stockBackground(item.inStock)
                    // Drawn only for a non-empty status, at the top-end corner. The first padding
                    // is a 6dp margin, the background fills inside it with 3dp corners, and the
                    // second padding insets the text.
                    if (couponValue.isNotEmpty()) {
                        Text(
                            text = couponStateStatus,
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(horizontal = 6.dp, vertical = 6.dp)
                                .background(couponTextColor, RoundedCornerShape(3.dp))
                                .padding(start = 4.dp, top = 0.7.dp, end = 4.dp, bottom = 0.dp),
                            color = couponBackground,
                            style = textStyles.h4
                        )
                    }

                    // The cart control is anchored to the bottom-end of the stacking Box, over the
                    // price area, and appears only for items that canAddToCart accepts.
                    if (canAddToCart(item)) {
                        // A local quantity of 0 shows a single plus button; any other value shows
                        // the stepper.
                        if (quantity.value == 0) {
                            Box(
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .height(37.dp)
                                    .width(37.dp)
                                    .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp)
                                    .border(1.dp, oldPriceColor, RoundedCornerShape(6.dp))
                                    .clickable {
                                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                        // Set before dispatching so the stepper replaces the plus
                                        // button on the next recomposition without waiting for the
                                        // data.
                                        quantity.value = 1
                                        // Sends code 1 with the item as bound, not a copy holding
                                        // the new quantity.
                                        dispatchAction(item, 1)
                                    }
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.ic_plus),
                                    contentDescription = "",
                                    modifier = Modifier.padding(9.dp),
                                    colorFilter = ColorFilter.tint(oldPriceColor)
                                )
                            }
                        } else {
                            // 82dp wide minus the 10dp end padding leaves 72dp (27dp tall after
                            // the bottom padding) inside the border. Three weight(1f) children
                            // split that into 24dp each for minus, field and plus.
                            Box(
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .height(37.dp)
                                    .width(82.dp)
                                    .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp)
                                    .border(1.dp, oldPriceColor, RoundedCornerShape(6.dp))
                                    .clickable {
                                        // This clickable only gives haptic feedback, but it takes
                                        // taps that land between the controls, so they do not
                                        // reach the card's own click.
                                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    }
                            ) {
                                Row(
                                    modifier = Modifier.fillMaxSize()
                                ) {
                                    Image(
                                        painter = painterResource(R.drawable.ic_minus),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .weight(1f)
                                            .padding(start = 9.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)
                                            .align(Alignment.CenterVertically)
                                            .size(8.dp)
                                            .clickable {
                                                // From 1 the count reaches 0, which swaps the
                                                // stepper back to the plus button on recomposition.
                                                quantity.value = quantity.value - 1
                                                // A copy carries the new count because the bound
                                                // item still holds the old cartQuantity; going from
                                                // 3 sends cartQuantity 2.
                                                dispatchAction(item.copy(cartQuantity = quantity.value), 2)
                                            },
                                        colorFilter = ColorFilter.tint(oldPriceColor)
                                    )
                                    val focusManager = LocalFocusManager.current
                                    // This quantityText holds the digits being edited, not the
                                    // discount colour of the same name above; it is remembered
                                    // without a key.
                                    val quantityText =
                                        remember { mutableStateOf(quantity.value.toString()) }
                                    // Whenever the count changes, the field is rewritten with it
                                    // and uncommitted typing is replaced: typing "7" and then
                                    // tapping plus from 2 leaves the field showing "3".
                                    LaunchedEffect(quantity.value) {
                                        quantityText.value = quantity.value.toString()
                                    }

                                    // Edits only change the field text. On Done, a number such as
                                    // "12" becomes the count, while empty or non-numeric text
                                    // keeps the current count. Either way code 2 is sent with a
                                    // copy holding that count, and focus leaves the field.
                                    BasicTextField(
                                        value = quantityText.value,
                                        onValueChange = {
                                            quantityText.value = it
                                        },
                                        modifier = Modifier
                                            .weight(1f)
                                            .align(Alignment.CenterVertically),
                                        textStyle = textStyles.h3.copy(
                                            color = cardColor,
                                            textAlign = TextAlign.Center
                                        ),
                                        keyboardOptions = KeyboardOptions(
                                            keyboardType = KeyboardType.Number,
                                            imeAction = ImeAction.Done
                                        ),
                                        keyboardActions = KeyboardActions(
                                            onDone = {
                                                quantity.value = quantityText.value.toIntOrNull() ?: quantity.value
                                                dispatchAction(item.copy(cartQuantity = quantity.value), 2)
                                                focusManager.clearFocus()
                                            }
                                        ),
                                        singleLine = true,
                                        decorationBox = { innerTextField -> innerTextField() }
                                    )
                                    // Adds one, with no upper limit here, and sends code 2 with a
                                    // copy holding the new count.
                                    Image(
                                        painter = painterResource(R.drawable.ic_plus),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .weight(1f)
                                            .size(8.dp)
                                            .align(Alignment.CenterVertically)
                                            .clickable {
                                                quantity.value = quantity.value + 1
                                                dispatchAction(item.copy(cartQuantity = quantity.value), 2)
                                            },
                                        colorFilter = ColorFilter.tint(oldPriceColor)
                                    )
                                }
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.fillMaxWidth())
            }
        } else {
            // Compact row layout: thumbnail on the left, text on the right, with the discount tag,
            // wishlist heart and cart control overlaid.
            val haptic = LocalHapticFeedback.current
            // Aspect ratio is given as "width:height"
            val imageWidthRatio: String
            val imageHeightRatio: String

            // Same "width:height" parsing as the wide card; "3:4" makes the 124dp-wide thumbnail
            // about 165dp tall.
            if (item.imageAspectRatio.isNullOrEmpty().not()) {
                imageWidthRatio = item.imageAspectRatio.split(":")[0]
                imageHeightRatio = item.imageAspectRatio.split(":")[1]
            } else {
                imageWidthRatio = "1"
                imageHeightRatio = "1"
            }
            // Keyed on item.cartQuantity, as in the wide card, so a new quantity from the data (or
            // another item bound to this row) replaces the local counter.
            val quantity = remember(item.cartQuantity) { mutableStateOf(item.cartQuantity) }
            // As in the wide card, only "soft_corner" rounds, to 10dp.
            val cornerRadius = if (item.cornerStyle == "soft_corner") {
                10.dp
            } else {
                0.dp
            }
            // Local toggle, reset to the data's value whenever item.isInWishlist changes.
            var isWishListed by remember(item.isInWishlist) {
                mutableStateOf(item.isInWishlist)
            }
            // Recomputed on every composition from both flags; the heart is red only when the
            // local and data flags are both true.
            val currentWishListStatus = if (isWishListed && item.isInWishlist) {
                R.drawable.ic_heart_red
            } else {
                R.drawable.ic_heart
            }

            // Converts the title's measured pixel height to dp in onTextLayout.
            val density = LocalDensity.current

            // Height of the title text from its last layout; it starts at 0dp.
            var heightDp by remember { mutableStateOf(0.dp) }
            // The title's line count from its last layout. It starts at 1, so before the first
            // layout the filler Spacer is present with 0dp height.
            var currentDotIndex by remember { mutableStateOf(1) }
            // The 10dp bottom padding sits outside the border, leaving a gap below each row.
            // Border, clip and background then follow the rounded shape, and a tap that no inner
            // control takes sends code 0.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)
                    .border(
                        width = 1.dp,
                        color = borderColor,
                        shape = RoundedCornerShape(cornerRadius)
                    )
                    .clip(RoundedCornerShape(cornerRadius))
                    .background(titleColor)
                    .clickable {
                        dispatchAction(item, 0)
                    }
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = dividerColor,
                            shape = RoundedCornerShape(10.dp)
                        )
                ) {
                    Row(
                        modifier = Modifier.align(Alignment.CenterVertically)
                    ) {
                        // The thumbnail column is fixed at 124dp wide; its height follows the
                        // image's aspect ratio.
                        Box(
                            modifier = Modifier
                                .width(124.dp)
                                .wrapContentHeight()
                                .align(Alignment.CenterVertically)
                                .background(
                                    color = dividerColor,
                                    shape = RoundedCornerShape(cornerRadius)
                                )
                        ) {
                            // Only the first image is shown in this layout; there is no pager and
                            // there are no dots.
                            if (item.images != null && item.images.size > 0) {
                                val contentScale = if (item.cropImage) {
                                    ContentScale.Crop
                                } else {
                                    ContentScale.Fit
                                }
                                // Coil draws the placeholder as the error painter when loading
                                // fails and as the fallback painter when the model is null.
                                val imagePainter = rememberAsyncImagePainter(
                                    model = item.images.first(),
                                    error = painterResource(ThemeColors.placeholderImage()),
                                    fallback = painterResource(ThemeColors.placeholderImage())
                                )
                                Column(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clip(RoundedCornerShape(cornerRadius)),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // An empty first URL is not handed to the image painter
                                        // for drawing; the placeholder fills the same ratio box
                                        // instead.
                                        if (item.images.first().isNotEmpty()) {
                                            Image(
                                                painter = imagePainter,
                                                contentDescription = "",
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .aspectRatio(imageWidthRatio.toFloat() / imageHeightRatio.toFloat()),
                                                contentScale = contentScale
                                            )
                                        } else {
                                            Image(
                                                painter = painterResource(ThemeColors.placeholderImage()),
                                                contentDescription = null,
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .aspectRatio(imageWidthRatio.toFloat() / imageHeightRatio.toFloat()),
                                                contentScale = contentScale
                                            )
                                        }
                                        // Loading placeholder over the image
                                        if (imagePainter.state is AsyncImagePainter.State.Loading) {
                                            // matchParentSize sizes the shimmer to the image box
                                            // without changing its measured size. The overlay
                                            // stays only while the painter's state is Loading, so
                                            // it goes away on success or on error.
                                            Box(
                                                modifier = Modifier
                                                    .matchParentSize()
                                                    .background(ThemeColors.imageBackground())
                                                    .clip(RoundedCornerShape(cornerRadius))
                                                    .shimmerEffect()
                                            )
                                        }
                                    }
                                }
                            } else {
                                // No images: the placeholder takes the ratio box, scaled with Crop
                                // or Inside.
                                val contentScale = if (item.cropImage) {
                                    ContentScale.Crop
                                } else {
                                    ContentScale.Inside
                                }
                                Column(
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Image(
                                        painter = rememberAsyncImagePainter(ThemeColors.placeholderImage()),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .aspectRatio(imageWidthRatio.toFloat() / imageHeightRatio.toFloat())
                                            .clip(RoundedCornerShape(cornerRadius))
                                            .align(Alignment.CenterHorizontally),
                                        contentScale = contentScale
                                    )
                                }
                            }

                            // The heart sits 6dp in from the thumbnail's top-end corner as a 22dp
                            // icon.
                            if (item.showWishlist) {
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .padding(6.dp)
                                        .clickable {
                                            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                            // The local flag flips first so the icon reacts at
                                            // once, then code 3 goes out with the item as bound.
                                            isWishListed = !isWishListed
                                            dispatchAction(item, 3)
                                        }
                                ) {
                                    Image(
                                        painter = painterResource(currentWishListStatus),
                                        contentDescription = "",
                                        modifier = Modifier.size(22.dp)
                                    )
                                }
                            }
                        }
                    }
                    // Text column to the right of the thumbnail, with 10dp of bottom padding.
                    Column(
                        modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)
                    ) {
                        // Same rule as the wide card: translatedTitle is preferred, otherwise the
                        // title with markup stripped, keyed on both so a reused row starts from
                        // the new item's text.
                        var titleProduct by remember(item.translatedTitle, item.title) {
                            mutableStateOf(
                                item.translatedTitle ?: (item.title?.let { Html.fromHtml(it, 0).toString() } ?: "")
                            )
                        }

                        // A translation is requested only when translatedTitle is null or empty,
                        // and the callback replaces the shown title.
                        if (item.translatedTitle.isNullOrEmpty()) {
                            TextTranslator.translate(
                                item.title?.let { Html.fromHtml(it, 0).toString() } ?: ""
                            ) { translated ->
                                titleProduct = translated
                            }
                        }

                        // Unlike the wide card there is no minLines, so one-line titles are
                        // shorter. onTextLayout records the line count and height for the filler
                        // Spacer below.
                        Text(
                            text = titleProduct,
                            color = priceColor,
                            modifier = Modifier.padding(
                                start = 10.dp,
                                top = 13.dp,
                                end = 30.dp
                            ),
                            style = textStyles.h6,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            onTextLayout = {
                                currentDotIndex = it.lineCount
                                heightDp = with(density) { it.size.height.toDp() }
                            }
                        )

                        // Same rating rules as the wide card: the star follows showRatingStar, a
                        // zero rating is hidden, and nothing shows without showRating.
                        Row(
                            modifier = Modifier.padding(
                                start = 10.dp, top = 5.7.dp, end = 10.dp, bottom = 0.dp
                            )
                        ) {
                            val statusPair = buildReviewCountLabel(item)
                            val ratingValue = if (item.averageRating.isNullOrEmpty().not()) {
                                item.averageRating.toFloat()
                            } else {
                                0f
                            }

                            if (item.showRating) {
                                if (item.showRatingStar) {
                                    Image(
                                        painter = painterResource(R.drawable.ic_star),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .width(14.dp)
                                            .height(14.dp)
                                    )
                                }

                                if (ratingValue.toString() != "0.0" && ratingValue.toString() != "0") {
                                    Text(
                                        text = ratingValue.toString(),
                                        modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                        color = discountColor,
                                        style = textStyles.h2
                                    )
                                }
                                Text(
                                    text = statusPair.second,
                                    modifier = Modifier
                                        .padding(4.dp, 0.dp, 0.dp, 0.dp)
                                        .align(Alignment.CenterVertically),
                                    color = discountColor,
                                    style = textStyles.h2
                                )
                            }
                        }

                        Row(
                            modifier = Modifier.padding(
                                start = 10.dp, top = 5.7.dp, end = 10.dp, bottom = 0.dp
                            )
                        ) {
                            // Here both prices share one Row: the main price first, then the
                            // struck price 5.3dp to its right, centred vertically.
                            val prices = buildPriceLabels(item)

                            if (prices.second.isNotEmpty()) {
                                Text(
                                    text = prices.second,
                                    color = stockColor,
                                    style = textStyles.h1
                                )
                                Text(
                                    text = prices.first,
                                    color = badgeColor,
                                    modifier = Modifier
                                        .align(Alignment.CenterVertically)
                                        .padding(start = 5.3.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                    style = textStyles.h4,
                                    textDecoration = TextDecoration.LineThrough
                                )
                            } else {
                                Text(
                                    text = prices.first,
                                    color = stockColor,
                                    style = textStyles.h1
                                )
                            }
                        }

                        // Same stock-status rule as the wide card: shown only when showStockStatus
                        // is 1 and the status text is non-empty.
                        val couponValue: String =
                            if (item.showStockStatus == 1 && item.stockStatus.isNotEmpty()) item.stockStatus else ""
                        var couponStateStatus by remember { mutableStateOf(couponValue) }

                        TextTranslator.translate(couponValue) { translated ->
                            couponStateStatus = translated
                        }

                        // As in the wide card, the text colour follows inStock alone.
                        val couponBackground = if (item.inStock) {
                            ThemeColors.inStockText
                        } else {
                            ThemeColors.outOfStockText
                        }
                        // Unlike the wide card, this Text is always laid out, so its line and
                        // padding stay in the column; alpha hides it while the translated status
                        // is empty, and no background is drawn.
                        Text(
                            text = couponStateStatus,
                            color = couponBackground,
                            modifier = Modifier
                                .padding(horizontal = 6.dp, vertical = 6.dp)
                                .padding(start = 4.dp, top = 0.7.dp, end = 4.dp, bottom = 0.dp)
                                .alpha(if (couponStateStatus.isEmpty()) 0f else 1f),
                            style = textStyles.h4
                        )

                        // Keeps single-line titles as tall as two-line ones
                        if (currentDotIndex < 2) {
                            // Example: a one-line title measuring 16dp adds a 16dp spacer, about
                            // the height of the missing second line; two-line titles add none.
                            Spacer(
                                modifier = Modifier
                                    .height(heightDp)
                                    .background(Color.Transparent)
                            )
                        }
                    }
                }

                // The tag is drawn in the outer Box with no alignment, so it sits at the top-start
                // of the row over the thumbnail, with the same sizes as in the wide card.
                val quantityLabels = buildDiscountTag(item)

                val quantityTag = quantityLabels.third
                val quantityText = quantityLabels.second
                val quantityExtra = quantityLabels.first

                // Shown only when the label and both colour strings are non-empty; a bare "%" gets
                // 20dp and a number such as "25%" gets 30dp.
                if (quantityTag.isNotEmpty() and quantityExtra.isNotEmpty() and quantityText.isNotEmpty()) {

                    val tagWidth = if (quantityTag != "%") {
                        30.dp
                    } else {
                        20.dp
                    }

                    Box(
                        modifier = Modifier
                            .padding(horizontal = 13.dp, vertical = 0.dp)
                            .height(27.dp)
                            .width(tagWidth)
                    ) {
                        val tagBackground = ThemeColors.colorFromHex(
                            ThemeColors.discountBackground,
                            ThemeColors.discountBackground,
                            quantityExtra
                        )
                        Image(
                            painter = painterResource(R.drawable.ic_discount_background),
                            contentDescription = "",
                            modifier = Modifier.fillMaxSize(),
                            colorFilter = ColorFilter.tint(tagBackground),
                            contentScale = ContentScale.FillBounds
                        )
                        Text(
                            text = quantityTag,
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(
                                    start = 4.3.dp,
                                    top = 7.3.dp,
                                    end = 4.3.dp,
                                    bottom = 0.dp
                                ),
                            color = ThemeColors.colorFromHex(
                                ThemeColors.darkText,
                                ThemeColors.darkText,
                                quantityText
                            ),
                            style = textStyles.h4,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }

                // Anchored to the bottom-end corner of the whole row card, inside its 10dp bottom
                // margin, and shown only for items that canAddToCart accepts.
                if (canAddToCart(item)) {
                    // A local quantity of 0 shows the single plus button; any other value shows
                    // the stepper.
                    if (quantity.value == 0) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .height(37.dp)
                                .width(37.dp)
                                .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp)
                                .border(1.dp, oldPriceColor, RoundedCornerShape(6.dp))
                                .clickable {
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    // Set before dispatch so the stepper appears without waiting
                                    // for the data; code 1 goes out with the item as bound.
                                    quantity.value = 1
                                    dispatchAction(item, 1)
                                }
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_plus),
                                contentDescription = "",
                                modifier = Modifier.padding(9.dp),
                                colorFilter = ColorFilter.tint(oldPriceColor)
                            )
                        }
                    } else {
                        // The same 72dp by 27dp inner area, split into three 24dp thirds as in the
                        // wide card; the icons here are 10dp rather than 8dp.
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .height(37.dp)
                                .width(82.dp)
                                .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp)
                                .border(1.dp, oldPriceColor, RoundedCornerShape(6.dp))
                                .clickable {
                                    // Haptic feedback only, but it keeps taps between the controls
                                    // from reaching the row's own click.
                                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                }
                        ) {
                            Row(
                                modifier = Modifier.fillMaxSize()
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.ic_minus),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .weight(1f)
                                        .padding(start = 9.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)
                                        .align(Alignment.CenterVertically)
                                        .size(10.dp)
                                        .clickable {
                                            // From 1 this reaches 0 and the plus button returns.
                                            // The dispatched copy carries the new count, since the
                                            // bound item still holds the old one.
                                            quantity.value = quantity.value - 1
                                            dispatchAction(item.copy(cartQuantity = quantity.value), 2)
                                        },
                                    colorFilter = ColorFilter.tint(oldPriceColor)
                                )
                                val focusManager = LocalFocusManager.current
                                // Digits being edited, remembered without a key; this is separate
                                // from the discount tag's quantityText.
                                val quantityInput =
                                    remember { mutableStateOf(quantity.value.toString()) }
                                // Whenever the count changes, the field is overwritten with it,
                                // replacing any uncommitted typing.
                                LaunchedEffect(quantity.value) {
                                    quantityInput.value = quantity.value.toString()
                                }

                                // Edits only change the field. On Done, a parsable number becomes
                                // the count and anything else keeps the current one; code 2 is
                                // then sent with a copy and focus leaves the field.
                                BasicTextField(
                                    value = quantityInput.value,
                                    onValueChange = {
                                        quantityInput.value = it
                                    },
                                    modifier = Modifier
                                        .weight(1f)
                                        .align(Alignment.CenterVertically),
                                    textStyle = textStyles.h3.copy(
                                        color = cardColor,
                                        textAlign = TextAlign.Center
                                    ),
                                    keyboardOptions = KeyboardOptions(
                                        keyboardType = KeyboardType.Number,
                                        imeAction = ImeAction.Done
                                    ),
                                    keyboardActions = KeyboardActions(
                                        onDone = {
                                            quantity.value = quantityInput.value.toIntOrNull() ?: quantity.value
                                            dispatchAction(item.copy(cartQuantity = quantity.value), 2)
                                            focusManager.clearFocus()
                                        }
                                    ),
                                    singleLine = true,
                                    decorationBox = { innerTextField -> innerTextField() }
                                )
                                Image(
                                    painter = painterResource(R.drawable.ic_plus),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .weight(1f)
                                        .align(Alignment.CenterVertically)
                                        .size(10.dp)
                                        .clickable {
                                            // Adds one, with no upper limit here, and sends code 2
                                            // with a copy holding the new count.
                                            quantity.value = quantity.value + 1
                                            dispatchAction(item.copy(cartQuantity = quantity.value), 2)
                                        },
                                    colorFilter = ColorFilter.tint(oldPriceColor)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

}
