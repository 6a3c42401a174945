/*
 * List adapter whose item and row types are both EarnPointsTask; it builds each row view as an
 * EarnPointsTaskItem using the base class's context c.
 */
package com.valvabex.common.earnpointstasks;

import android.content.Context;

import com.valvabex.common.adapter.AdapterBase;
import com.valvabex.common.adapter.AdapterBaseItem;
import com.valvabex.common.entities.EarnPointsTask;

import java.util.List;

public class EarnPointsTasksAdapter extends AdapterBase<EarnPointsTask, EarnPointsTask>{

    public EarnPointsTasksAdapter(Context c, List<EarnPointsTask> items) {
        super(c, items);
    }

    @Override
    protected AdapterBaseItem<EarnPointsTask> newItemView() {
        return new EarnPointsTaskItem(c);
    }
}
