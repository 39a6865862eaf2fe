/*
 * Collects a user's list-filter choices and turns them into request parameters through params().
 * The constructor starts with empty DataItems, an empty skill set, an empty keyword and both flags
 * false. Every call to params() includes the two flag entries; the other keys appear only when
 * their choice holds a value or is non-empty.
 */
package com.meltavio.freelance.engine.object;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.plugin.object.DataItem;

import java.util.HashMap;
import java.util.Map;

public class TreasureFilter
{
    private DataItem order;

    /**
     * Only the keys are sent as skill ids; the stored Boolean values are never read by params().
     */
    private LongSparseArray<Boolean> skills;

    private DataItem age;

    private DataItem exp;
    
    private String keyWord;

    private boolean certify;

    private boolean manage;
    
    public TreasureFilter()
    {
        order = new DataItem();
        skills = new LongSparseArray<>();
        age = new DataItem();
        exp = new DataItem();
        keyWord = "";
        certify = false;
        manage = false;
    }

    public boolean isCertify()
    {
        return certify;
    }

    public void setCertify(boolean certify)
    {
        this.certify = certify;
    }

    public boolean isManage()
    {
        return manage;
    }

    public void setManage(boolean manage)
    {
        this.manage = manage;
    }

    /**
     * Returns the live array, so callers change the selected skills by editing it in place.
     */
    public LongSparseArray<Boolean> getCurSkills()
    {
        return skills;
    }

    public void setCurAge(DataItem age)
    {
        this.age = age;
    }

    public DataItem getCurAge()
    {
        return age;
    }

    public void setCurExp(DataItem exp)
    {
        this.exp = exp;
    }

    public DataItem getCurExp()
    {
        return exp;
    }

    public void setCurOrder(DataItem order)
    {
        this.order = order;
    }

    public DataItem getCurOrder()
    {
        return order;
    }

    public void setKeyWord(String keyWord)
    {
        this.keyWord = keyWord;
    }

    public String getKeyWord()
    {
        return keyWord;
    }

    public Map<String, String> params()
    {
        Map<String, String> params = new HashMap<>();

        if (order.isValue())
        {
            params.put("orderType", Long.toString(order.getId()));
        }

        // The two flags use different encodings: certify is sent as "1" or "0", while manage is
        // sent as "true" or "false".
        params.put("filterCertification", certify ? "1" : "0");
        params.put("filterManage", Boolean.toString(manage));

        if (age.isValue())
        {
            String value = age.getName();
            // An age item with id 3 sends the fixed range "50-100" instead of its display name.
            if (age.getId() == 3)
                value = "50-100";
            params.put("filterAgeArea", value);
        }

        if (exp.isValue())
        {
            String value = exp.getName();
            // Likewise, an experience item with id 4 sends "10-100" instead of its name.
            if (exp.getId() == 4)
                value = "10-100";
            params.put("filterWorkYearArea", value);
        }

        if (skills.size() > 0)
        {
            StringBuilder sb = new StringBuilder();

            final int size = skills.size();
            for (int i = 0; i < size; i++)
            {
                sb.append(skills.keyAt(i));
                sb.append(',');
            }

            // Each key is followed by a comma, so the trailing comma is removed; keys 5 and 12
            // give "5,12".
            if (sb.length() > 1)
            {
                sb.deleteCharAt(sb.length() - 1);
                
                params.put("filterSkill", sb.toString());
            }
        }

        // A null or empty keyword is left out.
        if (!TextUtils.isEmpty(keyWord))
        {
            params.put("keyWord", keyWord);
        }

        return params;
    }
}
