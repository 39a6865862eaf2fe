/*
 * Builds and sends a multipart request that updates an existing project case by id. Its photo and
 * icon parts are built the same way as when a case is created. It can also send a comma-separated
 * list of file ids to remove. The response is passed to put, and any failure while building the
 * body is logged and yields a null handle.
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
 * 更新项目案例
 *
 */
public class ProjectCaseChangeController extends
		AbsRequestController<ResponseDTO> {
	/**
	 * Sent as the id field, which identifies the case to update; it stays 0 if the setter is never
	 * called.
	 */
	private long projectId;
	private int type;
	private String name;
	private String introduce;

	private String token;

	private String workPhoto;
	private String panoramaPhoto;
	private String waterPhoto;

	/**
	 * Must be non-null before the request is built; an empty list simply adds no case parts.
	 */
	private List<String> icons;
	/**
	 * Optional; null or a list holding only null entries sends no removeFileId field at all.
	 */
	private List<Long> removeIds;

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setRemoveIds(List<Long> removeIds) {
		this.removeIds = removeIds;
	}

	public void setIcons(List<String> path) {
		this.icons = path;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setWorkPhoto(String photo) {
		this.workPhoto = photo;
	}

	public void setPanoramaPhoto(String photo) {
		this.panoramaPhoto = photo;
	}

	public void setWaterPhoto(String photo) {
		this.waterPhoto = photo;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		MultipartBody data = new MultipartBody();
		try {
			// Parts are numbered without gaps: i only advances when a photo or icon is actually
			// added, so the first present item is always files[0].
			int i = 0;
			if (!TextUtils.isEmpty(workPhoto)) {
				// A string that is not an absolute file URI throws here and ends in the catch
				// below.
				File file = new File(URI.create(workPhoto));
				data.add(String.format("files[%d].file", i), file,
						"image/png");
				data.add(String.format("files[%d].category", i), "masterWork");
				i++;
			}
			if (!TextUtils.isEmpty(panoramaPhoto)) {
				File file = new File(URI.create(panoramaPhoto));
				data.add(String.format("files[%d].file", i), file,
						"image/png");
				data.add(String.format("files[%d].category", i), "siteFull");
				i++;
			}
			if (!TextUtils.isEmpty(waterPhoto)) {
				File file = new File(URI.create(waterPhoto));
				data.add(String.format("files[%d].file", i), file,
						"image/png");
				data.add(String.format("files[%d].category", i), "operateArea");
				i++;
			}
			for (String s : icons) {
				File file = new File(URI.create(s));
				data.add(String.format("files[%d].file", i), file,
						"image/png");
				data.add(String.format("files[%d].category", i), "case");
				i++;
			}

			if (removeIds != null) {
				// Joins the non-null ids with commas and then drops the trailing comma: [5, null,
				// 9] becomes "5,9".
				StringBuilder s = new StringBuilder(64);
				for (Long l : removeIds) {
					if (l != null) {
						s.append(l).append(",");
					}
				}

				if (s.length() > 0) {
					s.deleteCharAt(s.length() - 1);
				}
				String t = s.toString();
				// An empty result, from an empty list or one with only nulls, leaves out the field
				// instead of sending an empty value.
				if (!TextUtils.isEmpty(t)) {
					data.add("removeFileId", s.toString());
				}
			}
			data.add("id", Long.toString(projectId));
			data.add("caseName", name);
			data.add("introduce", introduce);
			data.add("type", Integer.toString(type));
			data.add("token", token);
		} catch (Exception e) {
			e.printStackTrace();
			// Logs the exception and returns null, so no request goes out for a body that was only
			// partly built.
			return null;
		}

		RequestHandle handle = objectRequest(
				"http://203.0.113.10:8180/openapi/masterProjectCase/updateAll.json",
				data, ResponseDTO.class, new OnCompleteListener<ResponseDTO>() {
					@Override
					public void onComplete(ResponseDTO data) {
						put(data);
					}
				});

		// The 60000 timeout is set on this handle only.
		handle.setTimeOut(60000);
		return handle;
	}
}
