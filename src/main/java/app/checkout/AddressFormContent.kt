/*
 * Builds a scrolling Compose address form for a billing fragment. It loads the login flag, user
 * data, countries and saved address data into the fragment's view model, then seeds one remembered
 * text state per field from that view model and renders a column of bordered text fields. The
 * country and state fields turn into dropdown menus when the country catalogue, or the chosen
 * country's state list, is non-empty, and picking a country clears the state. Each label starts as
 * a string resource and is replaced by whatever ErrorDialogHelper.translate hands back. An
 * optional radio row records the same-as-shipping choice on the fragment, and the continue button
 * passes every field's current text to fragment.submitAddress.
 */
package app.checkout

import android.graphics.Color
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import app.velrivo.android.R
import app.velrivo.android.network.ApiData
import app.config.AppConfig
import app.theme.BrushFactory as AppBrushes
import app.theme.ThemeShape as AppShapes
import app.theme.AppTypography
import app.theme.ErrorDialogHelper
import app.theme.ThemeColors
import app.theme.ThemeHelper

/**
 * Holds nothing but the fragment reference. Every color, string, data source, flag and the submit
 * callback comes from the fragment, so the fragment must be attached whenever renderContent
 * composes, since requireContext throws on a detached fragment.
 */
class AddressFormContent(private val fragment: BillingFragment) {
    /**
     * Composes the whole form in one pass. The loading calls at the top sit directly in the
     * composable body rather than in remember or an effect, so they run again on every
     * recomposition. The field values are held in remember and survive recompositions.
     */
    @Composable
    fun renderContent() {
        // The form is one Column with vertical scroll, so all fields scroll together, and the
        // scroll position is remembered across recompositions.
        Column(
            modifier = Modifier
                .background(fragment.backgroundColor)
                .verticalScroll(rememberScrollState())
        ) {
            // The view model is read from the fragment each time, and every setter below writes
            // into that same instance.
            val viewModel = fragment.viewModel
            // Reads the login flag from private preferences (mode 0) and falls back to false when
            // the key is absent. The result is pushed into the view model on every composition.
            val isLoggedIn = fragment.requireContext()
                .getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
                .getBoolean("isLoggedIn", false)
            viewModel.setLoggedIn(isLoggedIn)
            // ApiData.instance is created lazily. The same null check is repeated before each
            // later use, so whichever check runs first creates the instance and the later ones
            // find it already set.
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // Loads user data, then the fragment's country list, then saved address data into the
            // view model. These calls come before the field states below are seeded, so the first
            // composition seeds the fields after the loads have run.
            fragment.viewModel.setUserData(ApiData.instance!!.getUserData(fragment.requireContext()))
            fragment.viewModel.setCountries(fragment.mainCountriesList)
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // Address data is set last, after user data and countries, on every composition.
            fragment.viewModel.setAddressData(ApiData.instance!!.getAddressData(fragment.requireContext()))

            // There is one remembered state per field, seeded from the view model only on first
            // composition. Later view model updates do not overwrite what the user has typed, and
            // these states are exactly what the continue button submits.
            val shipFName = remember { mutableStateOf(fragment.viewModel.firstName()) }
            val shipLName = remember { mutableStateOf(fragment.viewModel.lastName()) }
            val shipCompany = remember { mutableStateOf(fragment.viewModel.company()) }
            val shipEmail = remember { mutableStateOf(fragment.viewModel.email()) }
            val shipPhone = remember { mutableStateOf(fragment.viewModel.phone()) }
            val shipCountry = remember { mutableStateOf(fragment.viewModel.country()) }
            val shipAddress = remember { mutableStateOf(fragment.viewModel.addressLine1()) }
            val shipAddress2 = remember { mutableStateOf(fragment.viewModel.addressLine2()) }
            val shipCity = remember { mutableStateOf(fragment.viewModel.city()) }
            val shipState = remember { mutableStateOf(fragment.viewModel.state()) }
            val shipZip = remember { mutableStateOf(fragment.viewModel.zipCode()) }

            // Open flag for the country menu. The overlay toggles it, and a selection or a dismiss
            // clears it.
            var countryExpanded = remember { mutableStateOf(false) }
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // The country catalogue is fetched on every composition. Its names drive the country
            // menu, and an empty catalogue turns the country field into plain free text.
            val countries = ApiData.instance!!.getCountries(fragment.requireContext())
            val countriesName = countries.map { it.name }

            // Open flag for the state menu. It is kept separate from the country flag so that each
            // menu opens and closes on its own.
            val dropdownExpanded = remember { mutableStateOf(false) }
            // State names of the currently matched country. The list is remembered so it survives
            // recompositions in which the country matches nothing.
            val states = remember { mutableStateOf(ArrayList<String>()) }

            // The current country text is compared with catalogue names by exact, case-sensitive
            // equality. A name that differs only in letter case or spacing matches nothing.
            val fCountry = countries.filter { it.name == shipCountry.value }

            // When a country matches, states is replaced with the names of the first matching
            // entry's states, in catalogue order. With no match, states keeps its previous list,
            // which starts out empty. mutableStateOf compares by equality and ArrayList equality
            // compares contents, so rebuilding the same names does not start another
            // recomposition.
            if(fCountry.isNotEmpty()) {
                val fStates = fCountry.first().states
                states.value = ArrayList<String>().apply {
                    fStates.forEach {
                        add(it.name)
                    }
                }
            }

            // Measured size of the dropdown text fields, used to size the dropdown menus
            var textFieldSize by remember { mutableStateOf(Size.Zero) }
            // Text Fields
            Row(
                modifier = Modifier
                    .padding(16.dp, 19.7.dp, 16.dp, 0.dp)
                    .background(fragment.sectionBackgroundColor)
            ) {
                // The label text starts as the resource string and is remembered. translate is
                // called on every composition, and its callback overwrites the label with the text
                // it delivers, which recomposes the label. Every label below follows the same
                // pattern.
                val fnameLabel = remember { mutableStateOf(fragment.getString(R.string.fname_name)) }
                val fname = fragment.getString(R.string.fname_name)
                ErrorDialogHelper.translate(fname) { fnameLabel.value = it }
                // A single-line field with a fixed 52dp height. Its background and underline
                // indicators are transparent, so the 1dp rounded border is its only outline, and
                // every text field below repeats this styling.
                TextField(
                    value = shipFName.value,
                    onValueChange = { shipFName.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, fragment.borderColor), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = fragment.textColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppTypography.regular()
                    ),
                    label = { Text(text = fnameLabel.value, color = fragment.textColor) },
                    placeholder = { Text(text = "") },
                    singleLine = true,
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = fragment.cursorColor,
                        focusedIndicatorColor = ComposeColor.Transparent,
                        unfocusedIndicatorColor = ComposeColor.Transparent,
                        focusedLabelColor = fragment.focusedLabelColor
                    )
                )
            }

