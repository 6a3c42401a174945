/*
 * ORMLite-persisted retailer row in table "retailer", keyed by retailer_id, which also serves as
 * the adapter item id through getId; share_code and share_qr_code are stored columns with no
 * getters.
 */
package com.valvabex.common.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valvabex.common.interfaces.AdapterItemId;

import java.io.Serializable;

@DatabaseTable(tableName = "retailer")
public class Retailer implements Serializable, AdapterItemId {

    private static final long serialVersionUID = 9081875216018439884L;

    @DatabaseField
    public String name;
    @DatabaseField
    public String secondary_name;

    @DatabaseField(id = true)
    public int retailer_id;

    @DatabaseField
    public String share_code;
    @DatabaseField
    public String share_qr_code;

    /**
     * No-argument constructor, which ORMLite needs to build objects when reading rows.
     */
    public Retailer(){

    }

    public String getName(){ return name; }
    public String get2ndName(){ return secondary_name; }

    @Override
    public int getId() {
        return retailer_id;
    }
}
