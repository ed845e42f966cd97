/*
 * Answers country, province and city lookups from a JSON asset that is loaded on first use and
 * then kept in memory. The asset is an array of single-key objects: each country maps to an array
 * of single-key province objects, and each province maps to an array of city names. Each lookup
 * walks that tree by key and returns names as string arrays, or null when nothing matches.
 */
package com.brivovel.education.util;

import android.content.res.AssetManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;

public class LocationUtil {
    private JSONArray location;
    private AssetManager assetManager;
    public LocationUtil(AssetManager assetManager)
    {
        this.assetManager = assetManager;
    }

    public final String[] getCountryArray() {
        if (this.location == null) {
            loadLocation();
        }
        String[] countryArray = getKeyByJsonArray(this.location);
        return countryArray;
    }

    public final String[] getProvinceArray(String country) {
        if (this.location == null) {
            loadLocation();
        }
        String[] proArray = null;
        for (int i = 0; i < this.location.size(); i++) {
            JSONObject countryObject = this.location.getJSONObject(i);
            if (countryObject.containsKey(country)) {
                // Stops at the first country object that holds the key; the result is null if none
                // does.
                proArray = getKeyByJsonArray(countryObject.getJSONArray(country));
                break;
            }
        }
        return proArray;
    }

    public final String[] getCityArray(String country, String province) {
        if (this.location == null) {
            loadLocation();
        }
        String[] cityArray = null;
        for (int i = 0; i < this.location.size(); i++) {
            JSONObject countryObject = this.location.getJSONObject(i);
            if (countryObject.containsKey(country)) {
                JSONArray countryJsonArray = countryObject.getJSONArray(country);
                for (int j = 0; j < countryJsonArray.size(); j++) {
                    JSONObject provinceJsonObject = countryJsonArray.getJSONObject(j);
                    if (provinceJsonObject.containsKey(province)) {
                        // Returns from inside both loops on the first match, and falls through to
                        // null only when no country and province pair matches.
                        return provinceJsonObject.getJSONArray(province).toArray(new String[0]);
                    }
                }
            }
        }
        return cityArray;
    }

    private String[] getKeyByJsonArray(JSONArray jsonArray) {
        String[] countryArray = new String[jsonArray.size()];
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject country = jsonArray.getJSONObject(i);
            // Takes each object's first key, which relies on every entry having exactly one key.
            countryArray[i] = country.keySet().toArray()[0].toString();
        }
        return countryArray;
    }

    private void loadLocation() {
        try {
            // 加载地区
            InputStream inputStream = this.assetManager.open("i18n/zh-hans/location.json");
            // Reads the whole asset in one read sized by available(), then decodes it as UTF-8.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String content = new String(buffer, "UTF-8");
            this.location = JSON.parseArray(content);

        } catch (Exception ex) {
            // Errors are logged with an empty tag and leave location unset.
            Log.v("", ex.toString());
        }
    }

}
