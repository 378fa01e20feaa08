package config;

/**
 * The app's global settings holder: product type,
 * environment, preview flag, device id, web base URL, app key, admin token and the default
 * platform client id and secret.
 */
public final class GlobalSettings {
    /** Product type: wordpress, woocommerce or shopify. */
    public static String productType = "woocommerce";
    /** Environment: live, dev, test or stage. */
    public static String environment = "live";
    /** True when the app was started as a preview from the platform. */
    public static boolean isPreview = false;
    /** Device id (Settings.Secure.ANDROID_ID), sent as the UDID header. */
    public static String deviceId = "";
    public static String webBaseUrl = "";
    public static String appKey = "";
    /** Admin token of the platform login. */
    public static String adminToken = "";
    /** Default platform client id and secret. */
    public static String defaultClientId = "";
    public static String defaultClientSecret = "";

    private GlobalSettings() {
    }

    /** Closes the keyboard of the fragment's focused view. */
    public static void hideKeyboard(androidx.fragment.app.Fragment fragment) {
        android.view.View focus = fragment.requireActivity().getCurrentFocus();
        if (focus != null) {
            fragment.requireActivity().getSystemService(android.view.inputmethod.InputMethodManager.class)
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
