/*
 * Builds every server URL the app uses from string resources: a base URL joined to an API path or
 * an image path, with a script file name appended for each endpoint. The join helpers add one
 * slash only when the base does not end with one and the path does not start with one. Endpoint
 * getters pass through validateUrl, which trims and logs. The image-URL builders instead return
 * full http URLs unchanged and turn null, empty or the text null into an empty string. Nothing is
 * cached, so each call reads the resources again through the given Context.
 */
package com.zallelia.co;

import android.content.Context;
import android.util.Log;

public class Config {

    /**
     * Every URL below starts here, so changing the BASE_URL resource moves all endpoints and image
     * paths together.
     */
    public static String getBaseUrl(Context context) {
        return context.getString(R.string.BASE_URL);
    }

    public static String getApiPath(Context context) {
        return context.getString(R.string.API_PATH);
    }

    public static String getImagePath(Context context) {
        return context.getString(R.string.IMAGE_PATH);
    }

    /**
     * Inserts a slash only when neither side has one at the join. For example, a base of "host"
     * and a path of "api/" give "host/api/". The endpoint getters append a file name with no
     * separator, so the API path needs a trailing slash to form a path segment.
     */
    public static String getApiBaseUrl(Context context) {
        String baseUrl = getBaseUrl(context);
        String apiPath = getApiPath(context);

        if (baseUrl.endsWith("/") || apiPath.startsWith("/")) {
            return baseUrl + apiPath;
        } else {
            return baseUrl + "/" + apiPath;
        }
    }

    /**
     * Uses the same join rule as getApiBaseUrl, but with the IMAGE_PATH resource.
     * getProductImageUrl joins image names onto this result.
     */
    public static String getProductImageBaseUrl(Context context) {
        String baseUrl = getBaseUrl(context);
        String imagePath = getImagePath(context);

        if (baseUrl.endsWith("/") || imagePath.startsWith("/")) {
            return baseUrl + imagePath;
        } else {
            return baseUrl + "/" + imagePath;
        }
    }

    // Get profile image base URL
    public static String getProfileImageBaseUrl(Context context) {
        String baseUrl = getBaseUrl(context);
        // This path is a fixed literal rather than a resource, so it does not follow changes to
        // API_PATH. It has no leading slash, so a base without a trailing slash gets one inserted.
        String profilePath = "api/profile_images/"; // Use profile_images instead of product_images

        if (baseUrl.endsWith("/") || profilePath.startsWith("/")) {
            return baseUrl + profilePath;
        } else {
            return baseUrl + "/" + profilePath;
        }
    }

    // Generate the get_products.php URL
    public static String getProductsUrl(Context context) {
        // Every endpoint getter follows this pattern: the script name is concatenated directly
        // onto getApiBaseUrl, then trimmed and logged by validateUrl.
        String url = getApiBaseUrl(context) + "get_products.php";
        return validateUrl(url);
    }

    public static String getCountriesUrl(Context context) {
        String url = getApiBaseUrl(context) + "get_countries.php";
        return validateUrl(url);
    }

    public static String getProfessionsUrl(Context context) {
        String url = getApiBaseUrl(context) + "get_professions.php";
        return validateUrl(url);
    }

    public static String getSaveUserDataUrl(Context context) {
        String url = getApiBaseUrl(context) + "save_user_data.php";
        return validateUrl(url);
    }

    public static String getCheckUserRegisteredUrl(Context context) {
        String url = getApiBaseUrl(context) + "check_user_registered.php";
        return validateUrl(url);
    }

    public static String getImageUploadUrl(Context context) {
        String url = getApiBaseUrl(context) + "upload_profile_image.php";
        return validateUrl(url);
    }

    public static String getUserProfileUrl(Context context) {
        String url = getApiBaseUrl(context) + "get_user.php";
        return validateUrl(url);
    }

    public static String getUpdateUserProfileUrl(Context context) {
        String url = getApiBaseUrl(context) + "update_user_profile.php";
        return validateUrl(url);
    }

    public static String getUserOrdersUrl(Context context) {
        String url = getApiBaseUrl(context) + "get_user_orders.php";
        return validateUrl(url);
    }

    public static String getPlaceOrderUrl(Context context) {
        String url = getApiBaseUrl(context) + "place_order.php";
        return validateUrl(url);
    }

    public static String getSubmitDepositUrl(Context context) {
        String url = getApiBaseUrl(context) + "submit_deposit.php";
        return validateUrl(url);
    }

    public static String getAdminSettingsUrl(Context context) {
        String url = getApiBaseUrl(context) + "get_admin_settings.php";
        return validateUrl(url);
    }

    public static String getHelplineUrl(Context context) {
        String url = getApiBaseUrl(context) + "get_helpline.php";
        return validateUrl(url);
    }

    public static String getNotificationsUrl(Context context) {
        String url = getApiBaseUrl(context) + "get_notification.php";
        return validateUrl(url);
    }

    public static String getNotificationCountUrl(Context context) {
        String url = getApiBaseUrl(context) + "get_notification_count.php";
        return validateUrl(url);
    }
    public static String getUserBalanceUrl(Context context) {
        String url = getApiBaseUrl(context) + "get_user_balance.php";
        return validateUrl(url);
    }

