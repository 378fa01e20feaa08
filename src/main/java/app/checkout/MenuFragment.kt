/*
 * Builds and runs the app's side menu from cached DefaultData. onViewCreated uses the presence of
 * primary_menu_status to choose between the classic AMSSideMenuView and the AMSNewSliderMenu. It
 * then fills the chosen view with items built from custom-pro configuration, or fetched from the
 * menu API through CustomMenuViewModel and observed as ApiResult. On the slider path,
 * applyMenuStyle writes styling into a shared MenuState, primary items are stored there next, and
 * loadSecondaryMenu adds secondary items before both lists go to the slider's h together. Clicks
 * return through the MenuListener callbacks, which open mail, dial or share intents or ask
 * HomeActivity to select a bottom tab or add a fragment.
 */
package app.checkout

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ShareCompat
import config.isOn
import app.sidemenu.SideMenuItem
import result.ApiResult
import app.base.BaseFragment
import app.util.AppConstants
import app.velrivo.android.databinding.FragmentMenuBinding
import app.velrivo.android.network.ApiData
import app.velrivo.android.network.models.customMenu.CustomMenuItem
import app.velrivo.android.network.models.defaultData.CustomProMenus
import app.velrivo.android.network.models.defaultData.DefaultData
import app.velrivo.android.network.models.defaultData.Menu
import app.velrivo.android.ui.activities.AuthActivity
import app.velrivo.android.ui.activities.HomeActivity
import app.injection.Injector
import app.logging.AppLogger
import viewmodel.CustomMenuViewModel
import j6.MenuRepository
import app.sidemenu.MenuListener
import app.sidemenu.MenuState
import app.sidemenu.SocialMenuItem
import app.theme.toThemeColors
import com.appmysite.baselibrary.sidemenu.AMSNewSliderMenu
import com.appmysite.baselibrary.sidemenu.AMSSideMenuView
import com.appmysite.baselibrary.sidemenu.AMSSubSideMenuView

/**
 * BaseFragment supplies the binding, view model and repository from the overrides below. The
 * fragment also registers itself as the listener of all three menu views, so the MenuListener
 * callbacks here are driven by those views.
 */
class MenuFragment : BaseFragment<FragmentMenuBinding, CustomMenuViewModel, MenuRepository>(), MenuListener {

    /**
     * Resolved through requireActivity on every read, so it is only valid while the fragment is
     * attached.
     */
    override val app get() = requireActivity().application

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMenuBinding =
        FragmentMenuBinding.inflate(inflater, container, false)

    /**
     * Builds the repository from the API provider taken from Injector plus the database and
     * network manager inherited from BaseFragment.
     */
    override fun createRepository() =
        MenuRepository(Injector.get(apiProvider), database, networkManager)

