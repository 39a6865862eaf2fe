/*
 * Lets a cell receive the service post type it should adapt to.
 */
package com.meltavio.freelance.ui.service.cell;

public interface ServiceTypeFace
{
    void init(int serviceType);
}