    public static String getReferralDataUrl(Context context) {
        // Uses the same pattern as the other endpoint getters, written inline.
        return validateUrl(getApiBaseUrl(context) + "get_referral_data.php");
    }

    public static String getSubmitReferralUrl(Context context) {
        return validateUrl(getApiBaseUrl(context) + "submit_referral_code.php");
    }

    // Trims and logs the generated URL
    private static String validateUrl(String url) {
        // Null or empty input gives an empty string instead of a URL, and nothing is logged.
        if (url == null || url.isEmpty()) {
            return "";
        }

        // trim removes only leading and trailing whitespace, such as stray spaces in a resource
        // value. Inner characters are left as they are.
        url = url.trim();
        Log.d("Config", "Generated URL: " + url);
        return url;
    }

    // Image URL for products
    public static String getProductImageUrl(Context context, String imageName) {
        // The four-letter text "null" is treated like a missing name, so callers get an empty
        // string for all three cases.
        if (imageName == null || imageName.isEmpty() || imageName.equals("null")) {
            return "";
        }

        // If it's already a full URL, return it as is
        if (imageName.startsWith("http")) {
            // The prefix test also matches https, and any name that happens to begin with those
            // four letters.
            return imageName;
        }

        // Use the helper method to construct the URL with product images
        String baseUrl = getProductImageBaseUrl(context);

        // Ensure proper path construction
        if (baseUrl.endsWith("/") || imageName.startsWith("/")) {
            // For example, a base ending in "img/" and the name "p1.jpg" give "img/p1.jpg" at the
            // tail. A base "img" gets the slash added: "img/p1.jpg".
            return baseUrl + imageName;
        } else {
            return baseUrl + "/" + imageName;
        }
    }

    // Image URL for profile pictures
    public static String getProfileImageUrl(Context context, String imageName) {
        // Applies the same empty and "null" handling as product images.
        if (imageName == null || imageName.isEmpty() || imageName.equals("null")) {
            return "";
        }

        // If it's already a full URL, return it as is
        if (imageName.startsWith("http")) {
            return imageName;
        }

        // Use profile-specific base URL
        String baseUrl = getProfileImageBaseUrl(context);

        // Ensure proper path construction
        if (baseUrl.endsWith("/") || imageName.startsWith("/")) {
            return baseUrl + imageName;
        } else {
            return baseUrl + "/" + imageName;
        }
    }

    public static String getWalletUrl(Context context) {
        String url = getApiBaseUrl(context) + "get_wallet.php";
        return validateUrl(url);
    }

    public static String getSubmitWithdrawalUrl(Context context) {
        String url = getApiBaseUrl(context) + "submit_withdrawal.php";
        return validateUrl(url);
    }

    public static String getWithdrawSettingsUrl(Context context) {
        String url = getApiBaseUrl(context) + "get_withdraw_settings.php";
        return validateUrl(url);
    }
    public static String getProfitUrl(Context context) {
        String url = getApiBaseUrl(context) + "get_profit.php";
        return validateUrl(url);
    }

    public static String getUserStatusCheckUrl(Context context) {
        String url = getApiBaseUrl(context) + "check_user_status.php";
        return validateUrl(url);
    }

    public static String getArticlesUrl(Context context) {
        String url = getApiBaseUrl(context) + "get_articles.php";
        return validateUrl(url);
    }

    public static String getArticleImageBaseUrl(Context context) {
        String baseUrl = getBaseUrl(context);
        // Reads ARTICLE_IMAGE_PATH directly, because there is no separate getter for it.
        String articleImagePath = context.getString(R.string.ARTICLE_IMAGE_PATH);

        if (baseUrl.endsWith("/") || articleImagePath.startsWith("/")) {
            return baseUrl + articleImagePath;
        } else {
            return baseUrl + "/" + articleImagePath;
        }
    }

    public static String getArticleImageUrl(Context context, String imagePath) {
        if (imagePath == null || imagePath.isEmpty() || imagePath.equals("null")) {
            return "";
        }

        // If it's already a full URL, return it as is
        if (imagePath.startsWith("http")) {
            return imagePath;
        }

        // Clean path
        if (imagePath.startsWith("/")) {
            // Removes one leading slash. "/a.png" becomes "a.png", which then always gets a
            // separator unless the base ends with one.
            imagePath = imagePath.substring(1);
        }

        String baseUrl = getArticleImageBaseUrl(context);

        // Ensure proper path construction
        String finalUrl;
        // Because one slash was already stripped, the second test is true only for names that
        // began with two slashes.
        if (baseUrl.endsWith("/") || imagePath.startsWith("/")) {
            finalUrl = baseUrl + imagePath;
        } else {
            finalUrl = baseUrl + "/" + imagePath;
        }

        // Unlike the other image builders, this one logs its result.
        Log.d("Config", "Article Image URL: " + finalUrl);
        return finalUrl;
    }
    public static String getReferralMessagesUrl(Context context) {
        // The script name differs from the method name; the file fetched is get_message.php.
        String url = getApiBaseUrl(context) + "get_message.php";
        return validateUrl(url);
    }
}