    override val viewModelClass: Class<CustomMenuViewModel> = CustomMenuViewModel::class.java
    /**
     * These three views are assigned in onViewCreated. The later !! dereferences assume that
     * method has already run.
     */
    private var sideMenu: AMSSideMenuView? = null
    private var newSliderMenu: AMSNewSliderMenu? = null
    private var subSideMenu: AMSSubSideMenuView? = null
    /**
     * True selects the classic side menu and false selects the slider menu. applyMenuStyle also
     * does nothing when this is true.
     */
    private var usesDefaultSideMenu = true
    /**
     * Created in onViewCreated before applyMenuStyle and the item building, which both write into
     * it. The primary and secondary lists accumulate here until loadSecondaryMenu passes them on.
     */
    private lateinit var menuState: MenuState
    /**
     * Click handlers read the customer information and theme from this field. Reading it before
     * onViewCreated assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var defaultData: DefaultData

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All setup runs inside one try. Any exception, including one from a !! on missing config,
        // is printed and skips the remaining setup, so the menu can end up partly configured.
        try {
            // Ensures the ApiData singleton exists before getDefaultData is called on it.
            if (ApiData.instance == null) ApiData.instance = ApiData()
            defaultData = ApiData.getDefaultData(requireContext())

            sideMenu = binding.amsSideMenu
            newSliderMenu = binding.amsNewSideMenu
            subSideMenu = binding.amsSideSubMenu

            val menuList = defaultData.theme?.app_settings?.menu
            val primaryMenuStatusData = menuList?.primary_menu_status

            // Only the presence of primary_menu_status is tested, not its value. A status of 0
            // still selects the slider menu and hides the classic one.
            if (primaryMenuStatusData == null) {
                usesDefaultSideMenu = true
                binding.amsSideMenu.visibility = View.VISIBLE
                binding.amsNewSideMenu.visibility = View.GONE
            } else {
                usesDefaultSideMenu = false
                binding.amsSideMenu.visibility = View.GONE
                binding.amsNewSideMenu.visibility = View.VISIBLE
            }

            // True only when disable_login_signup_module equals 1. If any link in the chain is
            // null, the !! throws and the outer catch ends setup.
            val enableLoginSignUpData =
                defaultData.theme?.app_settings?.general_settings?.disable_login_signup_module?.let { it == 1 }!!
            // Login and sign-up are enabled only when the module is not disabled and
            // store_authorization is non-zero. For example, disable 0 with authorization 1 gives
            // true, while disable 1 gives false whatever the authorization is.
            val enableLoginSignUp =
                if (enableLoginSignUpData) {
                    false
                } else {
                    (defaultData.store_authorization != 0)
                }

            // The classic view receives the computed login flag through h, while the slider view
            // is always given false through g.
            sideMenu!!.setAMSSideMenuListener(this)
            sideMenu!!.setVersion("Version 2.6.0")
            sideMenu!!.d()
            sideMenu!!.h(enableLoginSignUp)

            newSliderMenu!!.setAMSSideMenuListener(this)
            newSliderMenu!!.setVersion("Version 2.6.0")
            newSliderMenu!!.e()
            newSliderMenu!!.g(false)

            // When the fromBottom argument is present and true, f is called on both views. The
            // inner catch stops a bad argument bundle from aborting the rest of setup.
            arguments?.let {
                try {
                    if (it.containsKey("fromBottom") && it.getBoolean("fromBottom")) {
                        sideMenu!!.f()
                        newSliderMenu!!.f()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // app_name is used when it is non-empty, otherwise header_app_name. If header_app_name
            // is also null, the !! throws into the outer catch.
            if (defaultData.app_name.isNotEmpty()) {
                sideMenu?.setTitleName(defaultData.app_name)
                newSliderMenu?.setTitleName(defaultData.app_name)
            } else {
                sideMenu?.setTitleName(defaultData.theme?.base_style?.header_app_name!!)
                newSliderMenu?.setTitleName(defaultData.theme?.base_style?.header_app_name!!)
            }

            // Must be created before applyMenuStyle, because that method writes style fields into
            // this state and then hands it to the slider.
            menuState = MenuState()
            applyMenuStyle()

            // Shared accumulator for primary items. In the fetch branches the observers capture it
            // and append to it.
            val menuList1: ArrayList<SideMenuItem> = ArrayList()
            if (usesDefaultSideMenu) {
                // Both spellings of the custom-pro type are accepted.
                if (menuList?.menu_type == "custompro" || menuList?.menu_type == "custom_pro") {
                    val menuItems = menuList?.custom_pro_menus

                    // If the custom-pro list is null or empty, nothing is passed to c and
                    // addCustomerInfoItems is not called either.
                    if (menuItems?.isNotEmpty() == true) {
                        for (listData: CustomProMenus in menuItems) {
                            // Only items with status 1 are shown. Every other status value is
                            // skipped.
                            if (listData.status == 1) {
                                menuList1.add(
                                    SideMenuItem(
                                        title = listData.item_name,
                                        iconUrl = buildIconUrl(listData),
                                        status = listData.status,
                                        type = listData.item_type,
                                        selectedItemId = listData.individual_selected_item_id,
                                        url = listData.web_view_url,
                                        slug = listData.slug,
                                        postType = listData.post_type,
                                        restBase = listData.rest_base,
                                        itemTitle = listData.item_title,
                                        objectValue = listData.`object`,
                                        value = listData.value,
                                        isEnabled = true,
                                        allIconsBlack = hasIconColor(listData)
                                    )
                                )
                            }
                        }
                        sideMenu!!.c(menuList1)
                        addCustomerInfoItems()
                    }
                } else {
                    // Non-custom-pro menus are fetched from the API. The default_menus list is
                    // turned into text and stripped of brackets, so a list [12, 15] becomes "12,
                    // 15".
                    binding.progressBar.visibility = View.VISIBLE
                    val apiUrl = defaultData.api_version_info?.api_ams_wc_get_menu?.apiUrl!!
                    val defaultMenus = menuList?.default_menus?.toString()!!.replace("[", "")
                        .replace("]", "")
                    viewModel.fetchDefaultMenus(apiUrl, defaultMenus)
                    try {
                        // Each non-null emission hides the progress bar. Customer info items are
                        // added whether the result is Success, Error or anything else, so they
                        // appear even when the fetch fails.
                        viewModel.customMenuResult.observe(viewLifecycleOwner) {
                            if (it != null) {
                                binding.progressBar.visibility = View.GONE
                                when (it) {
                                    is ApiResult.Success -> {
                                        // API items get positional ids "0", "1" and so on. Their
                                        // children are converted recursively by setData with ids
                                        // restarting at each level.
                                        for ((index, item) in it.data.withIndex()) {
                                            menuList1.add(
                                                SideMenuItem(title = item.title,
                                                    id = index.toString(),
                                                    status = 1,
                                                    type = item.type,
                                                    url = item.url,
                                                    postType = item.post_type,
                                                    children = setData(item.children),
                                                    objectValue = item.`object`,
                                                    objectId = item.object_id,
                                                    isEnabled = false)
                                            )
                                        }
                                        sideMenu!!.c(menuList1)
                                        addCustomerInfoItems()
                                    }

                                    is ApiResult.Error -> {
                                        addCustomerInfoItems()
                                    }

                                    else -> {
                                        addCustomerInfoItems()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                // On the slider path, custom-pro primary items need primary_menu_status 1 and a
                // non-empty primary_menu. Otherwise primaryItems is left as MenuState holds it and
                // only the secondary menu is loaded.
                if (menuList?.menu_type == "custompro" || menuList?.menu_type == "custom_pro") {
                    val primaryMenuList = menuList.primary_menu
                    val primaryMenuStatusData = menuList.primary_menu_status

                    if (primaryMenuStatusData == 1 && !primaryMenuList.isNullOrEmpty()) {
                        for (listData: CustomProMenus in primaryMenuList) {
                            if (listData.status == 1) {
                                menuList1.add(SideMenuItem(title = listData.item_name,
                                    iconUrl = buildIconUrl(listData),
                                    hasIconColor = hasIconColor(listData),
                                    selectedItemId = listData.individual_selected_item_id,
                                    status = listData.status,
                                    type = listData.item_type,
                                    url = listData.web_view_url,
                                    slug = listData.slug,
                                    postType = listData.post_type,
                                    restBase = listData.rest_base,
                                    itemTitle = listData.item_title,
                                    objectValue = listData.`object`,
                                    value = listData.value,
                                    isEnabled = true,
                                    allIconsBlack = allIconsBlack(primaryMenuList),
                                    children = setCustomMenuData(listData.children ?: emptyList(),
                                        allIconsBlack(primaryMenuList))))
                            }
                        }
                        // Primary items are stored before loadSecondaryMenu runs, because every
                        // path in that method passes both lists to h together.
                        menuState.primaryItems = menuList1
                        loadSecondaryMenu(menuList)
                    } else {
                        loadSecondaryMenu(menuList)
                    }
                } else if (menuList?.primary_menu_status == 1) {

                    binding.progressBar.visibility = View.VISIBLE
                    val apiUrl = defaultData.api_version_info?.api_ams_wc_get_menu?.apiUrl!!
                    val defaultMenus = menuList.default_menus?.toString()?.replace("[", "")
                        ?.replace("]", "")!!

                    viewModel.fetchDefaultMenus(apiUrl, defaultMenus)

                    try {
                        viewModel.customMenuResult.observe(viewLifecycleOwner) {
                            if (it != null) {
                                binding.progressBar.visibility = View.GONE
                                when (it) {
                                    is ApiResult.Success -> {
                                        for ((index, item) in it.data.withIndex()) {
                                            menuList1.add(SideMenuItem(title = item.title,
                                                id = index.toString(),
                                                status = 1,
                                                type = item.type,
                                                url = item.url,
                                                postType = item.post_type,
                                                children = setData(item.children),
                                                objectValue = item.`object`,
                                                objectId = item.object_id,
                                                isEnabled = false))
                                        }
                                        menuState.primaryItems = menuList1

                                        loadSecondaryMenu(menuList)
                                    }

                                    is ApiResult.Error -> {
                                        loadSecondaryMenu(menuList)
                                    }

                                    else -> {
                                        loadSecondaryMenu(menuList)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // When primary status is not 1, only the secondary menu is loaded. A null menu
                    // config loads nothing at all.
                    menuList?.let { it1 -> loadSecondaryMenu(it1) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only runs for the slider layout. It copies the menu settings into menuState and ends by
     * passing the state to the slider's c, which happens even when settings is null.
     */
    private fun applyMenuStyle() {
        if (!usesDefaultSideMenu) {
            val settings = defaultData.theme?.app_settings?.menu?.settings

            if (settings != null) {
                // Background and grid background colors keep the whole converted theme color. The
                // border, text and icon colors keep only the first entry of the converted color
                // list, or null if there is none.
                menuState.backgroundColor =
                    settings.menu_bg_colour_object?.app_data.toThemeColors()
                menuState.menuText = settings.menu_text
                menuState.barType = settings.menu_bar_type
                // Dark mode is always set to false here, regardless of the settings.
                menuState.isDarkMode = false
                menuState.borderColor =
                    settings.menu_border_colour_object?.app_data.toThemeColors().colors?.get(0)
                menuState.textColor =
                    settings.menu_text_colour_object?.app_data.toThemeColors().colors?.get(0)

                // With aws_url A, user_id 7, app_id 9, flaticon directory D and menu_logo m.png,
                // the logo URL becomes A/7/9/D/m.png. When menu_logo is empty, logoUrl is not
                // assigned.
                if (settings.menu_logo.isNotEmpty()) {
                    menuState.logoUrl = buildString {
                        append(defaultData.aws_url)
                        append("/")
                        append(defaultData.user_id)
                        append("/")
                        append(defaultData.app_id)
                        append("/")
                        append(defaultData.aws_directory?.icons?.flaticon)
                        append("/")
                        append(settings.menu_logo)
                    }
                }

                menuState.primaryTextColor =
                    settings.primary_menu_text_color_object?.app_data.toThemeColors().colors?.get(0)
                menuState.primaryIconColor =
                    settings.primary_menu_icon_color_object?.app_data.toThemeColors().colors?.get(0)
                menuState.primaryGridBorderColor =
                    settings.primary_menu_grid_border_colour_object?.app_data.toThemeColors().colors?.get(0)
                menuState.primaryGridBgColor =
                    settings.primary_menu_grid_bg_colour_object?.app_data.toThemeColors()
                menuState.primaryIconShape = settings.primary_menu_icon_shape
                menuState.primaryShowGridLayout = settings.primary_menu_show_grid_layout.isOn()
                menuState.primaryShowText = settings.primary_menu_show_text.isOn()

                menuState.primaryShowIcons = settings.primary_menu_show_icons.isOn()
                menuState.primaryGridColumn = settings.primary_menu_grid_column
                menuState.secondaryTextColor =
                    settings.secondary_menu_text_color_object?.app_data.toThemeColors().colors?.get(0)
                menuState.secondaryIconColor =
                    settings.secondary_menu_icon_color_object?.app_data.toThemeColors().colors?.get(0)
                menuState.secondaryGridBorderColor =
                    settings.secondary_menu_grid_border_color_object?.app_data.toThemeColors().colors?.get(0)
                menuState.secondaryGridBgColor =
                    settings.secondary_menu_grid_bg_color_object?.app_data.toThemeColors()
                menuState.secondaryIconShape = settings.secondary_menu_icon_shape
                menuState.secondaryShowGridLayout = settings.secondary_menu_show_grid_layout.isOn()
                menuState.secondaryShowText = settings.secondary_menu_show_text.isOn()
                menuState.secondaryShowIcons = settings.secondary_menu_show_icons.isOn()
                menuState.secondaryGridColumn = settings.secondary_menu_grid_column

                // Haptic feedback setting
                val enableHapticFromCompany =
                    defaultData.theme?.app_settings?.menu?.settings?.enable_haptic_on_touch
                menuState.enableHapticOnTouch = enableHapticFromCompany.isOn()
            }

            // Social items are shown only when social_menu_status is exactly 1. They are filtered
            // to status 1 and sorted ascending by social_id.
            val socialMenuStatusData = defaultData.theme?.app_settings?.menu?.social_menu_status == 1
            if (socialMenuStatusData) {
                val socialMenuList = defaultData.theme?.app_settings?.menu?.social_menu
                    ?.filter { it.status == 1 }
                    ?.sortedBy { it.social_id }
                    ?: emptyList()

                if (socialMenuList.isNotEmpty()) {
                    menuState.socialMenuItems = socialMenuList.map { item ->
                        SocialMenuItem(
                            iconUrl = item.item_icon?.let {
                                // The icon URL is aws_url, the social icon path and item_icon
                                // joined with no separator. It is "" when the default icon path is
                                // missing and null when item_icon is null.
                                defaultData.aws_directory?.socialIcon?.default?.let { socialIconPath ->
                                    defaultData.aws_url + socialIconPath + item.item_icon
                                } ?: ""
                            },
                            url = item.item_value?.let { value ->
                                if (value.isNotEmpty() && !value.startsWith("http")) {
                                    "https://$value"
                                } else {
                                    value
                                }
                            } ?: "",
                            size = 4
                        )
                    }
                }
            }

            // Pushes the collected style state to the slider, including when settings was null and
            // nothing was written.
            newSliderMenu!!.c(menuState)
        }
    }

