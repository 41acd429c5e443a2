/*
 * Carries the result of a request: a response code fixed at construction plus an optional JSON
 * object, JSON array or bitmap, each null until a constructor or setter fills it.
 */
package com.belvotia;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultItem {
    private final int responseCode;
    private JSONObject jsonObject;
    private Bitmap bitmap;
    /**
     * No constructor takes the array; only setJsonArray fills it.
     */
    private JSONArray jsonArray;

    public ResultItem(int responseCode) {
        this.responseCode = responseCode;
    }

    public ResultItem(int responseCode, JSONObject o) {
        this.responseCode = responseCode;
        this.jsonObject = o;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setJsonObject(JSONObject o) {
        this.jsonObject = o;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }
}
