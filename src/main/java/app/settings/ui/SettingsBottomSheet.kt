/*
 * Shows one of five bottom sheets, chosen by a string in the fragment arguments and drawn with
 * Compose inside the dialog: language change, account deletion, logout, a single-button notice and
 * a notification prompt. The host sets sheetTexts and dismissCallback on the instance. onStart
 * then applies sheetTexts.cancelable, and onCreateView builds the confirm-button brush before
 * composing the chosen sheet. Most texts start from sheetTexts or a fallback, and each is passed
 * to Translator.translate, whose callback replaces the shown string. Confirm buttons call
 * onConfirmed and then dismiss, and every dismissal reaches onDismiss, which calls onDismissed
 * before the fragment's own teardown.
 */
package app.settings.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.common.FragmentRunnable
import app.velrivo.android.R
import app.logging.AppLogger
import app.theme.AppTypography
import app.theme.BrushFactory
import app.theme.ThemeColors
import app.theme.ThemeHelper
import app.theme.ThemeHelper.ThemeMode
import app.theme.ThemeShape
import app.theme.ErrorDialogHelper as Translator
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.DisposableHandle

/**
 * The colours, shape and text styles below are read from ThemeColors, ThemeShape and AppTypography
 * once, when the instance is constructed. A sheet therefore keeps the theme that was active at
 * that moment, even if ThemeColors.mode changes while it shows.
 */
class SettingsBottomSheet : BottomSheetDialogFragment() {

    /**
     * Neither this nor sheetTexts is written to the Bundle. When the system recreates the fragment
     * through its no-argument constructor, only arguments survive, so the host finds the restored
     * sheet by its tag and hands both in again before the sheet starts.
     */
    var dismissCallback: DismissCallbackHolder? = null

    /**
     * Set from ThemeColors.buttonColors for ThemeHelper.currentTheme in onCreateView, just before
     * setContent. The confirm buttons of the language, logout, root and settings sheets paint with
     * it, so reading it before the view is created throws UninitializedPropertyAccessException.
     */
    lateinit var btnBackgroundColor: Brush

    /**
     * Starts as a default SheetTexts. Every sheet except SettingsSheet shows title, message or
     * confirmText when non-null and its own fallback otherwise, and onStart reads cancelable.
     */
    var sheetTexts = SheetTexts()

    /** What the sheet holds while it shows; disposed after it is dismissed. */
    var disposable: DisposableHandle? = null

    /**
     * Dark mode pairs the dark background with light titles and grey description, border and
     * cancel-text colours; every other mode takes the light variants.
     */
    val backgroundColor: Color =
        if (ThemeColors.mode == ThemeMode.DARK) ThemeColors.colorDark else ThemeColors.colorLight

    val titleColor: Color =
        if (ThemeColors.mode == ThemeMode.DARK) ThemeColors.colorLight else ThemeColors.titleLight

    val descColor: Color =
        if (ThemeColors.mode == ThemeMode.DARK) ThemeColors.greyDark else ThemeColors.descLight

    /**
     * Outlines the cancel button in the language and settings sheets; the delete and logout sheets
     * take grey_1 from resources instead.
     */
    val borderColor: Color =
        if (ThemeColors.mode == ThemeMode.DARK) ThemeColors.greyDark else ThemeColors.borderLight

    /**
     * Text colour of each cancel button, in all four sheets that have one.
     */
    val buttonColor: Color =
        if (ThemeColors.mode == ThemeMode.DARK) ThemeColors.greyDark else ThemeColors.cancelLight

    /**
     * Shared by the border, clip and background of the buttons, so outline, ripple and fill follow
     * one outline.
     */
    val shape: Shape = ThemeShape.buttonShape()

    /**
     * SettingsSheet is the only user. It passes titleColor explicitly, and Text lets explicit
     * arguments win over its style, so ThemeColors.textColor() here is overridden.
     */
    val titleStyle: TextStyle = TextStyle(
        color = ThemeColors.textColor(),
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = AppTypography.primaryFont
    )

