/*
 * Builds and sends a multipart request that creates a project case. Callers fill the fields
 * through the setters, then the base controller calls absCreateRequest, which packs the optional
 * photos and the icon list into numbered files[i] parts and adds the text fields. The request is
 * sent through objectRequest with a callback that passes the returned ResponseDTO to put. If
 * anything fails while the body is being built, no request is made.
 */
package com.meltavio.freelance.net.project;

import android.text.TextUtils;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.MultipartBody;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.ResponseDTO;

import java.io.File;
import java.net.URI;
import java.util.List;

/**
 * 创建项目案例
 *
 */
public class ProjectCaseAddController extends
		AbsRequestController<ResponseDTO> {
	private int type;
	private String name;
	private String introduce;
	private String token;
	private String workPhoto;
	private String panoramaPhoto;
	private String waterPhoto;
	/**
	 * Must be set, even if only to an empty list, before the request is built; each entry is a
	 * file URI string uploaded under the category case.
	 */
	private List<String> icons;

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setIcons(List<String> icons) {
		this.icons = icons;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setWorkPhoto(String photo) {
		this.workPhoto = photo;
	}

	public void setPanoramaPhoto(String panoramaPhoto) {
		this.panoramaPhoto = panoramaPhoto;
	}

	public void setWaterPhoto(String waterPhoto) {
		this.waterPhoto = waterPhoto;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		MultipartBody data = new MultipartBody();
		try {
			// i is the next free files[] index and only advances when a part is added, so indexes
			// stay without gaps: with no work photo, a panorama and a water photo and two icons,
			// the parts are files[0] siteFull, files[1] operateArea, files[2] and files[3] case.
			int i = 0;
			if (!TextUtils.isEmpty(workPhoto)) {
				// URI.create and new File(URI) need an absolute file URI; a malformed or non-file
				// string throws here, and the catch below handles it.
				File file = new File(URI.create(workPhoto));
				data.add(String.format("files[%d].file", i), file, "image/png");
				data.add(String.format("files[%d].category", i),
						"masterWork");
				i++;
			}
			if (!TextUtils.isEmpty(panoramaPhoto)) {
				File file = new File(URI.create(panoramaPhoto));
				data.add(String.format("files[%d].file", i), file, "image/png");
				data.add(String.format("files[%d].category", i),
						"siteFull");
				i++;
			}
			if (!TextUtils.isEmpty(waterPhoto)) {
				File file = new File(URI.create(waterPhoto));
				data.add(String.format("files[%d].file", i), file, "image/png");
				data.add(String.format("files[%d].category", i),
						"operateArea");
				i++;
			}
			// Icons always come after the three single photos, so their indexes start at however
			// many of those photos were present, from 0 to 3.
			for (String s : icons) {
				File file = new File(URI.create(s));
				data.add(String.format("files[%d].file", i), file, "image/png");
				data.add(String.format("files[%d].category", i), "case");
				i++;
			}

			data.add("caseName", name);
			data.add("introduce", introduce);
			data.add("type", Integer.toString(type));
			data.add("token", token);

		} catch (Exception e) {
			// Any failure while assembling the body, including a null icons list, is logged and
			// null is returned instead of a handle, so no request is sent.
			e.printStackTrace();
			return null;
		}

		RequestHandle handle = objectRequest(
				"http://203.0.113.10:8180/openapi/masterProjectCase/save.json",
				data, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
					@Override
					public void onComplete(ResponseDTO data) {
						put(data);
					}
				});
		// Sets a timeout of 60000 on this handle, which applies to this upload only.
		handle.setTimeOut(60000);
		return handle;
	}

}
