/*
 * Shows a user's starred project as a row with its name and up to three image thumbnails, loaded
 * through GlideTool. onFinishInflate binds the views and gives each thumbnail a click handler.
 * init stores the User and fills the row, or hides the row when there is no starred project. A tap
 * rebuilds the image list from the stored User and opens GalleryActivity at the tapped image, so
 * taps depend on init having run first.
 */
package com.meltavio.freelance.ui.treasure.detail;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.ProjectCase;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Attachment;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.freelance.ui.common.GalleryActivity;
import com.meltavio.freelance.util.UserFace;

import java.util.ArrayList;

public class StarProjectCell extends LinearLayoutCompat implements UserFace{
	/**
	 * Tags passed from each thumbnail's click handler, so galleryStar knows which image to open
	 * the gallery on.
	 */
	private static final int TYPE_STAR_WORK = 1;
	private static final int TYPE_STAR_PANORAMA = 2;
	private static final int TYPE_STAR_WATER = 3;
	private TextView textView;
	private ImageView imageViewProjectWork;
	private ImageView imageViewProjectPanorama;
	private ImageView imageViewProjectWater;
	/**
	 * Kept from init so galleryStar can read the starred project again at tap time.
	 */
	private User user;

	public StarProjectCell(Context context) {
		super(context);
	}

	public StarProjectCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StarProjectCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		textView = (TextView) findViewById(R.id.textView_star_project);
		imageViewProjectWork = (ImageView) findViewById(R.id.imageView_project_work);
		imageViewProjectWork.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				galleryStar(TYPE_STAR_WORK);
			}
		});
		imageViewProjectPanorama = (ImageView) findViewById(R.id.imageView_project_panorama);
		imageViewProjectPanorama.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				galleryStar(TYPE_STAR_PANORAMA);
			}
		});
		imageViewProjectWater = (ImageView) findViewById(R.id.imageView_project_water);
		imageViewProjectWater.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				galleryStar(TYPE_STAR_WATER);
			}
		});
	}

	@Override
	public void init(User src) {
		user = src;
		ProjectCase projectCase = src.getService().getStarProject();
		// With no starred project the whole row is hidden. Otherwise it is made visible again, in
		// case an earlier init call hid it.
		if(projectCase == null) {
			setVisibility(GONE);
		}else {
			setVisibility(VISIBLE);
			textView.setText(projectCase.getName());
			show(imageViewProjectWork, projectCase.getProjectWork());
			show(imageViewProjectPanorama, projectCase.getProjectPanorama());
			show(imageViewProjectWater, projectCase.getProjectWater());
		}
	}
	
	/**
	 * A null attachment skips loading, which leaves the view's earlier content in place.
	 */
	private void show(ImageView imageView, Attachment attachment) {
		if(attachment != null) {
			GlideTool.displayImage(imageView, UrlPathUtils.iconPath(attachment.getResource()));
		}
	}
	
	private void galleryStar(int type) {
		ArrayList<String> urls = new ArrayList<>();
		int index = 0;
		ProjectCase projectCase = user.getService().getStarProject();
		// The gallery order is panorama, water, work. The start index is the list size just before
		// the tapped image is added. With all three present, tapping work gives index 2; with no
		// panorama, tapping water gives index 0.
		if(type == TYPE_STAR_PANORAMA)
			index = urls.size();
		addUrl(urls, projectCase.getProjectPanorama());
		
		if(type == TYPE_STAR_WATER)
			index = urls.size();
		addUrl(urls, projectCase.getProjectWater());
		
		if(type == TYPE_STAR_WORK)
			index = urls.size();
		addUrl(urls, projectCase.getProjectWork());
		
		String title = getResources().getString(R.string.star_project);
		Intent intent = GalleryActivity.makeIntent(getContext(), title, urls, index);
		getContext().startActivity(intent);
	}

	private void addUrl(ArrayList<String> urls, Attachment attachment) {
		if(attachment != null)
			urls.add(attachment.getResource());
	}

}