    /**
     * Carries no font size, so each use supplies one: SettingsSheet passes 12.sp for the
     * description and 16.sp for both buttons.
     */
    val descStyle: TextStyle = TextStyle(
        color = ThemeColors.textColor(),
        fontWeight = FontWeight.Normal,
        fontFamily = AppTypography.primaryFont
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A DialogFragment takes its style only before its dialog is created, which happens after
        // onCreate, so setStyle has to be called here.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs for every dismissal, whether by a button, the close icon, back or an outside tap.
        // After a confirm tap the host sees onConfirmed first and then onDismissed, while cancel
        // paths produce only onDismissed.
        dismissCallback?.onDismissed()
        super.onDismiss(dialog)
        // The FragmentRunnable built with this sheet and 1 goes to runOnUiThread after the base
        // teardown, which runs it at once on the UI thread and queues it otherwise. When the
        // fragment is no longer attached, activity is null and nothing runs.
        activity?.runOnUiThread(FragmentRunnable(this, 1))
    }

    override fun onStart() {
        super.onStart()
        // Only the non-cancelable case changes anything: outside taps are turned off on the dialog
        // and isCancelable = false also blocks back. With cancelable true the dialog keeps its
        // defaults, so back and outside taps still close it. The dialog already exists by onStart,
        // which is why this is not done in onCreate.
        if (!sheetTexts.cancelable) {
            dialog?.setCanceledOnTouchOutside(false)
            isCancelable = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the lifecycle attached to the view tree is
            // destroyed, not merely when the view is detached from its window.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            // Computed before setContent, so the lateinit field already holds a brush when any
            // composable first reads it.
            btnBackgroundColor = BrushFactory.fromColors(ThemeColors.buttonColors(ThemeHelper.currentTheme))
            setContent {
                val type = arguments?.getString(ARG_TYPE) ?: ""
                // A missing argument, missing arguments or an unknown value leaves type unmatched,
                // and no branch runs, so the sheet shows no content.
                when (type) {
                    TYPE_LANGUAGE -> LanguageSheet(this@SettingsBottomSheet)
                    TYPE_DELETE -> DeleteSheet(this@SettingsBottomSheet)
                    TYPE_LOGOUT -> LogoutSheet(this@SettingsBottomSheet)
                    TYPE_ROOT -> RootSheet(this@SettingsBottomSheet)
                    TYPE_SETTINGS -> SettingsSheet(this@SettingsBottomSheet)
                }
            }
        }
    }