    /**
     * Every path ends in exactly one h call with the current primary and secondary lists, made
     * either right away or from the fetch observer. An empty secondary_menu_type means custom
     * items from secondary_menu; any other type fetches default_secondary_menu from the API.
     */
    private fun loadSecondaryMenu(menuData: Menu) {

        val secondaryMenuStatusData = menuData.secondary_menu_status

        // If secondary status is not 1, the slider gets only what primary loading stored.
        if (secondaryMenuStatusData == 1) {
            val secondaryMenuTypeData = menuData.secondary_menu_type

            if (secondaryMenuTypeData.isNullOrEmpty()) {
                val menuList2: ArrayList<SideMenuItem> = ArrayList()

                val secondaryMenuData = menuData.secondary_menu
                if (!secondaryMenuData.isNullOrEmpty()) {
                    // Computed once over the whole secondary list, disabled items included, and
                    // shared with every child level.
                    val hasAllBlackIcons = allIconsBlack(secondaryMenuData)
                    for (listData: CustomProMenus in secondaryMenuData) {
                        if (listData.status == 1) {
                            menuList2.add(SideMenuItem(title = listData.item_name,
                                iconUrl = buildIconUrl(listData),
                                hasIconColor = hasIconColor(listData),
                                status = listData.status,
                                type = listData.item_type,
                                url = listData.web_view_url,
                                selectedItemId = listData.individual_selected_item_id,
                                slug = listData.slug,
                                postType = listData.post_type,
                                restBase = listData.rest_base,
                                itemTitle = listData.item_title,
                                objectValue = listData.`object`,
                                isEnabled = true,
                                allIconsBlack = hasAllBlackIcons,
                                children = setCustomMenuData(listData.children ?: emptyList(), hasAllBlackIcons),
                                value = listData.value))
                        }
                    }
                    // When secondary_menu is null or empty, secondaryItems is not assigned before
                    // h is called.
                    menuState.secondaryItems = menuList2

                }

                newSliderMenu!!.h(
                    menuState.primaryItems,
                    menuState.secondaryItems
                )
            } else {
                val defaultSecondaryMenu = menuData.default_secondary_menu

                // An empty or null default list skips the fetch and passes the current lists as
                // they are.
                if (defaultSecondaryMenu.isNullOrEmpty()) {
                    newSliderMenu!!.h(
                        menuState.primaryItems,
                        menuState.secondaryItems
                    )
                } else {
                    binding.progressBar.visibility = View.VISIBLE
                    val apiUrl = defaultData.api_version_info?.api_ams_wc_get_menu?.apiUrl!!
                    // Ids are flattened the same way as for the primary menu, so [3, 8] becomes
                    // "3, 8".
                    val defaultSecondaryMenuFinal =
                        menuData.default_secondary_menu.toString().replace("[", "")
                            .replace("]", "")

                    viewModel.fetchSecondaryMenu(
                        apiUrl,
                        defaultSecondaryMenuFinal
                    )
                    try {
                        // The result is observed on customMenuListResult, which is a different
                        // LiveData from the one the primary fetch uses.
                        viewModel.customMenuListResult.observe(viewLifecycleOwner) {
                            if (it != null) {
                                binding.progressBar.visibility = View.GONE
                                when (it) {
                                    is ApiResult.Success -> {
                                        // A fresh list is built for each emission, so a repeated
                                        // emission replaces the secondary items rather than
                                        // appending to them.
                                        val menuListSecond: ArrayList<SideMenuItem> = ArrayList()
                                        for ((index, item) in it.data.withIndex()) {
                                            menuListSecond.add(
                                                SideMenuItem(title = item.title,
                                                    id = index.toString(),
                                                    status = 1,
                                                    type = item.type,
                                                    url = item.url,
                                                    postType = item.post_type,
                                                    children = setData(item.children),
                                                    objectValue = item.`object`,
                                                    objectId = item.object_id,
                                                    isEnabled = false))
                                        }

                                        // Store secondary menu items in menuState
                                        menuState.secondaryItems = menuListSecond
                                        newSliderMenu!!.h(
                                            menuState.primaryItems,
                                            menuState.secondaryItems
                                        )
                                    }

                                    is ApiResult.Error -> {
                                        newSliderMenu!!.h(
                                            menuState.primaryItems,
                                            menuState.secondaryItems
                                        )
                                    }

                                    else -> {
                                        newSliderMenu!!.h(
                                            menuState.primaryItems,
                                            menuState.secondaryItems
                                        )
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Reached only if registering the observer throws. The slider is still
                        // given the current lists.
                        e.printStackTrace()
                        newSliderMenu!!.h(
                            menuState.primaryItems,
                            menuState.secondaryItems
                        )
                    }
                }
            }
        } else {
            newSliderMenu!!.h(
                menuState.primaryItems,
                menuState.secondaryItems
            )
        }
    }



    /**
     * Adds email, phone and share entries to the classic side menu only, and only when
     * enable_customer_information_bool is 1. Each entry also needs its own enable flag set to 1
     * and a non-empty value.
     */
    private fun addCustomerInfoItems() {
        val customerInformation = defaultData.theme?.app_settings?.customer_information

        if (customerInformation?.enable_customer_information_bool == 1) {
            // Icon names are appended to aws_url/user_id/app_id/icons/. With user_id 7, app_id 9
            // and icon mail.png this gives A/7/9/icons/mail.png, where A is aws_url.
            val iconPrefix =
                defaultData.aws_url + "/" + defaultData.user_id + "/" + defaultData.app_id + "/icons/"
            var busEmailIcon = ""
            var busPhoneIcon = ""
            var shareAppIcon = ""

            // An empty icon name leaves its URL as "". A null icon name makes the !! throw.
            if (customerInformation.business_email_icon!!.isNotEmpty()) {
                busEmailIcon = iconPrefix + customerInformation.business_email_icon
            }
            if (customerInformation.business_phone_icon!!.isNotEmpty()) {
                busPhoneIcon = iconPrefix + customerInformation.business_phone_icon
            }
            if (customerInformation.share_app_icon!!.isNotEmpty()) {
                shareAppIcon = iconPrefix + customerInformation.share_app_icon
            }

            if (customerInformation.enable_business_email_bool == 1) {
                // The color flag is true only when the icon color is exactly "black".
                val emailColor = (customerInformation.business_email_iconcolor?.isNotEmpty() == true) &&
                        (customerInformation.business_email_iconcolor == "black")
                if (!customerInformation.business_email_value.isNullOrEmpty()) {
                    sideMenu!!.g(customerInformation.business_email_title!!, busEmailIcon, emailColor)
                }
            }

            if (customerInformation.enable_business_phone_bool == 1) {
                val phoneColor = (customerInformation.business_phone_iconcolor?.isNotEmpty() == true) &&
                        (customerInformation.business_phone_iconcolor == "black")
                if (!customerInformation.business_phone_value.isNullOrEmpty()) {
                    sideMenu!!.e(customerInformation.business_phone_title!!, busPhoneIcon, phoneColor)
                }
            }

            if (customerInformation.enable_share_app_bool == 1) {
                val shareColor = (customerInformation.share_app_iconcolor?.isNotEmpty() == true) &&
                        (customerInformation.share_app_iconcolor == "black")
                if (!customerInformation.share_app_value.isNullOrEmpty()) {
                    sideMenu!!.i(customerInformation.share_app_title!!, shareAppIcon, shareColor)
                }
            }
        }
    }



    /**
     * Picks the icon base URL from item_icon_type. Any other value, or null, falls back to the
     * classic base. For example "light" with icon home.png gives MENU_ICON_LIGHT_URL followed by
     * home.png.
     */
    private fun buildIconUrl(item: CustomProMenus): String {
        return when (item.item_icon_type) {
            "regular" -> AppConstants.MENU_ICON_REGULAR_URL + item.item_icon
            "light" -> AppConstants.MENU_ICON_LIGHT_URL + item.item_icon
            "bold" -> AppConstants.MENU_ICON_BOLD_URL + item.item_icon
            else -> AppConstants.MENU_ICON_CLASSIC_URL + item.item_icon
        }
    }

    /**
     * Returns false only when the flaticon color is exactly the empty string. Null and any other
     * value return true.
     */
    private fun hasIconColor(item: CustomProMenus): Boolean {
        try {
            if (item.item_icon_flaticon_color != null) {
                if (item.item_icon_flaticon_color == "") {
                    return false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * True only when every item's flaticon color equals "black", so three items with two black
     * gives false. An empty list gives true, since both sizes are 0.
     */
    private fun allIconsBlack(list: List<CustomProMenus>): Boolean {
        try {
            val blackIconList = list.filter { it.item_icon_flaticon_color == "black" }
            if (blackIconList.size != list.size) {
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }


    /**
     * Converts API menu items recursively. Ids are the index within each level, so children
     * restart at "0", and no status filter is applied. Every item gets status 1 and isEnabled
     * false, matching the API branches in onViewCreated.
     */
    private fun setData(list: List<CustomMenuItem>): ArrayList<SideMenuItem> {
        val listNew: ArrayList<SideMenuItem> = ArrayList()
        for ((index, item) in list.withIndex()) {
            listNew.add(
                SideMenuItem(title = item.title,
                    id = index.toString(),
                    status = 1,
                    type = item.type,
                    url = item.url,
                    postType = item.post_type,
                    children = setData(item.children),
                    objectValue = item.`object`,
                    objectId = item.object_id,
                    isEnabled = false)
            )
        }
        return listNew
    }

    /**
     * Converts custom-pro items recursively, keeping only status 1 at each level. A disabled
     * parent therefore drops its whole subtree, and null children are treated as empty. The one
     * allIconsBlack flag is passed down unchanged to every level.
     */
    private fun setCustomMenuData(
        list: List<CustomProMenus>,
        allIconsBlack: Boolean
    ): ArrayList<SideMenuItem> {
        val listNew: ArrayList<SideMenuItem> = ArrayList()
        for (item in list) {
            if (item.status == 1) {
                listNew.add(
                    SideMenuItem(
                        title = item.item_name,
                        iconUrl = buildIconUrl(item),
                        hasIconColor = hasIconColor(item),
                        status = item.status,
                        type = item.item_type,
                        selectedItemId = item.individual_selected_item_id,
                        url = item.web_view_url,
                        slug = item.slug,
                        postType = item.post_type,
                        restBase = item.rest_base,
                        itemTitle = item.item_title,
                        objectValue = item.`object`,
                        value = item.value,
                        isEnabled = true,
                        allIconsBlack = allIconsBlack,
                        children = setCustomMenuData(item.children ?: listOf(), allIconsBlack)
                    )
                )
            }
        }
        return listNew
    }

    /**
     * Dispatches on the item type without regard to case. Email, share and phone use the item's
     * value and do nothing when it is null. Every other type is routed through HomeActivity, so
     * the fragment must be hosted by it.
     */
    override fun onItemClick(position: SideMenuItem) {
        AppLogger.log(
            javaClass.name, "On Item Click"
        )
        val type = position.type ?: ""
        when {
            type.equals("email", ignoreCase = true) -> {
                position.value?.let { email ->
                    try {
                        // Opens a mail app with the address through mailto. A failure to start the
                        // activity, such as no handling app, is caught and printed.
                        val intent = Intent(Intent.ACTION_SENDTO)
                        intent.data = Uri.parse("mailto:$email")
                        requireActivity().startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            type.equals("share", ignoreCase = true) -> {
                position.value?.let { url ->
                    sharePost(url)
                }
            }

            type.equals("phone", ignoreCase = true) -> {
                position.value?.let { callNumber ->
                    val uri = Uri.parse("tel:$callNumber")
                    // ACTION_DIAL opens the dialer with the number filled in. It does not place
                    // the call.
                    val intent = Intent(Intent.ACTION_DIAL, uri)
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            else -> {
                // Rebuilds a CustomProMenus from the clicked item so HomeActivity can resolve it.
                // value is always set to "" here rather than copied from the item.
                val menus = CustomProMenus(
                    status = position.status,
                    item_name = position.title,
                    item_type = position.type.orEmpty(),
                    rest_base = position.restBase.orEmpty(),
                    slug = position.slug.orEmpty(),
                    post_type = position.postType,
                    item_title = position.itemTitle.orEmpty(),
                    web_view_url = position.url.orEmpty(),
                    individual_selected_item_id = position.selectedItemId.orEmpty(),
                    value = "",
                    `object` = position.objectValue.orEmpty(),
                    object_id = position.objectId.orEmpty(),
                    extra = position.extra.orEmpty(),
                    isEnabled = position.isEnabled,
                )

                val homeActivity = (requireActivity() as HomeActivity)
                val found = homeActivity.getBottomMenuPosition(menus.item_type, menus)
                AppLogger.log(
                    HomeActivity::class.java.name,
                    "position of item is ------------$found"
                )
                // -1 means the item has no matching bottom-menu tab, so its fragment is resolved
                // and pushed instead. Any other result selects that tab.
                if (found == -1) {
                    try {
                        // Resolve the fragment for this menu item
                        val newFragment = homeActivity.getFragmentForMenu(menus, false)
                        // A null fragment from getFragmentForMenu adds nothing.
                        newFragment?.let {
                            homeActivity.addFragment(it, true)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    homeActivity.selectBottomMenu(found)
                }
            }
        }


    }

    /**
     * Shows the sub-menu view for the item and reassigns subSideMenu from the binding. The title
     * falls back to "" when the item title is null. The view receives the item, the state and the
     * icon flag through c, then registers this fragment as its listener.
     */
    override fun showSubMenu(
        item: SideMenuItem,
        menu: MenuState,
        hasIconColor: Boolean
    ) {
        binding.amsSideSubMenu.visibility = View.VISIBLE
        subSideMenu = binding.amsSideSubMenu
        subSideMenu?.setTitleName(item.title ?: "")
        subSideMenu?.c(item, menu, hasIconColor)
        subSideMenu?.setAMSSideSubMenuListener(this)
    }

    override fun hideSubMenu() {
        binding.amsSideSubMenu.visibility = View.GONE
    }

    /**
     * Starts AuthActivity only when AppConstants reports that login is required. The FromStartUp
     * extra is set to false.
     */
    override fun openLogin() {
        val showLogin = AppConstants.isLoginRequired(requireContext())
        if (showLogin) {
            val intent = Intent(requireActivity(), AuthActivity::class.java)
            val b = Bundle()
            b.putBoolean("FromStartUp", false)
            intent.putExtras(b)
            startActivity(intent)
        }
    }

    override fun openSupport() {
        (requireActivity() as HomeActivity).addFragment(SupportFragment(), true)
    }

    override fun openAbout() {
        (requireActivity() as HomeActivity).addFragment(AboutFragment(), true)
    }

    /**
     * Dials the business phone value from the customer information config, not from any clicked
     * item.
     */
    override fun callPhone() {
        val businessPhoneData =
            defaultData.theme?.app_settings?.customer_information?.business_phone_value
        val u = Uri.parse("tel:$businessPhoneData")

        val intent = Intent(Intent.ACTION_DIAL, u)
        try {
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Composes mail to the configured business email. Any failure is caught and printed.
     */
    override fun sendEmail() {
        try {
            val businessEmailData =
                defaultData.theme?.app_settings?.customer_information?.business_email_value
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:$businessEmailData")
            requireActivity().startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks HomeActivity to close this fragment. A cast failure or an error from that call is
     * caught and printed.
     */
    override fun closeMenu() {
        try {

            (requireActivity() as HomeActivity).closeMenuFragment(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens a plain-text share chooser carrying the configured share_app_value.
     */
    override fun shareApp() {
        ShareCompat.IntentBuilder(requireContext())
            .setType("text/plain")
            .setText(defaultData.theme?.app_settings?.customer_information?.share_app_value)
            .setChooserTitle("Share URL")
            .startChooser()
    }

    /**
     * Same chooser as shareApp but with the clicked item's value as the text.
     */
    private fun sharePost(url: String) {
        ShareCompat.IntentBuilder(requireContext())
            .setType("text/plain")
            .setText(url)
            .setChooserTitle("Share URL")
            .startChooser()
    }

}
