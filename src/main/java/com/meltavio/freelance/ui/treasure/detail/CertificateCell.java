/*
 * Shows a user's certificate images as a row of thumbnails and opens a gallery of all of them when
 * one is tapped. onFinishInflate creates an ImageCellRecycler whose select listener builds the
 * full resource list from the current user. init(User) hides the cell when there are no
 * certificates and otherwise rebuilds the thumbnails. init(BaseFragment) supplies the fragment
 * that starts the gallery.
 */
package com.meltavio.freelance.ui.treasure.detail;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.meltavio.framework.app.BaseFragment;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Attachment;
import com.meltavio.freelance.ui.common.GalleryActivity;
import com.meltavio.freelance.ui.widget.ImageCellRecycler;
import com.meltavio.freelance.util.FragmentFace;
import com.meltavio.freelance.util.UserFace;

import java.util.ArrayList;
import java.util.List;

public class CertificateCell extends LinearLayoutCompat implements UserFace , FragmentFace {

    private User treasure;

    private BaseFragment fragment;

    private ViewGroup viewGroup;

    private ImageCellRecycler recycler;


    public CertificateCell(Context context) {
        super(context);
    }

    public CertificateCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CertificateCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewGroup = (ViewGroup) findViewById(R.id.viewGroup_certificate);
        // One recycler per cell; its listener receives the URL of the tapped thumbnail.
        recycler = new ImageCellRecycler();
        recycler.setOnSelectListener(new ImageCellRecycler.OnSelectListener() {
            @Override
            public void onListener(String iconUrl) {
                String title = getResources().getString(R.string.certificate);
                ArrayList<Attachment> certificates = treasure.getCertificates();
                // The list is rebuilt from the current user on each tap and keeps certificate
                // order; three certificates give three resources, and the tapped URL is passed
                // alongside them.
                ArrayList<String> strings = new ArrayList<>(certificates.size());
                for (Attachment attachment : certificates){
                    strings.add(attachment.getResource());
                }
                Intent intent = GalleryActivity.makeIntent(getContext(), title, strings, iconUrl);
                fragment.startActivity(intent);
            }
        });
    }

    @Override
    public void init(User src) {
        this.treasure = src;
        List<Attachment> certificates = src.getCertificates();
        // A null list and an empty list both hide the cell, and GONE also removes its space from
        // the layout.
        if (certificates == null || certificates.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Old thumbnails are cleared first, so binding again does not add duplicates.
            viewGroup.removeAllViews();
            for (Attachment certificate : certificates){
                recycler.createView(certificate.getResource(), viewGroup);
            }
        }
    }

    @Override
    public void init(BaseFragment src) {
        this.fragment = src;
    }
}