    @Composable
    private fun DeleteSheet(sheet: SettingsBottomSheet) {
        // Only the top two corners are rounded (10dp), since the sheet rises from the bottom edge
        // and its bottom stays square.
        Column(
            modifier = Modifier
                .background(sheet.backgroundColor, RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp))
        ) {
            // remember keeps the text across recompositions and starts it at the untranslated
            // source. translate receives the same source, and its callback overwrites title, which
            // recomposes the Text with the delivered string.
            var title by remember { mutableStateOf(sheet.sheetTexts.title ?: "Delete account?") }
            Translator.translate(sheet.sheetTexts.title ?: "Delete account?") { title = it }
            Text(
                text = title,
                modifier = Modifier.padding(16.dp, 30.dp, 16.dp, 0.dp),
                color = sheet.titleColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppTypography.secondaryFont
            )
            var message by remember {
                // Unlike the literal title fallback, this one comes from string resources through
                // the fragment, which is attached to a context while it composes.
                mutableStateOf(sheet.sheetTexts.message ?: sheet.getString(R.string.delete_account_message))
            }
            Translator.translate(
                sheet.sheetTexts.message ?: sheet.getString(R.string.delete_account_message)
            ) { message = it }
            Text(
                text = message,
                modifier = Modifier.padding(16.dp, 6.dp, 16.dp, 0.dp),
                color = sheet.descColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = AppTypography.secondaryFont
            )
            // 16dp outer padding plus 4.85dp on the inner side of each button gives a 9.7dp gap.
            // On a 360dp-wide sheet the row content is 328dp, and weight 1f splits it into two
            // 164dp slots, each 159.15dp wide after its padding.
            Row(
                modifier = Modifier.padding(16.dp, 20.dp, 16.dp, 44.dp)
            ) {
                // Padding comes before border, so the 1dp outline sits inside the padded slot;
                // clip precedes clickable, so the press ripple stays within the shape. Cancel only
                // dismisses, so the host gets onDismissed without onConfirmed.
                Row(
                    modifier = Modifier
                        .padding(end = 4.85.dp)
                        .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), sheet.shape)
                        .clip(sheet.shape)
                        .weight(1f)
                        .clickable { sheet.dismiss() }
                ) {
                    var cancelText by remember { mutableStateOf(sheet.getString(R.string.cancel)) }
                    Translator.translate(sheet.getString(R.string.cancel)) { cancelText = it }
                    Text(
                        text = cancelText,
                        modifier = Modifier
                            .padding(vertical = 11.3.dp)
                            .fillMaxWidth(),
                        color = sheet.buttonColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = AppTypography.secondaryFont,
                        textAlign = TextAlign.Center
                    )
                }
                // Fixed RGB fill with white text, independent of btnBackgroundColor and of the
                // theme mode.
                Row(
                    modifier = Modifier
                        .padding(start = 4.85.dp)
                        .weight(1f)
                        .clip(sheet.shape)
                        .background(Color(255, 77, 95), sheet.shape)
                        .clickable {
                            // onConfirmed is called first, so the host sees it before the
                            // onDismissed that dismiss leads to.
                            sheet.dismissCallback?.onConfirmed()
                            sheet.dismiss()
                        }
                ) {
                    var confirmText by remember { mutableStateOf(sheet.sheetTexts.confirmText ?: "Delete") }
                    Translator.translate(sheet.sheetTexts.confirmText ?: "Delete") { confirmText = it }
                    Text(
                        text = confirmText,
                        modifier = Modifier
                            .padding(vertical = 11.3.dp)
                            .fillMaxWidth(),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = AppTypography.secondaryFont,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }

    @Composable
    private fun LanguageSheet(sheet: SettingsBottomSheet) {
        Column(
            modifier = Modifier
                .background(sheet.backgroundColor, RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp))
        ) {
            // Runs whenever this body composes, including each recomposition when a translated
            // text arrives.
            AppLogger.log("ValueOfLanguagePop", "---------------------------->")
            // Aligns to the end of the line for right-to-left languages
            val alignStyle = TextStyle(
                textAlign = if (ThemeHelper.isRtl) TextAlign.End else TextAlign.Start,
                textDirection = TextDirection.Ltr
            )
            var title by remember {
                mutableStateOf(sheet.sheetTexts.title ?: sheet.getString(R.string.confirm_change))
            }
            Translator.translate(sheet.sheetTexts.title ?: sheet.getString(R.string.confirm_change)) { title = it }
            // alignStyle supplies the alignment and a fixed left-to-right direction, so in
            // right-to-left locales End resolves to the right edge while the characters keep their
            // LTR order. The explicit colour, size, weight and font passed here take precedence
            // over the style.
            Text(
                text = title,
                modifier = Modifier.padding(16.dp, 30.dp, 16.dp, 0.dp),
                color = sheet.titleColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppTypography.secondaryFont,
                style = alignStyle
            )
            var message by remember {
                mutableStateOf(sheet.sheetTexts.message ?: sheet.getString(R.string.language_dialog_desc))
            }
            Translator.translate(
                sheet.sheetTexts.message ?: sheet.getString(R.string.language_dialog_desc)
            ) { message = it }
            Text(
                text = message,
                modifier = Modifier.padding(16.dp, 6.dp, 16.dp, 0.dp),
                color = sheet.descColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = AppTypography.secondaryFont,
                style = alignStyle
            )
            Row(
                modifier = Modifier.padding(16.dp, 20.dp, 16.dp, 44.dp)
            ) {
                // Outlined with the theme's borderColor, where the delete and logout sheets use
                // the grey_1 resource.
                Row(
                    modifier = Modifier
                        .padding(end = 4.85.dp)
                        .border(BorderStroke(1.dp, sheet.borderColor), sheet.shape)
                        .clip(sheet.shape)
                        .weight(1f)
                        .clickable { sheet.dismiss() }
                ) {
                    var cancelText by remember { mutableStateOf(sheet.getString(R.string.cancel)) }
                    Translator.translate(sheet.getString(R.string.cancel)) { cancelText = it }
                    Text(
                        text = cancelText,
                        modifier = Modifier
                            .padding(vertical = 11.3.dp)
                            .fillMaxWidth(),
                        color = sheet.buttonColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = AppTypography.secondaryFont,
                        textAlign = TextAlign.Center
                    )
                }
                // A null ThemeHelper.settings or themeItems passes null to buttonTextColor. A
                // non-null themeItems must hold at least one entry, or get(0) throws.
                val buttonStyle = TextStyle(
                    color = ThemeColors.buttonTextColor(ThemeHelper.settings?.themeItems?.get(0)),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = AppTypography.primaryFont
                )
                // Fills with the Brush from onCreateView, clipped to the shared shape, and
                // confirms in the same order as the delete sheet.
                Box(
                    modifier = Modifier
                        .padding(start = 4.85.dp)
                        .weight(1f)
                        .clip(sheet.shape)
                        .background(sheet.btnBackgroundColor, sheet.shape)
                        .clickable {
                            sheet.dismissCallback?.onConfirmed()
                            sheet.dismiss()
                        }
                ) {
                    var confirmText by remember {
                        // Falls back to the continu string resource when the host gave no confirm
                        // label.
                        mutableStateOf(sheet.sheetTexts.confirmText ?: sheet.getString(R.string.continu))
                    }
                    Translator.translate(
                        sheet.sheetTexts.confirmText ?: sheet.getString(R.string.continu)
                    ) { confirmText = it }
                    Text(
                        text = confirmText,
                        modifier = Modifier
                            .padding(vertical = 11.3.dp)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = buttonStyle
                    )
                }
            }
        }
    }

