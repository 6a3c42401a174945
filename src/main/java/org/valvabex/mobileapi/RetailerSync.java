/*
 * Requests retailer data with a GET whose query lists the ids of every retailer stored locally
 * through the ORMLite DAO. The JSON reply is read into RetailerSyncResult.
 */
package org.valvabex.mobileapi;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.valvabex.common.entities.Retailer;
import com.valvabex.common.webapi.BaseApiUrl;
import com.valvabex.common.webapi.MobileApiTask;

import java.sql.SQLException;
import java.util.List;

import org.valvabex.entities.RetailerSyncResult;

public class RetailerSync extends MobileApiTask<RetailerSyncResult> {

    private static final String idsToken = "local_list";

    /**
     * Holds the id list from the most recent successful DAO read; it stays null until one
     * succeeds, and while null the parameter is left out of the URL.
     */
    private String currentIds = null;
    private Dao<Retailer, Integer> retailerDao;

    public RetailerSync(Dao<Retailer, Integer> retailerDao) {
        super(ApiUrl.getInstance().retailerApi());

        this.retailerDao = retailerDao;

    }

    @Override
    protected BaseApiUrl.QueryStringEncoder getUrlParamsEncoder() {
        BaseApiUrl.QueryStringEncoder qse = super.getUrlParamsEncoder();
        try {
            List<Retailer> cur = retailerDao.queryForAll();
            // Four characters per id is only a starting capacity; the builder grows if the ids are
            // longer.
            StringBuilder sb = new StringBuilder(cur.size() * 4);
            boolean first = true;

            // Ids are joined with commas and no trailing separator, so ids 3, 8 and 15 give
            // 3,8,15. An empty table gives an empty string, which is still sent.
            for (Retailer r : cur) {
                if (first) {
                    first = false;
                } else {
                    sb.append(',');
                }

                sb.append(r.retailer_id);

            }

            currentIds = sb.toString();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (currentIds != null)
            qse.addParams(idsToken, currentIds);
        return qse;
    }

    @Override
    public String method() {
        return "GET";
    }

    @Override
    public RetailerSyncResult getResult() {
        Gson gson = new Gson();
        return gson.fromJson(getResponse().toString(), RetailerSyncResult.class);
    }
}
