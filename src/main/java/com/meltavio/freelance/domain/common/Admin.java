/*
 * Represents one administrative division: an id, a parent id (pid), a display name, an index
 * letter and a list index. Gson can fill it from JSON, and it can be sent between components as a
 * Parcelable through ParcelableHelp. Through SharedEntity it can be saved to and restored from
 * SharedPreferences, but only id, pid and name are stored. Two instances count as equal when their
 * ids match.
 */
package com.meltavio.freelance.domain.common;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.meltavio.framework.object.ParcelableHelp;
import com.meltavio.freelance.local.SharedEntity;
import com.meltavio.freelance.util.CompareFactory;
import com.google.gson.annotations.SerializedName;
import com.plugin.object.LongEntity;

public class Admin extends LongEntity implements Parcelable ,SharedEntity,CompareFactory<Admin> {

    public static final int ADMIN_ALL = 4;
    /**
     * hasChina tests the id against this value.
     */
    public static final int ADMIN_CHINA = 10;

    /**
     * These are the preference keys used by both saveObject and initObject. Renaming one means
     * values saved earlier can no longer be read back.
     */
    private static final String ID = "id";
    private static final String PID = "pid";
    private static final String NAME = "name";

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    private long pid;
    private String name;
    /**
     * Gson reads this field from the JSON key "indexLetter". It starts as "" rather than null.
     */
    @SerializedName("indexLetter")
    private String letter = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private int index;

    public int getIndex() {
        return index;
    }

    /**
     * Resets every field to the state of a freshly built Admin, and letter goes back to "" rather
     * than null.
     */
    public void clear() {
        id = 0;
        index = 0;
        pid = 0;
        name = null;
        letter = "";
    }
    public boolean hasChina(){
        return id == ADMIN_CHINA;
    }

    @Override
    public String toString() {
        // Gives "" when name is null, so the result is never null.
        return name == null?"":name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelableHelp.writeToParcel(this, dest);
    }

    @Override
    public void initObject(SharedPreferences shared) {
        setId(shared.getLong(ID, 0));
        setPid(shared.getLong(PID, 0));
        name = shared.getString(NAME, "");
    }


    @Override
    public void saveObject(SharedPreferences.Editor edit) {
        edit.putLong(ID, getId());
        edit.putLong(PID, getPid());
        edit.putString(NAME, name);
    }

    public static final Parcelable.Creator<Admin> CREATOR = new Parcelable.Creator<Admin>() {

        @Override
        public Admin createFromParcel(Parcel source) {

            Admin entity = new Admin();

            ParcelableHelp.readParcel(entity, source);

            return entity;
        }

        @Override
        public Admin[] newArray(int size) {
            return new Admin[size];
        }
    };

    @Override
    public boolean compare(@NonNull Admin another) {
        return another.id == id;
    }

    @Override
    public void clone(@NonNull Admin another) {
        id = another.id;
        pid = another.pid;
        name = another.name;
        letter = another.letter;
        index = another.index;
    }
}