    /**
     * Same layout as DeleteSheet, with literal fallbacks for title, message and label. Its confirm
     * button takes the theme brush and theme text colour, like LanguageSheet's, instead of the
     * fixed red fill.
     */
    @Composable
    private fun LogoutSheet(sheet: SettingsBottomSheet) {
        Column(
            modifier = Modifier
                .background(sheet.backgroundColor, RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp))
        ) {
            var title by remember { mutableStateOf(sheet.sheetTexts.title ?: "Logout?") }
            Translator.translate(sheet.sheetTexts.title ?: "Logout?") { title = it }
            Text(
                text = title,
                modifier = Modifier.padding(16.dp, 30.dp, 16.dp, 0.dp),
                color = sheet.titleColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppTypography.secondaryFont
            )
            var message by remember {
                mutableStateOf(sheet.sheetTexts.message ?: "Are you sure you want to logout?")
            }
            Translator.translate(sheet.sheetTexts.message ?: "Are you sure you want to logout?") { message = it }
            Text(
                text = message,
                modifier = Modifier.padding(16.dp, 6.dp, 16.dp, 0.dp),
                color = sheet.descColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = AppTypography.secondaryFont
            )
            Row(
                modifier = Modifier.padding(16.dp, 20.dp, 16.dp, 44.dp)
            ) {
                // Like the delete sheet, the cancel outline uses grey_1, and tapping it produces
                // only onDismissed.
                Row(
                    modifier = Modifier
                        .padding(end = 4.85.dp)
                        .border(BorderStroke(1.dp, colorResource(R.color.grey_1)), sheet.shape)
                        .clip(sheet.shape)
                        .weight(1f)
                        .clickable { sheet.dismiss() }
                ) {
                    var cancelText by remember { mutableStateOf(sheet.getString(R.string.cancel)) }
                    Translator.translate(sheet.getString(R.string.cancel)) { cancelText = it }
                    Text(
                        text = cancelText,
                        modifier = Modifier
                            .padding(vertical = 11.3.dp)
                            .fillMaxWidth(),
                        color = sheet.buttonColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = AppTypography.secondaryFont,
                        textAlign = TextAlign.Center
                    )
                }
                val buttonStyle = TextStyle(
                    color = ThemeColors.buttonTextColor(ThemeHelper.settings?.themeItems?.get(0)),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = AppTypography.primaryFont
                )
                Box(
                    modifier = Modifier
                        .padding(start = 4.85.dp)
                        .weight(1f)
                        .clip(sheet.shape)
                        .background(sheet.btnBackgroundColor, sheet.shape)
                        .clickable {
                            sheet.dismissCallback?.onConfirmed()
                            sheet.dismiss()
                        }
                ) {
                    var confirmText by remember { mutableStateOf(sheet.sheetTexts.confirmText ?: "OK") }
                    Translator.translate(sheet.sheetTexts.confirmText ?: "OK") { confirmText = it }
                    Text(
                        text = confirmText,
                        modifier = Modifier
                            .padding(vertical = 11.3.dp)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = buttonStyle
                    )
                }
            }
        }
    }

    /**
     * Single-button variant with no cancel button. Its title and message fall back to the same
     * resources as LanguageSheet, and its label is shown without going through
     * Translator.translate.
     */
    @Composable
    private fun RootSheet(sheet: SettingsBottomSheet) {
        Column(
            modifier = Modifier
                .background(sheet.backgroundColor, RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp))
        ) {
            // Aligns to the end of the line for right-to-left languages
            val alignStyle = TextStyle(
                textAlign = if (ThemeHelper.isRtl) TextAlign.End else TextAlign.Start,
                textDirection = TextDirection.Ltr
            )
            var title by remember {
                mutableStateOf(sheet.sheetTexts.title ?: sheet.getString(R.string.confirm_change))
            }
            Translator.translate(sheet.sheetTexts.title ?: sheet.getString(R.string.confirm_change)) { title = it }
            Text(
                text = title,
                modifier = Modifier.padding(16.dp, 30.dp, 16.dp, 0.dp),
                color = sheet.titleColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppTypography.secondaryFont,
                style = alignStyle
            )
            var message by remember {
                mutableStateOf(sheet.sheetTexts.message ?: sheet.getString(R.string.language_dialog_desc))
            }
            Translator.translate(
                sheet.sheetTexts.message ?: sheet.getString(R.string.language_dialog_desc)
            ) { message = it }
            Text(
                text = message,
                modifier = Modifier.padding(16.dp, 6.dp, 16.dp, 0.dp),
                color = sheet.descColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = AppTypography.secondaryFont,
                style = alignStyle
            )
            Row(
                modifier = Modifier.padding(16.dp, 20.dp, 16.dp, 44.dp)
            ) {
                val buttonStyle = TextStyle(
                    color = ThemeColors.buttonTextColor(ThemeHelper.settings?.themeItems?.get(0)),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = AppTypography.primaryFont
                )
                // As the only weighted child, the button fills the row except its 4.85dp start
                // padding, so its left edge sits 20.85dp in and its right edge 16dp in. When the
                // host makes the sheet non-cancelable, this button and a dismiss from code are the
                // only ways to close it.
                Box(
                    modifier = Modifier
                        .padding(start = 4.85.dp)
                        .weight(1f)
                        .clip(sheet.shape)
                        .background(sheet.btnBackgroundColor, sheet.shape)
                        .clickable {
                            sheet.dismissCallback?.onConfirmed()
                            sheet.dismiss()
                        }
                ) {
                    // Read straight from sheetTexts, so the label stays as the host gave it or
                    // "Close".
                    Text(
                        text = sheet.sheetTexts.confirmText ?: "Close",
                        modifier = Modifier
                            .padding(vertical = 11.3.dp)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = buttonStyle
                    )
                }
            }
        }
    }

    /**
     * Ignores sheetTexts entirely: the title and button labels start from literals and the
     * description from a resource, each passed through Translator.translate. It is the only sheet
     * with a close icon and the only one to use titleStyle and descStyle.
     */
    @Composable
    private fun SettingsSheet(sheet: SettingsBottomSheet) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(sheet.backgroundColor, RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp))
        ) {
            // Close icon pinned to the end of the column; tapping it dismisses without
            // onConfirmed.
            Image(
                painter = painterResource(R.drawable.ic_cancel_popup_new),
                contentDescription = null,
                modifier = Modifier
                    .padding(12.dp)
                    .size(22.dp)
                    .align(Alignment.End)
                    .clickable { sheet.dismiss() }
            )
            Image(
                painter = painterResource(R.drawable.ic_notification_popup_bell),
                contentDescription = null,
                modifier = Modifier
                    .size(85.dp)
                    .align(Alignment.CenterHorizontally)
            )
            var titleText by remember { mutableStateOf("Enable notifications") }
            Translator.translate("Enable notifications") { titleText = it }
            // The titleColor passed here overrides the colour inside titleStyle.
            Text(
                text = titleText,
                modifier = Modifier
                    .padding(0.dp, 23.dp, 0.dp, 0.dp)
                    .align(Alignment.CenterHorizontally),
                color = sheet.titleColor,
                style = sheet.titleStyle
            )
            var descText by remember {
                // Read through sheet.resources and translated the same way as the other texts.
                mutableStateOf(sheet.resources.getString(R.string.display_popup_settings))
            }
            Translator.translate(sheet.resources.getString(R.string.display_popup_settings)) { descText = it }
            Text(
                text = descText,
                modifier = Modifier.padding(40.dp, 9.dp, 40.dp, 0.dp),
                color = sheet.descColor,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                style = sheet.descStyle
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp, 40.dp, 16.dp, 31.dp)
            ) {
                var cancelText by remember { mutableStateOf(sheet.getString(R.string.cancel)) }
                Translator.translate(sheet.getString(R.string.cancel)) { cancelText = it }
                // clickable comes after the 11dp vertical padding, so it covers only the area
                // inside that padding, while the border spans the whole weighted slot.
                Text(
                    text = cancelText,
                    modifier = Modifier
                        .weight(1f)
                        .border(1.dp, sheet.borderColor, RoundedCornerShape(6.dp))
                        .padding(vertical = 11.dp)
                        .clickable { sheet.dismiss() },
                    color = sheet.buttonColor,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                    style = sheet.descStyle
                )
                // With 16dp outer padding on a 360dp width, each button gets (328 − 10) / 2 =
                // 159dp.
                Spacer(modifier = Modifier.width(10.dp))
                // Same lookup as the other confirm buttons: null settings or themeItems yields a
                // null argument, and an empty themeItems throws.
                val enableColor = ThemeColors.buttonTextColor(ThemeHelper.settings?.themeItems?.get(0))
                var enableText by remember { mutableStateOf("Enable") }
                Translator.translate("Enable") { enableText = it }
                Text(
                    text = enableText,
                    modifier = Modifier
                        .weight(1f)
                        .background(sheet.btnBackgroundColor, sheet.shape)
                        .padding(vertical = 11.dp)
                        .clickable {
                            // Same order as the other confirm buttons: onConfirmed first, then
                            // dismiss, which later produces onDismissed.
                            sheet.dismissCallback?.onConfirmed()
                            sheet.dismiss()
                        },
                    color = enableColor,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                    style = sheet.descStyle
                )
            }
        }
    }

    companion object {
        /**
         * Argument key whose string value picks the sheet in onCreateView. Each of the five TYPE
         * values below maps to exactly one composable, and any other value renders nothing.
         */
        private const val ARG_TYPE = "bottom_sheet"

        private const val TYPE_SETTINGS = "settings"
        private const val TYPE_LANGUAGE = "language"
        private const val TYPE_LOGOUT = "logout"
        private const val TYPE_DELETE = "delete"
        private const val TYPE_ROOT = "root"
    }
}
