/*
 * Renders the checkout address step as Compose UI: a billing card, a shipping card and, when the
 * fragment came from the cart, an optional create-account toggle and a continue button. Everything
 * reads from the owning AddressFragment, which supplies colors, strings, flags and the edit and
 * continue callbacks, plus the billing and shipping objects passed to the constructor. Each card
 * builds its name line and a comma-separated address line from whichever fields are non-empty.
 * Country and state codes are swapped for display names from the ApiData country list when they
 * match. Card headers, the create-account label and the button label start as string resources and
 * are replaced by whatever TextTranslator.translate hands back to its callback.
 */
package app.checkout

import android.graphics.Color
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.velrivo.android.R
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.userProfile.Billing
import app.velrivo.android.network.models.userProfile.Shipping
import app.config.AppConfig
import app.theme.ErrorDialogHelper as TextTranslator
import app.theme.ThemeColors
import app.theme.AppTypography.regular as appFontFamily
import app.theme.BrushFactory.fromColors as buttonBrush
import app.theme.ThemeHelper.buttonColors as buttonGradientColors
import app.theme.ThemeShape.buttonShape
import app.util.AppConstants

/**
 * Holds no Compose state of its own; the fragment owns the flags and callbacks, and either address
 * may be null, in which case its card shows only the header and edit icon.
 */
