/*
 * Builds the addresses the API tasks in this package call, as a single shared subclass of
 * BaseApiUrl. init must run with a Context before getInstance or get, because both read the
 * inherited static urls field that init fills. Every builder reads its path or file name from
 * string resources through that Context. Most API addresses join the value of getServer() and a
 * resource path with a slash. Page links come straight from resources. Image addresses start from
 * the image base resource, followed by the numeric retailer id.
 */
package org.valvabex.mobileapi;

import android.content.Context;

import com.valvabex.common.webapi.BaseApiUrl;

import org.valvabex.R;

public class ApiUrl extends BaseApiUrl {

    /**
     * Returns the same object as getInstance, typed as the base class, for callers that need only
     * the BaseApiUrl methods.
     */
    public static BaseApiUrl get() {
        return getInstance();
    }

    /**
     * Each call replaces the earlier instance, so the last Context passed wins; every task
     * constructor in this package reads the instance through getInstance.
     */
    public static void init(Context c) {
        urls = new ApiUrl(c);
    }

    /**
     * Casts the shared urls field back to ApiUrl so the app-specific builders, such as
     * businessHomeApi, can be reached.
     */
    public static ApiUrl getInstance() {
        return (ApiUrl) urls;
    }

    /**
     * Private, so instances are created only through init.
     */
    private ApiUrl(Context context) {
        super(context);
    }

    /**
     * If getServer() returns S and the resource holds P, the result is S/P; the other API builders
     * below use the same slash join.
     */
    public String retailerApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.retailer_url));
    }

    public String dashboardApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.dashboard_url));
    }

    public String membershipApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.membership_url));
    }

    public String membershipUpdateApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.edit_membership_url));
    }

    public String scanApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.scan_url));
    }

    public String enterApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.enter_url));
    }

    public String businessHomeApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.bus_home_url));
    }

    @Override
    public String rewardStoreApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.reward_store_url));
    }

    /**
     * Adds the retailer id as a third path segment after the reward bank path, so retailer 42
     * gives S/P/42; rewardBankApi below leaves the id out.
     */
    public String retailerRewardBankApi(int retailer) {
        return String.format("%s/%s/%d", getServer(),
                context.getString(R.string.reward_bank_url), retailer);
    }

    @Override
    public String rewardBankApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.reward_bank_url));
    }

    public String addRewardApi(int retailer, int reward) {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.add_reward_url));
    }

    @Override
    public String redeemRewardApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.redeem_reward_url));
    }

    public String discoverApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.discover_url));
    }

    public String subscribeToRetailerApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.subscribe_retailer_url));
    }

    public String unsubscribeToRetailerApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.unsubscribe_retailer_url));
    }

    @Override
    public String shareableRewardsApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.sharable_rewards_url));
    }

    public String shareRetailerApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.share_retailer_url));
    }

    @Override
    public String shareRewardApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.share_reward_url));
    }

    public String linkedCardApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.linked_cards));
    }

    public String createLinkedCardApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.create_linked_card));
    }

    public String updateLinkedCardApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.update_linked_card));
    }

    public String deleteLinkedCardApi() {
        return String.format("%s/%s", getServer(),
                context.getString(R.string.delete_linked_card));
    }

    /**
     * Page links are returned as stored in resources and are not joined to the server value.
     */
    @Override
    public String termsUrl() {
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

    /**
     * Image addresses are the image base B, the retailer id and a file name F from resources, so
     * retailer 7 gives B/7/F.
     */
    public String retailerLargeLogoImg(int retailer, int location) {
        return String.format("%s/%d/%s", context.getString(R.string.image_url_base), retailer,
                        context.getString(R.string.logo_icon));
    }

    public String retailerLogoImg(int retailer, int location) {
        return String.format("%s/%d/%s", context.getString(R.string.image_url_base), retailer,
                        context.getString(R.string.logo_icon));
    }

    /**
     * The blur flag picks which background file resource becomes the last segment.
     */
    public String retailerBackgroundImg(int retailer, int location, boolean blur) {
        return String.format("%s/%d/%s", context.getString(R.string.image_url_base), retailer,
                context.getString(blur ? R.string.background_blur_img
                        : R.string.background_img));
    }

    public String retailerDiscoverBackgroundImg(int retailer, int location) {
        return String.format("%s/%d/%s", context.getString(R.string.image_url_base), retailer,
                context.getString(R.string.discover_img));
    }

    public String retailerProgramBackgroundImg(int retailer, int location) {
        return String.format("%s/%d/%s", context.getString(R.string.image_url_base), retailer,
                context.getString(R.string.program_img));
    }

    /**
     * Unlike the other image builders, this one adds the location as its own segment and uses a
     * literal file name, so retailer 7 at location 3 gives B/7/3/discover.png.
     */
    public String retailerRewardBackgroundImg(int retailer, int location) {
        return String.format("%s/%d/%d/discover.png",
                context.getString(R.string.image_url_base),
                retailer,
                location);
    }

    /**
     * The swipe file name resource is itself a format string that getString fills with idx, so
     * each index gives a different last segment.
     */
    public String getRetailerSwipeImg(int retailer, int location, int idx) {

        return String.format(
                "%s/%d/%s",
                context.getString(R.string.image_url_base),
                retailer,
                context.getString(R.string.swipe_img, idx));
    }

    @Override
    public String leaderboardApi() {
        return null;
    }
}
