/*
 * Callbacks through which surface code asks its host to re-render or re-lay out.
 */
package com.meltavio.widget.surface;

interface Root {
    public void requestRender();
    
    public void requestLayoutContentPane();
}
