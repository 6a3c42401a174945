/*
 * Picks a display name for the board at a position, letting a theme's list of names override the
 * board's own name.
 */
package com.valvabex.common.leaderboard;

import android.content.Context;

import com.valvabex.common.R;
import com.valvabex.common.entities.Leaderboard;
import com.valvabex.common.entities.LeaderboardResult;
import com.valvabex.common.util.BaseUtils;

public class LeaderboardUtils {

    public static String getLeaderboardName(LeaderboardResult leaderboardResult, int position, Context context) {
        String ret = null;
        Leaderboard board = leaderboardResult.getBoard(position);
        if (board != null) {
            ret = board.getName();
        }
        int resId = BaseUtils.getThemeResourceId(context, R.attr.leaderboard_names);
        // A theme array wins when it has an entry at this position; for example, with three names,
        // position 3 keeps the board's own name, which may be null.
        if (resId != 0) {
            String[] boardNames = context.getResources().getStringArray(resId);
            if (boardNames != null && boardNames.length > 0 && position < boardNames.length) {
                ret = boardNames[position];
            }
        }
        return ret;
    }

}
