/*
 * Uploads one file as a multipart form and publishes the attachment the server returns. The form
 * carries the file's module type, category and work id, plus optional replace and watermark
 * fields. Parameters come from the constructor or setParams and are read only when
 * absCreateRequest runs. With no parameters, no request is built and null is returned.
 */
package com.meltavio.freelance.engine.net.common;

import android.text.TextUtils;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.MultipartBody;
import com.meltavio.freelance.domain.common.Attachment;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.AttachmentDTO;

import java.io.File;

public class AttachmentAddController extends AbsRequestController<Attachment> {
	
	FileParams params;

	public AttachmentAddController() {
		this(null);
	}
	
	public AttachmentAddController(FileParams params){
		this.params = params;
	}

	/**
	 * Holder for one upload; waterMark defaults to false, so the watermark field is left out
	 * unless it is set.
	 */
	public static class FileParams{
		public File file;
		public String moduleType;
        public String category;
		public String removeFileId;
		public long workId;
		public boolean waterMark = false;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		// Stays null when params is null or building the body throws, and that null is what the
		// caller receives.
		RequestHandle handle = null;
		if(params != null){
			MultipartBody multipartBody = new MultipartBody();
			try {
				// The file part is always labelled image/png, whatever the file holds.
				multipartBody.add("file", params.file, "image/png", "");
				multipartBody.add("moduleType", params.moduleType);
                multipartBody.add("category", params.category);
				// removeFileId is sent only when it is non-null and non-empty, since
				// TextUtils.isEmpty treats null as empty.
				if(!TextUtils.isEmpty(params.removeFileId)){
					multipartBody.add("removeFileId", params.removeFileId);
				}
				multipartBody.add("workId", Long.toString(params.workId));
				if(params.waterMark)multipartBody.add("watermarkFlag", "true");
		    } catch (Exception e) {
		            e.printStackTrace();
		            return handle;
		    }
			handle = objectRequest(
					"http://203.0.113.1:8180/openapi/common/attachment/uploadFile.json",
					multipartBody,
					AttachmentDTO.EntityDTO.class,
					new OnCompleteListener<AttachmentDTO.EntityDTO>() {
						@Override
						public void onComplete(AttachmentDTO.EntityDTO data) {
							put(data.getEntity());
						}
					});
			// The timeout is set to 30 * 1000 = 30000 on this handle only, after the request is
			// created.
			handle.setTimeOut(30 * 1000);
		}
		return handle;
	}
	
	/**
	 * Replaces the parameters used the next time the request is built.
	 */
	public void setParams(FileParams params){
		this.params = params;
	}

}
