package org.valvabex.mobileapi;

import android.content.Context;

import com.valvabex.common.webapi.BaseApiUrl;

import org.valvabex.R;

/**
 * Builds the app's endpoint and image URLs. Each API path is read from a string resource and
 * joined to the server base with a slash.
 */
public class ApiUrl extends BaseApiUrl {

    /**
     * Returns the same shared instance as getInstance, typed as the base class.
     */
    public static BaseApiUrl get() {
        return getInstance();
    }

    /**
     * Must run before get or getInstance is used. Calling it again replaces the shared instance
     * for every later caller.
     */
    public static void init(Context c) {
        urls = new ApiUrl(c);
    }

    /**
     * The cast relies on init having stored an ApiUrl in the shared field.
     */
    public static ApiUrl getInstance() {
        return (ApiUrl) urls;
    }

    private ApiUrl(Context context) {
        super(context);
    }

    public String retailerApi() {
        // Every API URL follows this pattern: server, a slash, then the resource path, so a server
        // "S" and a path "p" give "S/p".
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.retailer_url));
        return ret;
    }

    public String dashboardApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.dashboard_url));
        return ret;
    }

    public String membershipApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.membership_url));
        return ret;
    }

    public String membershipUpdateApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.edit_membership_url));
        return ret;
    }

    public String scanApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.scan_url));
        return ret;
    }

    public String enterApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.enter_url));
        return ret;
    }

    public String businessHomeApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.bus_home_url));
        return ret;
    }

    @Override
    public String rewardStoreApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.reward_store_url));
        return ret;
    }

    public String retailerRewardBankApi(int retailer) {
        // The retailer id is added as a third segment, so retailer 12 gives "<server>/<reward bank
        // path>/12". rewardBankApi uses the same resource without the id.
        String ret = String.format("%s/%s/%d", getServer(),
                context.getString(R.string.reward_bank_url), retailer);
        return ret;
    }

    @Override
    public String rewardBankApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.reward_bank_url));
        return ret;
    }

    public String addRewardApi(int retailer, int reward) {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.add_reward_url));
        return ret;
    }

    @Override
    public String redeemRewardApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.redeem_reward_url));
        return ret;
    }

    public String discoverApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.discover_url));
        return ret;
    }

    public String subscribeToRetailerApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.subscribe_retailer_url));
        return ret;
    }

    public String unsubscribeToRetailerApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.unsubscribe_retailer_url));
        return ret;
    }

    @Override
    public String shareableRewardsApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.sharable_rewards_url));
        return ret;
    }

    public String shareRetailerApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.share_retailer_url));
        return ret;
    }

    @Override
    public String shareRewardApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.share_reward_url));
        return ret;
    }

    public String linkedCardApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.linked_cards));
        return ret;
    }

    public String createLinkedCardApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.create_linked_card));
        return ret;
    }

    public String updateLinkedCardApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.update_linked_card));
        return ret;
    }

    public String deleteLinkedCardApi() {
        String ret = String.format("%s/%s", getServer(),
                context.getString(R.string.delete_linked_card));
        return ret;
    }

    @Override
    public String termsUrl() {
        // These page links are read straight from resources with no server prefix, so each
        // resource must hold a complete URL.
        return context.getString(R.string.terms_url);
    }

    @Override
    public String aboutUrl() {
        return context.getString(R.string.about_url);
    }

    @Override
    public String privacyUrl() {
        return context.getString(R.string.privacy_url);
    }

    @Override
    public String supportUrl() {
        return context.getString(R.string.support_url);
    }

    public String retailerLargeLogoImg(int retailer, int location) {
        String ret =
                String.format("%s/%d/%s", context.getString(R.string.image_url_base), retailer,
                        context.getString(R.string.logo_icon));
        return ret;
    }

    public String retailerLogoImg(int retailer, int location) {
        String ret =
                String.format("%s/%d/%s", context.getString(R.string.image_url_base), retailer,
                        context.getString(R.string.logo_icon));
        return ret;
    }

    public String retailerBackgroundImg(int retailer, int location, boolean blur) {
        String ret = String.format("%s/%d/%s", context.getString(R.string.image_url_base), retailer,
                context.getString(blur ? R.string.background_blur_img
                        : R.string.background_img));
        return ret;
    }

    public String retailerDiscoverBackgroundImg(int retailer, int location) {
        String ret = String.format("%s/%d/%s", context.getString(R.string.image_url_base), retailer,
                context.getString(R.string.discover_img));
        return ret;
    }

    public String retailerProgramBackgroundImg(int retailer, int location) {
        String ret = String.format("%s/%d/%s", context.getString(R.string.image_url_base), retailer,
                context.getString(R.string.program_img));
        return ret;
    }

    public String retailerRewardBackgroundImg(int retailer, int location) {
        // Unlike the other image paths, this one has the location as its own segment and a fixed
        // file name. Retailer 3 at location 7 gives "<image base>/3/7/discover.png".
        String ret = String.format("%s/%d/%d/discover.png",
                context.getString(R.string.image_url_base),
                retailer,
                location);
        return ret;
    }

    public String getRetailerSwipeImg(int retailer, int location, int idx) {

        String ret = String.format(
                "%s/%d/%s",
                context.getString(R.string.image_url_base),
                retailer,
                context.getString(R.string.swipe_img, idx));
        return ret;
    }

    @Override
    public String leaderboardApi() {
        return null;
    }
}
