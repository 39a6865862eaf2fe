/*
 * Holds a parent Admin region together with its list of child regions; both fields stay null until
 * they are set.
 */
package com.meltavio.freelance.engine.object;

import com.meltavio.freelance.domain.common.Admin;

import java.util.List;

public class Area
{
    Admin parent;

    List<Admin> childes;

    public Admin getParent()
    {
        return parent;
    }

    public void setParent(Admin parent)
    {
        this.parent = parent;
    }

    public List<Admin> getChildes()
    {
        return childes;
    }

    public void setChildes(List<Admin> childes)
    {
        this.childes = childes;
    }
}
