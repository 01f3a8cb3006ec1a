package com.example.cloudassistance.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one page of collection rows. Rows stay untyped.
 */
public class GetDataResponseBody {

    /**
     * Gson fills these rows with untyped values. The field stays null when the reply has no Rows.
     */
    @SerializedName("Rows")
    @Expose
    private List<Object> rows = null;
    /**
     * The tests read "3" here after a first page of three rows.
     */
    @SerializedName("LastIndex")
    @Expose
    private String lastIndex;
    @SerializedName("ErrorList")
    @Expose
    private String errorList;

    public List<Object> getRows() {
        return rows;
    }

    public String getErrorList() {
        return errorList;
    }

    /**
     * Stores lastIndex as "dataindex" in the private "clouddataindex" file, read back by
     * getNewDatasFromCloud.
     */
    public void savefileId(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("clouddataindex", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // A null lastIndex passed to putString removes the stored key rather than storing null.
        ed.putString("dataindex", lastIndex);
        // commit writes synchronously, so a request made right after this one reads the new index.
        ed.commit();
    }
}
