/*
 * Holds a project being added or edited: its name, introduction, three photo values, a list of
 * photo paths, ids marked for removal and a star flag. It is passed between components as a
 * Parcelable, with reading and writing both delegated to ParcelableHelp. compare tests whether two
 * instances hold the same name, text, paths, removals and star. clone copies another instance into
 * this one while keeping this instance's own paths list.
 */
package com.meltavio.freelance.ui.project;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.meltavio.framework.object.ParcelableHelp;
import com.meltavio.freelance.util.CompareFactory;
import com.meltavio.tool.CollectionUtils;
import com.meltavio.tool.SparseArrayUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 添加项目实体类<br>
 */
class ProjectAddDTO implements Parcelable, CompareFactory<ProjectAddDTO> {

    private String name;
    private String introduce;
    private String workPhoto;
    private String panoramaPhoto;
    private String waterPhoto;
    /**
     * Returned directly by getPaths, so callers add and remove entries on this list itself.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Keyed by id and returned directly by getRemoveIds, so callers edit this array in place.
     */
    private LongSparseArray<Boolean> removeIds = new LongSparseArray<>();
    private boolean star;

    public ProjectAddDTO() {
    }


    protected ProjectAddDTO(Parcel in) {
        // ParcelableHelp fills the fields here and also writes them in writeToParcel, so these two
        // calls are the whole parcel format of this class.
        ParcelableHelp.readParcel(this, in);
    }

    public static final Creator<ProjectAddDTO> CREATOR = new Creator<ProjectAddDTO>() {
        @Override
        public ProjectAddDTO createFromParcel(Parcel in) {
            return new ProjectAddDTO(in);
        }

        @Override
        public ProjectAddDTO[] newArray(int size) {
            return new ProjectAddDTO[size];
        }
    };

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setWorkPhoto(String workPhoto) {
        this.workPhoto = workPhoto;
    }

    public String getWorkPhoto() {
        return workPhoto;
    }

    public void setPanoramaPhoto(String panoramaPhoto) {
        this.panoramaPhoto = panoramaPhoto;
    }

    public String getPanoramaPhoto() {
        return panoramaPhoto;
    }

    public void setWaterPhoto(String waterPhoto) {
        this.waterPhoto = waterPhoto;
    }

    public String getWaterPhoto() {
        return waterPhoto;
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    public boolean getStar() {
        return star;
    }

    public LongSparseArray<Boolean> getRemoveIds() {
        return removeIds;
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
    public boolean compare(@NonNull ProjectAddDTO another) {
        // Only star, name, introduce, paths and removeIds are checked, and TextUtils.equals treats
        // two null strings as equal.
        return star == another.star && TextUtils.equals(name, another.name)
                && TextUtils.equals(introduce, another.introduce)
                && CollectionUtils.equals(paths, another.paths, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // Returns 0 for equal strings and -1 otherwise, so it works only as an equality
                // test; two nulls count as equal.
                return TextUtils.equals(lhs, rhs) ? 0 : -1;
            }
        }) && SparseArrayUtil.equals(removeIds, another.removeIds, new Comparator<Boolean>() {
            @Override
            public int compare(Boolean lhs, Boolean rhs) {
                int instance = 0;
                // The same reference, including both null, is equal; exactly one null is unequal;
                // otherwise the values are compared, so two separate Boolean objects that both
                // hold true match.
                if (lhs != rhs) {
                    if (lhs == null || rhs == null)
                        return -1;
                    if (!lhs.equals(rhs))
                        instance = -1;
                }
                return instance;
            }
        });
    }

    @Override
    public void clone(@NonNull ProjectAddDTO another) {
        this.name = another.name;
        this.introduce = another.introduce;
        this.workPhoto = another.workPhoto;
        this.panoramaPhoto = another.panoramaPhoto;
        this.waterPhoto = another.waterPhoto;
        // paths keeps its list object but its entries are replaced by those of another.
        List<String> copiedPaths = new ArrayList<>(another.getPaths());
        this.paths.clear();
        this.paths.addAll(copiedPaths);
        this.star = another.star;
        // LongSparseArray.clone gives this instance its own array, so later changes to another's
        // removals don't show up here; the Boolean values are immutable, so sharing them is
        // harmless.
        this.removeIds = another.removeIds.clone();
    }
}
