/*
 * Renders one EarnPointsTask as a list row from the earn_points_task_item layout, whose two fields
 * carry @ViewId tags naming their layout ids. update writes the task name and shows the points
 * label only for a positive point value.
 */
package com.valvabex.common.earnpointstasks;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valvabex.common.R;
import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.adapter.ViewId;
import com.valvabex.common.entities.EarnPointsTask;
import com.valvabex.common.view.PointsTextView;

public class EarnPointsTaskItem extends AdapterBaseItem<EarnPointsTask> {

    @ViewId(tag = "R.id.earn_points_task_item_lbl")
    private TextView description;

    @ViewId(tag = "R.id.earn_points_task_item_points_lbl")
    private PointsTextView points;

    public EarnPointsTaskItem(Context c) {
        super(c, R.layout.earn_points_task_item);
    }

    @Override
    public void update(EarnPointsTask item) {

        description.setText(item.getName());
        // Both branches set visibility, so a row updated again never keeps the previous task's
        // state; for example, 0 points hides the label with GONE, and 5 shows it with 5.
        if (item.getPointsInt() > 0) {
            points.setVisibility(View.VISIBLE);
            points.setPointValue(item.getPointsInt());
        }
        else {
            points.setVisibility(View.GONE);
        }
    }
}