            Row(
                modifier = Modifier
                    .padding(16.dp, 10.dp, 16.dp, 0.dp)
                    .background(fragment.sectionBackgroundColor)
            ) {
                // The last-name label is resolved the same way as the first name, from its own
                // resource.
                val lnameLabel = remember { mutableStateOf(fragment.getString(R.string.lname_name)) }
                val lname = fragment.getString(R.string.lname_name)
                ErrorDialogHelper.translate(lname) { lnameLabel.value = it }
                TextField(
                    value = shipLName.value,
                    onValueChange = { shipLName.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, fragment.borderColor), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = fragment.textColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppTypography.regular()
                    ),
                    label = { Text(text = lnameLabel.value, color = fragment.textColor) },
                    placeholder = { Text(text = "") },
                    singleLine = true,
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = fragment.cursorColor,
                        focusedIndicatorColor = ComposeColor.Transparent,
                        unfocusedIndicatorColor = ComposeColor.Transparent,
                        focusedLabelColor = fragment.focusedLabelColor
                    )
                )
            }

            Row(
                modifier = Modifier
                    .padding(16.dp, 10.dp, 16.dp, 0.dp)
                    .background(fragment.sectionBackgroundColor)
            ) {
                // The company label is resolved the same way. The company value is held in its own
                // state and is submitted near the end of the argument list.
                val companyLabel = remember { mutableStateOf(fragment.getString(R.string.companyOption)) }
                val companyName = fragment.getString(R.string.companyOption)
                ErrorDialogHelper.translate(companyName) { companyLabel.value = it }
                TextField(
                    value = shipCompany.value,
                    onValueChange = { shipCompany.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, fragment.borderColor), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = fragment.textColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppTypography.regular()
                    ),
                    label = { Text(text = companyLabel.value, color = fragment.textColor) },
                    placeholder = { Text(text = "") },
                    singleLine = true,
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = fragment.cursorColor,
                        focusedIndicatorColor = ComposeColor.Transparent,
                        unfocusedIndicatorColor = ComposeColor.Transparent,
                        focusedLabelColor = fragment.focusedLabelColor
                    )
                )
            }

            // A full-width Canvas 1dp high, drawn in the border color, separates the name and
            // company group from the contact group. The 19dp vertical padding gives equal space
            // above and below it.
            Canvas(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 19.dp)
                    .fillMaxWidth()
                    .height(1.dp)
            ) {
                drawRect(color = fragment.borderColor)
            }

            Row(
                modifier = Modifier
                    .padding(16.dp, 0.dp, 16.dp, 0.dp)
                    .background(fragment.sectionBackgroundColor)
            ) {
                val emailLabel = remember { mutableStateOf(fragment.getString(R.string.email)) }
                val email1 = fragment.getString(R.string.email)
                ErrorDialogHelper.translate(email1) { emailLabel.value = it }
                // The email is kept exactly as typed; this form runs no format check on it.
                TextField(
                    value = shipEmail.value,
                    onValueChange = { shipEmail.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, fragment.borderColor), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = fragment.textColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppTypography.regular()
                    ),
                    label = { Text(text = emailLabel.value, color = fragment.textColor) },
                    placeholder = { Text(text = "") },
                    singleLine = true,
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = fragment.cursorColor,
                        focusedIndicatorColor = ComposeColor.Transparent,
                        unfocusedIndicatorColor = ComposeColor.Transparent,
                        focusedLabelColor = fragment.focusedLabelColor
                    )
                )
            }

            Row(
                modifier = Modifier
                    .padding(16.dp, 10.dp, 16.dp, 0.dp)
                    .background(fragment.sectionBackgroundColor)
            ) {
                val phoneLabel = remember { mutableStateOf(fragment.getString(R.string.Phone)) }
                val phone = fragment.getString(R.string.Phone)
                ErrorDialogHelper.translate(phone) { phoneLabel.value = it }
                // The Number keyboard type only chooses which soft keyboard appears. onValueChange
                // still accepts any characters, so pasted text containing a plus sign or letters
                // is stored as it is.
                TextField(
                    value = shipPhone.value,
                    onValueChange = { shipPhone.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, fragment.borderColor), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = fragment.textColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppTypography.regular()
                    ),
                    label = { Text(text = phoneLabel.value, color = fragment.textColor) },
                    placeholder = { Text(text = "") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = fragment.cursorColor,
                        focusedIndicatorColor = ComposeColor.Transparent,
                        unfocusedIndicatorColor = ComposeColor.Transparent,
                        focusedLabelColor = fragment.focusedLabelColor
                    )
                )
            }

            // A second divider with the same size and color separates the contact fields from the
            // address group.
            Canvas(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 19.dp)
                    .fillMaxWidth()
                    .height(1.dp)
            ) {
                drawRect(color = fragment.borderColor)
            }

            // This is a Box rather than a Row, so the transparent overlay can be stacked over the
            // field with matchParentSize and the menu can anchor to it.
            Box(
                modifier = Modifier
                    .padding(16.dp, 0.dp, 16.dp, 0.dp)
                    .background(fragment.sectionBackgroundColor)
            ) {
                val countryLabel = remember { mutableStateOf(fragment.getString(R.string.country)) }
                val country = fragment.getString(R.string.country)
                ErrorDialogHelper.translate(country) { countryLabel.value = it }
                // With an empty catalogue the country is an ordinary editable field. No catalogue
                // entry can match then, so the state list stays as it was and the state field
                // remains free text.
                if(countriesName.isEmpty()) {
                    TextField(
                        value = shipCountry.value,
                        onValueChange = { shipCountry.value = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(BorderStroke(1.dp, fragment.borderColor), RoundedCornerShape(5.dp))
                            .height(52.dp),
                        textStyle = TextStyle(
                            color = fragment.textColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = AppTypography.regular()
                        ),
                        label = { Text(text = countryLabel.value, color = fragment.textColor) },
                        placeholder = { Text(text = "") },
                        singleLine = true,
                        colors = TextFieldDefaults.textFieldColors(
                            backgroundColor = ComposeColor.Transparent,
                            cursorColor = fragment.cursorColor,
                            focusedIndicatorColor = ComposeColor.Transparent,
                            unfocusedIndicatorColor = ComposeColor.Transparent,
                            focusedLabelColor = fragment.focusedLabelColor
                        )
                    )
                } else {
                    // The field is read-only, so the value changes only through the menu. Its
                    // measured size is written into textFieldSize, which also sizes the state
                    // menu.
                    TextField(
                        value = shipCountry.value,
                        onValueChange = { shipCountry.value = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(BorderStroke(1.dp, fragment.borderColor), RoundedCornerShape(5.dp))
                            .onGloballyPositioned { coordinates ->
                                textFieldSize = coordinates.size.toSize()
                            }
                            .height(52.dp),
                        readOnly = true,
                        textStyle = TextStyle(
                            color = fragment.textColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = AppTypography.regular()
                        ),
                        label = { Text(text = countryLabel.value, color = fragment.textColor) },
                        placeholder = { Text(text = "") },
                        trailingIcon = {
                            Icon(
                                Icons.Filled.ArrowDropDown,
                                contentDescription = null,
                                tint = fragment.textColor
                            )
                        },
                        singleLine = true,
                        colors = TextFieldDefaults.textFieldColors(
                            backgroundColor = ComposeColor.Transparent,
                            cursorColor = fragment.cursorColor,
                            focusedIndicatorColor = ComposeColor.Transparent,
                            unfocusedIndicatorColor = ComposeColor.Transparent,
                            focusedLabelColor = fragment.focusedLabelColor
                        )
                    )

                    // Transparent overlay that opens the menu when the read-only field is tapped
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .alpha(0f)
                            .clickable {
                                // Each tap flips the flag, so a second tap on the field closes an
                                // open menu.
                                if (countriesName.isNotEmpty()) {
                                    countryExpanded.value = !countryExpanded.value
                                }
                            }
                    )

                    // The menu width converts the measured field width from pixels to dp with the
                    // current density. For example, 1080px at density 3.0 gives 360dp. Before the
                    // first layout the size is still Size.Zero, so the width is 0dp. The height is
                    // capped at 500dp, and longer lists scroll inside the menu.
                    DropdownMenu(
                        expanded = countryExpanded.value,
                        onDismissRequest = { countryExpanded.value = false },
                        modifier = Modifier
                            .width(with(LocalDensity.current) { textFieldSize.width.toDp() })
                            .heightIn(max = 500.dp)
                            .background(fragment.dropdownBackgroundColor)
                    ) {
                        // One item is shown per catalogue name, in catalogue order. Choosing a
                        // country clears the state text and closes the menu. The next composition
                        // then matches the new name and rebuilds states, so the state field
                        // becomes a dropdown if that country has states.
                        countriesName.forEach {  name ->
                            DropdownMenuItem(
                                onClick = {
                                    shipCountry.value = name
                                    shipState.value = ""
                                    countryExpanded.value = false
                                }
                            ) {
                                // Item text uses the fragment's text color against the dropdown
                                // background set on the menu.
                                Text(text = name, color = fragment.textColor)
                            }
                        }
                    }
                }
            }

            Row(
                modifier = Modifier
                    .padding(16.dp, 10.dp, 16.dp, 0.dp)
                    .background(fragment.sectionBackgroundColor)
            ) {
                // The first address line is resolved like the other labels and submitted right
                // after the country.
                val addressLabel = remember { mutableStateOf(fragment.getString(R.string.addressLine1)) }
                val address = fragment.getString(R.string.addressLine1)
                ErrorDialogHelper.translate(address) { addressLabel.value = it }
                TextField(
                    value = shipAddress.value,
                    onValueChange = { shipAddress.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, fragment.borderColor), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = fragment.textColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppTypography.regular()
                    ),
                    label = { Text(text = addressLabel.value, color = fragment.textColor) },
                    placeholder = { Text(text = "") },
                    singleLine = true,
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = fragment.cursorColor,
                        focusedIndicatorColor = ComposeColor.Transparent,
                        unfocusedIndicatorColor = ComposeColor.Transparent,
                        focusedLabelColor = fragment.focusedLabelColor
                    )
                )
            }

            Row(
                modifier = Modifier
                    .padding(16.dp, 10.dp, 16.dp, 0.dp)
                    .background(fragment.sectionBackgroundColor)
            ) {
                // The second address line uses the resource addressLin2 and, together with
                // company, is submitted last.
                val address2Label = remember { mutableStateOf(fragment.getString(R.string.addressLin2)) }
                val address2 = fragment.getString(R.string.addressLin2)
                ErrorDialogHelper.translate(address2) { address2Label.value = it }
                TextField(
                    value = shipAddress2.value,
                    onValueChange = { shipAddress2.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, fragment.borderColor), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = fragment.textColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppTypography.regular()
                    ),
                    label = { Text(text = address2Label.value, color = fragment.textColor) },
                    placeholder = { Text(text = "") },
                    singleLine = true,
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = fragment.cursorColor,
                        focusedIndicatorColor = ComposeColor.Transparent,
                        unfocusedIndicatorColor = ComposeColor.Transparent,
                        focusedLabelColor = fragment.focusedLabelColor
                    )
                )
            }

            Row(
                modifier = Modifier
                    .padding(16.dp, 10.dp, 16.dp, 0.dp)
                    .background(fragment.sectionBackgroundColor)
            ) {
                // The city label follows the same translate pattern, and the city is submitted
                // after the first address line.
                val cityLabel = remember { mutableStateOf(fragment.getString(R.string.city)) }
                val city = fragment.getString(R.string.city)
                ErrorDialogHelper.translate(city) { cityLabel.value = it }
                TextField(
                    value = shipCity.value,
                    onValueChange = { shipCity.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, fragment.borderColor), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = fragment.textColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppTypography.regular()
                    ),
                    label = { Text(text = cityLabel.value, color = fragment.textColor) },
                    placeholder = { Text(text = "") },
                    singleLine = true,
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = fragment.cursorColor,
                        focusedIndicatorColor = ComposeColor.Transparent,
                        unfocusedIndicatorColor = ComposeColor.Transparent,
                        focusedLabelColor = fragment.focusedLabelColor
                    )
                )
            }

            Box(
                modifier = Modifier
                    .padding(16.dp, 10.dp, 16.dp, 0.dp)
                    .background(fragment.sectionBackgroundColor)
            ) {
                val stateLabel = remember { mutableStateOf(fragment.getString(R.string.state)) }
                val state = fragment.getString(R.string.state)
                ErrorDialogHelper.translate(state) { stateLabel.value = it }
                // The state field is free text when the state list is empty and a dropdown when it
                // holds names. The list fills only once the country text matches a catalogue entry
                // that has states.
                if(states.value.isEmpty()) {
                    TextField(
                        value = shipState.value,
                        onValueChange = { shipState.value = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(BorderStroke(1.dp, fragment.borderColor), RoundedCornerShape(5.dp))
                            .height(52.dp),
                        textStyle = TextStyle(
                            color = fragment.textColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = AppTypography.regular()
                        ),
                        label = { Text(text = stateLabel.value, color = fragment.textColor) },
                        placeholder = { Text(text = "") },
                        singleLine = true,
                        colors = TextFieldDefaults.textFieldColors(
                            backgroundColor = ComposeColor.Transparent,
                            cursorColor = fragment.cursorColor,
                            focusedIndicatorColor = ComposeColor.Transparent,
                            unfocusedIndicatorColor = ComposeColor.Transparent,
                            focusedLabelColor = fragment.focusedLabelColor
                        )
                    )
                } else {
                    // Unlike the country field, this field is not marked readOnly, and its icon
                    // has no tint. It writes the same textFieldSize as the country field. Both
                    // boxes use 16dp side padding in the same column, so the two measured widths
                    // are equal.
                    TextField(
                        value = shipState.value,
                        onValueChange = { shipState.value = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(BorderStroke(1.dp, fragment.borderColor), RoundedCornerShape(5.dp))
                            .onGloballyPositioned { coordinates ->
                                textFieldSize = coordinates.size.toSize()
                            }
                            .height(52.dp),
                        textStyle = TextStyle(
                            color = fragment.textColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = AppTypography.regular()
                        ),
                        label = { Text(text = stateLabel.value, color = fragment.textColor) },
                        placeholder = { Text(text = "") },
                        trailingIcon = {
                            Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
                        },
                        singleLine = true,
                        colors = TextFieldDefaults.textFieldColors(
                            backgroundColor = ComposeColor.Transparent,
                            cursorColor = fragment.cursorColor,
                            focusedIndicatorColor = ComposeColor.Transparent,
                            unfocusedIndicatorColor = ComposeColor.Transparent,
                            focusedLabelColor = fragment.focusedLabelColor
                        )
                    )

                    // Transparent overlay that opens the menu when the field is tapped
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .alpha(0f)
                            .clickable {
                                // Each tap on the overlay opens or closes the state menu.
                                if (states.value.isNotEmpty()) {
                                    dropdownExpanded.value = !dropdownExpanded.value
                                }
                            }
                    )

                    // The state menu uses the same width conversion and 500dp height cap as the
                    // country menu, both based on the shared textFieldSize.
                    DropdownMenu(
                        expanded = dropdownExpanded.value,
                        onDismissRequest = { dropdownExpanded.value = false },
                        modifier = Modifier
                            .width(with(LocalDensity.current) { textFieldSize.width.toDp() })
                            .heightIn(max = 500.dp)
                            .background(fragment.dropdownBackgroundColor)
                    ) {
                        // Choosing a state sets only the state text and closes the menu; the
                        // country is left as it is.
                        states.value.forEach {  name ->
                            DropdownMenuItem(
                                onClick = {
                                    shipState.value = name
                                    dropdownExpanded.value = false
                                }
                            ) {
                                Text(text = name, color = fragment.textColor)
                            }
                        }
                    }
                }
            }

            Row(
                modifier = Modifier
                    .padding(16.dp, 10.dp, 16.dp, 0.dp)
                    .background(fragment.sectionBackgroundColor)
            ) {
                // The zip code follows the same label pattern, and its value is submitted after
                // the state.
                val zipLabel = remember { mutableStateOf(fragment.getString(R.string.zipCode)) }
                val zip = fragment.getString(R.string.zipCode)
                ErrorDialogHelper.translate(zip) { zipLabel.value = it }
                TextField(
                    value = shipZip.value,
                    onValueChange = { shipZip.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(BorderStroke(1.dp, fragment.borderColor), RoundedCornerShape(5.dp))
                        .height(52.dp),
                    textStyle = TextStyle(
                        color = fragment.textColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppTypography.regular()
                    ),
                    label = { Text(text = zipLabel.value, color = fragment.textColor) },
                    placeholder = { Text(text = "") },
                    singleLine = true,
                    colors = TextFieldDefaults.textFieldColors(
                        backgroundColor = ComposeColor.Transparent,
                        cursorColor = fragment.cursorColor,
                        focusedIndicatorColor = ComposeColor.Transparent,
                        unfocusedIndicatorColor = ComposeColor.Transparent,
                        focusedLabelColor = fragment.focusedLabelColor
                    )
                )
            }

            // The same-as-shipping row is composed only when the fragment's showAddressOption flag
            // is true.
            if(fragment.showAddressOption) {
                // The row caption is remembered and replaced by its translation, like the field
                // labels.
                var name1 by remember {
                    mutableStateOf(fragment.getString(R.string.change_default_billing_text))
                }
                val changeDefaultText = fragment.getString(R.string.change_default_billing_text)
                ErrorDialogHelper.translate(changeDefaultText) { name1 = it }
                // The flag is seeded from the fragment once. After that, the click handler below
                // keeps the local state and the fragment field in step.
                val isSameAsShippingAddress =
                    remember { mutableStateOf(fragment.isSameAsShippingAddress) }
                Row(
                    modifier = Modifier
                        .padding(16.dp, 20.dp, 16.dp, 0.dp)
                        .clickable {
                            // Flipping the local state recomposes the radio icon. The new value is
                            // then copied to the fragment, so any code that later reads
                            // fragment.isSameAsShippingAddress sees the user's choice.
                            isSameAsShippingAddress.value = !isSameAsShippingAddress.value
                            fragment.isSameAsShippingAddress = isSameAsShippingAddress.value
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The checked icon is chosen by theme mode, one drawable for dark and another
                    // for every other mode. The unchecked icon comes from ThemeColors.
                    Image(
                        painter = painterResource(
                            if (isSameAsShippingAddress.value) {
                                if (ThemeColors.themeMode == ThemeHelper.ThemeMode.DARK) {
                                    R.drawable.ic_radio_checked_2_dark
                                } else {
                                    R.drawable.ic_radio_checked_2
                                }
                            } else {
                                ThemeColors.radioUncheckedIcon()
                            }
                        ),
                        contentDescription = "",
                        modifier = Modifier.size(20.dp)
                    )
                    Text(
                        text = name1,
                        modifier = Modifier.padding(6.dp, 0.dp, 0.dp, 0.dp),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppTypography.medium()
                    )
                }
            }

            // Takes the first button color theme entry, or null when buttonTheme or colorTheme is
            // null. buttonTextColor receives that item, which may be null.
            val colorItem = AppConfig.buttonTheme?.colorTheme?.get(0)
            val continueTextStyle = TextStyle(
                color = ThemeColors.buttonTextColor(colorItem),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppTypography.medium()
            )

            // When the fragment's default data carries button color app data, it is passed to
            // AppConfig.applyAppData on every composition. continueTextStyle was built above, so
            // the values it read were taken before this call in the same pass.
            fragment.defaultData.theme?.base_style?.button_color_object?.app_data?.let {
                AppConfig.applyAppData(
                    it
                )
            }
            fragment.defaultData.theme?.base_style?.button_color?.let { ComposeColor(Color.parseColor(it)) }

            // The continue button's brush comes from ThemeHelper.buttonColors and is drawn with
            // the theme button shape. The whole padded box is the tap target.
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 20.dp)
                    .fillMaxWidth()
                    .background(AppBrushes.fromColors(ThemeHelper.buttonColors()), AppShapes.buttonShape())
                    .clickable {
                        fragment.submitAddress(
                            shipFName.value,
                            shipLName.value,
                            shipEmail.value,
                            shipPhone.value,
                            shipCountry.value,
                            shipAddress.value,
                            shipCity.value,
                            shipState.value,
                            shipZip.value,
                            shipCompany.value,
                            shipAddress2.value
                        )
                    }
                    .clip(AppShapes.buttonShape())
            ) {
                // The button caption follows the same remembered-and-translated pattern as the
                // field labels.
                var continueStr by remember { mutableStateOf(fragment.getString(R.string.continue_)) }
                val continueText = fragment.getString(R.string.continue_)
                ErrorDialogHelper.translate(continueText) { continueStr = it }
                Text(
                    text = continueStr,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(12.3.dp),
                    fontSize = 16.sp,
                    style = continueTextStyle
                )
            }
        }
    }
}
