/*
 * Holds one leaderboard entry, with Gson @SerializedName annotations matching each field to its
 * JSON key for reflective Gson mapping, and a fromJson method that fills the same fields by hand
 * from a JsonObject. Getters and setters give plain access; toString lists every field for logs.
 */
package com.fendedex.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * leaderboard value.
 */
public class LBoardValue {
    /** uid. */
    @SerializedName("unid")
    private int unid;
    /** appid . */
    @SerializedName("appid")
    private String appid;
    /** bid. */
    @SerializedName("bid")
    private String bid;
    /** score. */
    @SerializedName("score")
    private int score;
    /** numID. */
    @SerializedName("numId")
    private int numId;
    /** display name. */
    @SerializedName("displayName")
    private String displayName;
    /** location. */
    @SerializedName("location")
    private String location;

    public int getUnid() {
        return unid;
    }

    public void setUnid(int unid) {
        this.unid = unid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getNumId() {
        return numId;
    }

    public void setNumId(int numId) {
        this.numId = numId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @param jsonObject
     *            json.
     * @return the parsed value.
     */
    public static LBoardValue fromJson(JsonObject jsonObject) {
        // Only keys present in the object are copied; the rest keep Java defaults, so {"score":50}
        // gives score 50, unid 0, numId 0 and null strings. A key present with JSON null passes
        // has() and then makes the getAs call throw.
        LBoardValue lBoardValue = new LBoardValue();
        // A null jsonObject fails here with NullPointerException.
        if (jsonObject.has("unid")) {
            // getAsInt truncates a number such as 7.9 to 7, also parses numeric strings like "7",
            // and throws NumberFormatException on other text.
            lBoardValue.unid = jsonObject.get("unid").getAsInt();
        }

        if (jsonObject.has("appid")) {
            lBoardValue.appid = jsonObject.get("appid").getAsString();
        }

        if (jsonObject.has("bid")) {
            lBoardValue.bid = jsonObject.get("bid").getAsString();
        }

        if (jsonObject.has("score")) {
            lBoardValue.score = jsonObject.get("score").getAsInt();
        }
        if (jsonObject.has("numId")) {
            lBoardValue.numId = jsonObject.get("numId").getAsInt();
        }
        if (jsonObject.has("displayName")) {
            lBoardValue.displayName = jsonObject.get("displayName").getAsString();
        }

        if (jsonObject.has("location")) {
            lBoardValue.location = jsonObject.get("location").getAsString();
        }

        if (jsonObject.has("uploaded")) {
            jsonObject.get("uploaded").getAsBoolean();
        }

        return lBoardValue;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Fields appear in declaration order; null strings print as "null".
        return "LBoardValue [unid=" + unid + ", appid=" + appid + ", bid=" + bid + ", score=" + score + ", numId="
                + numId + ", displayName=" + displayName + ", location=" + location + "]";
    }

}