class BillingShippingContent(
    private val fragment: AddressFragment,
    private val billing: Billing?,
    private val shipping: Shipping?
) {
    /**
     * Lays out a single top-aligned column; the two cards always render, and the cart-only section
     * is appended below them.
     */
    @Composable
    fun renderContent() {
        // An empty Modifier used as the starting point for every child; each chain on it builds a
        // new modifier, so padding or background set for one child never carries over to another.
        val modifier = Modifier
        val fragment = fragment
        val modifier2 =
            modifier.background(fragment.backgroundColor)
        Column(modifier = modifier2, verticalArrangement = Arrangement.Top) {
            // Billing card
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)
                    .background(fragment.surfaceColor, RoundedCornerShape(10.dp))
                    .border(BorderStroke(1.dp, fragment.dividerColor), RoundedCornerShape(10.dp))
            ) {
                Column(modifier = modifier.padding(14.dp)) {
                    Row(modifier = modifier.fillMaxWidth()) {
                        // The remembered state starts as the plain resource string and survives
                        // recomposition, so a value written by the translate callback stays on
                        // screen until the callback writes again.
                        var billingText = remember { mutableStateOf(fragment.getString(R.string.billing)) }
                        // Runs as part of composition, so it is invoked again every time this row
                        // recomposes; each call can overwrite the header text through the
                        // callback.
                        TextTranslator.translate(fragment.getString(R.string.billing)) { billingText.value = it }
                        Text(
                            billingText.value,
                            modifier = modifier.padding(top = 2.dp).weight(1f),
                            color = fragment.dividerColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = appFontFamily()
                        )
                        Image(
                            painterResource(id = R.drawable.ic_edit_new),
                            "",

                            modifier = Modifier.clickable {
                                // Hands control back to the fragment to edit the billing address;
                                // this class does not change or reload the billing object itself.
                                fragment.editBillingAddress()
                            },
                            colorFilter = ColorFilter.tint(fragment.iconColor)
                        )
                    }

                    Column(modifier = modifier.fillMaxWidth().padding(top = 10.dp)) {
                        Column {
                            // Nothing below the header renders when billing is null.
                            billing?.let { billing ->
                                var billingName = ""
                                // Joins first and last name with one space only when both exist.
                                // Example: first "A", last "B" gives "A B"; first empty, last "B"
                                // gives "B"; both empty gives no name line.
                                if (billing.first_name.isNotEmpty()) {
                                    billingName += billing.first_name
                                    if (billing.last_name.isNotEmpty()) {
                                        billingName += " ${billing.last_name}"
                                    }
                                } else if (billing.last_name.isNotEmpty()) {
                                    billingName += billing.last_name
                                }
                                if (billingName.isNotEmpty()) {
                                    Text(
                                        text = billingName,
                                        color = fragment.hintColor,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = appFontFamily()
                                    )
                                }

                                // The guard covers null as well as empty, so the string template
                                // never turns a missing company into the text "null".
                                if (!billing.company.isNullOrEmpty()) {
                                    Text(
                                        text = "${billing.company}",
                                        modifier = modifier.padding(top = 3.7.dp),
                                        color = fragment.hintColor,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = appFontFamily()
                                    )
                                }

                                if (billing.email.isNotEmpty()) {
                                    Text(
                                        text = billing.email,
                                        modifier.padding(top = 3.7.dp),
                                        color = fragment.hintColor,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = appFontFamily()
                                    )
                                }


                                if (billing.phone.isNotEmpty()) {
                                    Text(
                                        text = billing.phone,
                                        modifier.padding(top = 3.7.dp),
                                        color = fragment.hintColor,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = appFontFamily()
                                    )
                                }
                                var billingAddress = ""
                                // When every address field is blank the whole address block is
                                // skipped, including the country lookup.
                                if (AppConstants.isAnyNotBlank(
                                        billing.address_1,
                                        billing.address_2,
                                        billing.city,
                                        billing.state,
                                        billing.country, billing.postcode,
                                    )
                                ) {
                                    if (!billing.address_1.isNullOrEmpty()) {
                                        billingAddress += "${billing.address_1}"
                                    }

                                    if (!billing.address_2.isNullOrEmpty()) {
                                        billingAddress += ", ${billing.address_2}"
                                    }

                                    if (!billing.city.isNullOrEmpty()) {
                                        billingAddress += ", ${billing.city}"
                                    }

                                    // Default to the raw stored values (or empty when null); they
                                    // are replaced below only when the country list has a matching
                                    // code.
                                    var country = billing.country ?: ""
                                    var state = billing.state ?: ""

                                    // Creates the shared ApiData instance on first use so that
                                    // getCountries below always has a receiver.
                                    if (ApiData.instance == null) {
                                        ApiData.instance = ApiData()
                                    }
                                    // The country list is fetched on every composition of this
                                    // block, using the fragment's context.
                                    val countries =
                                        ApiData.instance!!.getCountries(
                                            fragment.requireContext()
                                        )
                                    // Show the country and state names instead of their codes
                                    countries.find { it.code.equals(billing.country, true) }?.let { countryItem ->
                                        country = countryItem.name
                                        // States are searched only inside the matched country, so
                                        // an unmatched country also leaves the state as its raw
                                        // code. Example: country "US" and state "IL" become the
                                        // names held in the list for those codes, compared
                                        // case-insensitively.
                                        countryItem.states.find { it.code.equals(billing.state, true) }?.let {
                                            state = it.name
                                        }
                                    }

                                    // The test is on the stored state, not the display name, so an
                                    // empty state adds nothing, while a code with no match is
                                    // shown as is.
                                    if (!billing.state.isNullOrEmpty()) {
                                        billingAddress += ", $state"
                                    }

                                    if (!billing.country.isNullOrEmpty()) {
                                        billingAddress += ", $country"
                                    }

                                    if (!billing.postcode.isNullOrEmpty()) {
                                        billingAddress += ", ${billing.postcode}"
                                    }

                                    // Without a first street line the text starts with a separator.
                                    if (billingAddress.startsWith(", ")) {
                                        billingAddress = billingAddress.removePrefix(", ")
                                    }

                                    if (billingAddress.isNotEmpty()) {
                                        Text(
                                            text = billingAddress,
                                            modifier.padding(top = 3.7.dp, bottom = 2.dp),
                                            color = fragment.hintColor,
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = appFontFamily()
                                        )
                                    }
                                }

                            }
                        }
                    }
                }
            }

            // Shipping card
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 9.dp, end = 16.dp, bottom = 0.dp)
                    .background(fragment.surfaceColor, RoundedCornerShape(10.dp))
                    .border(BorderStroke(1.dp, fragment.dividerColor), RoundedCornerShape(10.dp))
            ) {
                Column(modifier = modifier.padding(14.dp)) {
                    Row(modifier = modifier.fillMaxWidth()) {
                        // Same pattern as the billing header: remembered resource text, replaced
                        // by the translate callback on each recomposition.
                        var shippingText = remember { mutableStateOf(fragment.getString(R.string.shipping)) }
                        TextTranslator.translate(fragment.getString(R.string.shipping)) { shippingText.value = it }
                        Text(
                            shippingText.value,
                            modifier = modifier.padding(top = 2.dp).weight(1f),
                            color = fragment.dividerColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = appFontFamily()
                        )
                        Image(
                            painterResource(id = R.drawable.ic_edit_new),
                            "",
                            modifier = Modifier.clickable {
                                // Delegates shipping edits to the fragment, mirroring the billing
                                // card's edit icon.
                                fragment.editShippingAddress()
                            },
                            colorFilter = ColorFilter.tint(fragment.iconColor)
                        )
                    }

                    Column(modifier = modifier.fillMaxWidth().padding(top = 10.dp)) {
                        Column {
                            // Inside this block "it" is the shipping object; nested lambdas below
                            // name their own parameter it2 so that "it" still refers to shipping.
                            shipping?.let {
                                var shippingName = ""
                                // Same name rule as billing: both parts joined by a space,
                                // otherwise whichever part is non-empty.
                                if (it.first_name.isNotEmpty()) {
                                    shippingName += it.first_name
                                    if (it.last_name.isNotEmpty()) {
                                        shippingName += " ${it.last_name}"
                                    }
                                } else if (it.last_name.isNotEmpty()) {
                                    shippingName += it.last_name
                                }
                                if (shippingName.isNotEmpty()) {
                                    Text(
                                        text = shippingName,
                                        color = fragment.hintColor,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = appFontFamily()
                                    )
                                }

                                // Unlike the billing card, the company is checked with isNotEmpty,
                                // so it is read here as a non-null string.
                                if (it.company.isNotEmpty()) {
                                    Text(
                                        text = it.company,
                                        modifier.padding(top = 3.7.dp),
                                        color = fragment.hintColor,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = appFontFamily()
                                    )
                                }

                                // Skips the address line entirely when all six fields are blank.
                                if (AppConstants.isAnyNotBlank(
                                        it.address_1,
                                        it.address_2,
                                        it.city,
                                        it.state,
                                        it.country,
                                        it.postcode
                                    )
                                ) {

                                    // Built in the same field order as the billing address,
                                    // starting without a separator.
                                    var shippingAddress = ""

                                    if (!it.address_1.isNullOrEmpty()) {
                                        shippingAddress += "${it.address_1}"
                                    }

                                    if (!it.address_2.isNullOrEmpty()) {
                                        shippingAddress += ", ${it.address_2}"
                                    }

                                    if (!it.city.isNullOrEmpty()) {
                                        shippingAddress += ", ${it.city}"
                                    }

                                    var country = it.country ?: ""
                                    var state = it.state ?: ""

                                    if (ApiData.instance == null) {
                                        ApiData.instance = ApiData()
                                    }
                                    val countries =
                                        ApiData.instance!!.getCountries(
                                            fragment.requireContext()
                                        )
                                    // Show the country and state names instead of their codes
                                    countries.find { it2 -> it2.code.equals(it.country, true) }?.let { countryItem ->
                                        country = countryItem.name
                                        // Inside the trailing let, "it" is the matched state
                                        // entry, so state takes that entry's name rather than the
                                        // shipping field.
                                        countryItem.states.find { it2 -> it2.code.equals(it.state, true) }?.let {
                                            state = it.name
                                        }
                                    }

                                    // As for billing, inclusion depends on the stored code being
                                    // non-empty; an unmatched code is appended unchanged.
                                    if (!it.state.isNullOrEmpty()) {
                                        shippingAddress += ", $state"
                                    }

                                    if (!it.country.isNullOrEmpty()) {
                                        shippingAddress += ", $country"
                                    }

                                    if (!it.postcode.isNullOrEmpty()) {
                                        shippingAddress += ", ${it.postcode}"
                                    }

                                    // Without a first street line the text starts with a separator.
                                    if (shippingAddress.startsWith(", ")) {
                                        shippingAddress = shippingAddress.removePrefix(", ")
                                    }


                                    if (shippingAddress.isNotEmpty()) {
                                        Text(
                                            text = shippingAddress,
                                            modifier.padding(top = 3.7.dp, bottom = 2.dp),
                                            color = fragment.hintColor,
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Normal,
                                            fontFamily = appFontFamily()
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The toggle and continue button appear only when the fragment was opened from the
            // cart; otherwise only the two cards render.
            if (fragment.fromCartScreen) {
                // Reads the fragment's flag only on first composition; after that the click
                // handler writes both this state and the fragment field, so the two stay equal.
                val createAccountChecked = remember { mutableStateOf(fragment.createAccountSelected) }
                if (fragment.showLoginPrompt) {
                    Row(
                        modifier = modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, top = 9.dp, end = 16.dp, bottom = 0.dp)
                            .background(fragment.surfaceColor, RoundedCornerShape(10.dp))
                            .border(BorderStroke(1.dp, fragment.dividerColor), RoundedCornerShape(10.dp))
                            .clip(RoundedCornerShape(10.dp))
                            .clickable {
                                // Flips the visible state first and then copies it to the
                                // fragment, which is what the fragment reads later.
                                createAccountChecked.value = !createAccountChecked.value
                                fragment.createAccountSelected = createAccountChecked.value
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The radio icon follows the remembered state, so it redraws as soon as
                        // the row is tapped.
                        Image(
                            painterResource(
                                if (createAccountChecked.value) R.drawable.ic_radio_checked_2 else R.drawable.ic_radio_unchecked
                            ),
                            "", modifier = Modifier.padding(horizontal = 10.dp, vertical = 20.dp).size(20.dp)
                        )
                        val createAccount =
                            remember { mutableStateOf(fragment.getString(R.string.createAccount)) }
                        // Replaces the create-account label through the translate callback, as for
                        // the card headers.
                        TextTranslator.translate(fragment.getString(R.string.createAccount)) { createAccount.value = it }
                        Text(
                            text = createAccount.value,
                            color = fragment.dividerColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = appFontFamily()
                        )


                    }


                }

                // Takes the first configured color theme, or null when the button theme or its
                // color list is missing; buttonTextColor receives that possibly null entry.
                val buttonStyle = AppConfig.buttonTheme?.colorTheme?.get(0)
                val continueTextStyle = TextStyle(
                    color = ThemeColors.buttonTextColor(buttonStyle),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = appFontFamily()
                )

                // Pushes the default button app data into AppConfig during composition, before the
                // continue button below is composed, and again on every recomposition.
                fragment.defaultData.theme?.base_style?.button_color_object?.app_data?.let {
                    AppConfig.applyAppData(it)
                }

                // Null when the theme has no button color; Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                val buttonColor =
                    fragment.defaultData.theme?.base_style?.button_color?.let {
                        ComposeColor(
                            Color.parseColor(
                                it
                            )
                        )
                    }

                // Continue button
                Box(
                    modifier = modifier
                        .padding(horizontal = 16.dp, vertical = 20.dp)
                        .fillMaxWidth()
                        .background(buttonBrush(buttonGradientColors()), buttonShape())
                        .clickable { fragment.onContinueClicked(billing, shipping) }
                        .clip(buttonShape())
                ) {
                    val continueText =
                        remember { mutableStateOf(fragment.getString(R.string.continue_)) }
                    // The continue label is swapped by the translate callback in the same way as
                    // the other labels.
                    TextTranslator.translate(fragment.getString(R.string.continue_)) { continueText.value = it }
                    Text(
                        continueText.value,
                        modifier = Modifier.align(Alignment.Center).padding(12.3.dp),
                        fontSize = 16.sp,
                        style = continueTextStyle
                    )
                }


            }

        }
    }
}
