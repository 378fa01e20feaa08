package androidx.lifecycle;

/**
 * The app's global settings holder: product type,
 * environment, preview flag, device id, web base URL, app key, admin token and the default
 * platform client id and secret.
 */
public final class r0_2 {
    /** Product type: wordpress, woocommerce or shopify. */
    public static String r = "woocommerce";
    /** Environment: live, dev, test or stage. */
    public static String s = "live";
    /** True when the app was started as a preview from the platform. */
    public static boolean t = false;
    /** Device id (Settings.Secure.ANDROID_ID), sent as the UDID header. */
    public static String u = "";
    public static String v = "";
    public static String w = "";
    /** Admin token of the platform login. */
    public static String x = "";
    /** Default platform client id and secret. */
    public static String y = "";
    public static String z = "";

    private r0_2() {
    }

    /** Closes the keyboard of the fragment's focused view. */
    public static void q(androidx.fragment.app.Fragment fragment) {
        android.view.View focus = fragment.requireActivity().getCurrentFocus();
        if (focus != null) {
            fragment.requireActivity().getSystemService(android.view.inputmethod.InputMethodManager.class)
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
