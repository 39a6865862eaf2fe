/*
 * Fetches one page of comments for a single item, sent as the form field masterId, and stores each
 * returned comment at a slot counted from the controller's offset. setTreasureId must be called
 * before the request is built, because absCreateRequest reads the id at that moment; until then it
 * is 0.
 */
package com.meltavio.freelance.engine.net.comment;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.freelance.engine.domain.comment.Comment;
import com.meltavio.freelance.net.AbsPageRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.CommentDTO;

public class TreasureCommentController extends AbsPageRequestController<Comment>{
	private long treasureId;

	public TreasureCommentController() {
	}

    public void setTreasureId(long treasureId){
        this.treasureId = treasureId;
    }

	@Override
	protected RequestHandle absCreateRequest() {
		FormEncodingBody entity = new FormEncodingBody();
		entity.add("masterId", Long.toString(treasureId));
		return objectRequest("http://203.0.113.1:8180/openapi/masterComment/list.json", entity,
                CommentDTO.PageDTO.class,
                new OnCompleteListener<CommentDTO.PageDTO>() {
					@Override
					public void onComplete(CommentDTO.PageDTO pageDTO) {
						superComplete(pageDTO);
						// The offset is read only after superComplete has been given the page.
						int offset = getOffset();
						int count = 0;
						// Comments fill consecutive slots: with offset 20 and three entities they
						// land at 20, 21 and 22. An empty page stores nothing but still reaches
						// reQuery.
						for(Comment comment: pageDTO.getEntities()){
							put(offset + count, comment);
							count++;
						}
						reQuery();
					}
				});
	}

}
