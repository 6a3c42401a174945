/*
 * Profile detail with its own id and a user id, plus a DataType enum naming value kinds;
 * getListDescription always returns an empty string.
 */
package com.valvabex.common.entities;

public class UserProfileDetail {

    public int id;

    public int userId;

    public enum DataType {
        String,
        Integer,
        Date,
        Decimal
    }

    public String getListDescription(){
        return "";
    }
}
