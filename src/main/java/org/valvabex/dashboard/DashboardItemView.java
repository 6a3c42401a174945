/*
 * Draws one dashboard cell. It shows the points of the retailer's default program, the name, a
 * reward count and a distance, each led by an icon glyph, plus a card-link badge. It also loads a
 * background image by retailer and program id. The settings repository's metric flag chooses
 * kilometres or miles as the distance suffix. Each field carries a ViewId annotation that names
 * its view in the dashboard_grid_item layout.
 */
package org.valvabex.dashboard;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.adapter.ViewLayoutId;
import com.valvabex.common.entities.Retailer;
import com.valvabex.common.util.CustomTypefaceSpan;
import com.valvabex.common.view.ValvabexBackgroundItemView;

import java.text.DecimalFormat;

import org.valvabex.R;
import org.valvabex.entities.DashboardRetailer;
import org.valvabex.entities.RetailerProgram;
import org.valvabex.repository.AppSettingsRepository;
import org.valvabex.utils.ValvabexImageRepo;

@ViewLayoutId(Id=R.layout.dashboard_grid_item)
public class DashboardItemView extends ValvabexBackgroundItemView<DashboardAdapter.Data> {

    @ViewId(id=R.id.dash_grid_item_points)
    private TextView points;
    @ViewId(id=R.id.dash_grid_item_name)
    private TextView name;
    @ViewId(id=R.id.dash_grid_item_reward_count)
    private TextView rewards;
    @ViewId(id=R.id.dash_grid_item_distance)
    private TextView distance;
    @ViewId(id=R.id.dashboard_grid_item_cardlink)
    private ImageView cardLinkIcon;

    public DashboardItemView(Context context) { super(context); }

    /**
     * Empty overload. The adapter's cells are drawn through update(Data) below.
     */
    public void update(Retailer r, DashboardRetailer dbr) { }

    @Override
    protected void loadBackground(int retailerId, int programId) {
        ValvabexImageRepo.loadProgramItemBackground(getContext(), retailerId, programId, this);
    }

    @Override
    public void update(DashboardAdapter.Data data) {
        Context ctx = getContext();

        boolean metric = AppSettingsRepository.getInstance().getDiscoverRadiusMetric();

        RetailerProgram rp = data.dbr.getDefaultProgram();

        // A retailer with no default program shows 0 points, and later requests its background
        // with program id 0.
        points.setText(Integer.toString(rp != null ? rp.getPoints() : 0));
        name.setText(data.dbr.getName());
        // The label resource is formatted with the reward count. Its first character then gets the
        // icon font and the reward colour, so the resource must start with the icon glyph.
        SpannableString rewardString  = new SpannableString(ctx.getString(R.string.dashboard_item_rewards_label, data.dbr.getRewardCount()));
        rewardString.setSpan(new CustomTypefaceSpan(ctx, ctx.getString(R.string.icon_font)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rewardString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.dashboard_item_reward_icon)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rewards.setText(rewardString);
        // The distance is formatted with at most two decimals and no trailing zeros: 3.456 becomes
        // "3.46" and 2.0 becomes "2". The unit string is appended right after the number.
        SpannableString dist  = new SpannableString(ctx.getString(R.string.dashboard_item_compass_icon) + " " + new DecimalFormat("#.##").format(data.dbr.getDistance()) + (metric ? ctx.getString(R.string.km) : ctx.getString(R.string.miles)));
        // Only the compass glyph at index 0 gets the icon font. No colour span is applied to the
        // distance.
        dist.setSpan(new CustomTypefaceSpan(ctx, ctx.getString(R.string.icon_font)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        distance.setText(dist);

        cardLinkIcon.setVisibility(data.dbr.isCardLinkRetailer() ? View.VISIBLE : View.GONE);

        // A null Retailer or a missing program falls back to id 0 for that part of the background
        // lookup.
        loadBackground(data.r != null ? data.r.retailer_id : 0, rp != null ? rp.getId() : 0);
    }
}
