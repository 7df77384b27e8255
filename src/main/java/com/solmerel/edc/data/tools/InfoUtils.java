/*
 * Static helpers that supply fixed pick lists. Hospital names are parsed with org.json from a raw
 * resource, six doctor titles are hard-coded, and departments are deserialized with Gson from
 * another raw resource. Read and parse failures are printed and swallowed, so callers get a list
 * rather than an exception.
 */
package com.solmerel.edc.data.tools;

import android.content.res.Resources;

import com.galnevan.library.base.App;
import com.galnevan.library.data.bean.Room;
import com.galnevan.library.utils.GsonUtil;
import com.solmerel.edc.R;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoUtils {


    /**
     * Expects an object whose "HospitalList" array holds objects with "Hospitalname". A parse
     * error partway through returns the names gathered before it.
     */
    public static ArrayList<String> getHospitals() {
        String hospitalJson = getJson(R.raw.hospitallist);
        ArrayList<String> hospitalList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(hospitalJson);
            JSONArray hosArr = jsonObject.getJSONArray("HospitalList");
            for (int k = 0; k < hosArr.length(); k++) {
                JSONObject hospital = hosArr.getJSONObject(k);
                hospitalList.add(hospital.getString("Hospitalname"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hospitalList;
    }

    /**
     * A new list is built on each call, so callers may change it freely.
     */
    public static ArrayList<String> getTitles() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add("主任医师");
        titles.add("副主任医师");
        titles.add("主治医师");
        titles.add("住院医师");
        titles.add("医师");
        titles.add("学生");

        return titles;
    }


    public static ArrayList<Room> getDepartments() {
        ArrayList<Room> rooms = new ArrayList<>();
        try (InputStream in = App.getApp().getResources().openRawResource(R.raw.room)) {
            // The buffer is sized from available() and filled by a single read, so the text is
            // whatever that read returns.
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            String json = new String(buffer, "utf-8");
            // The TypeToken carries the List<Room> element type to Gson. Any exception leaves
            // rooms as the empty list created above.
            rooms = GsonUtil.getGson().fromJson(json, new TypeToken<List<Room>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rooms;
    }

    /**
     * Returns an empty string when the resource cannot be read.
     */
    private static String getJson(int resourceId) {
        String result = "";
        Resources res = App.getApp().getResources();
        try (InputStream in = res.openRawResource(resourceId)) {
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            result = new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
