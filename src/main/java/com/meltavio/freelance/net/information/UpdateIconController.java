/*
 * Uploads an image as a multipart request along with moduleType, category and workId, which are
 * set through setters before the request is built. On reply, it publishes the new icon's id and
 * URL as an Attachment result via put, then reconciles the cached user with Util.update.
 */
package com.meltavio.freelance.net.information;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.MultipartBody;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Attachment;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.UserDTO;

import java.io.File;

public class UpdateIconController extends AbsRequestController<Attachment> {
	private File file;
	private String moduleType;
	private String category;
	private long workId;

	public void setFile(File file) {
		this.file = file;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		MultipartBody formBody = new MultipartBody();
		try {
			// The part is always declared as image/png, whatever the file's real format.
			formBody.add("file", file, "image/png", "");
			formBody.add("moduleType", moduleType);
			formBody.add("category", category);
			// workId is a primitive, so it is sent as "0" when setWorkId was never called.
			formBody.add("workId", Long.toString(workId));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return objectRequest("http://203.0.113.10:8180/openapi/information/uploadIcon.json", formBody, UserDTO.EntityDTO.class, new OnCompleteListener<UserDTO.EntityDTO>() {
			@Override
			public void onComplete(UserDTO.EntityDTO dto) {
				// The Attachment is built from the icon fields of the returned profile and
				// published before the cached user is touched.
				Attachment attachment = new Attachment();
				attachment.setId(dto.getEntity().getIconId());
				attachment.setResource(dto.getEntity().getIcon());
				put(attachment);
				User user = SharedPreferencesUtils.getUser();
				Util.update(user, dto.getEntity());
			}
		});
	}
}
