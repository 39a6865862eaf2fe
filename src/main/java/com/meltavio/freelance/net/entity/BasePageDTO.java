/*
 * Paging fields shared by every PageDTO. The boxed types stay null when the server omits a field,
 * rather than reading as zero.
 */
package com.meltavio.freelance.net.entity;

public class BasePageDTO extends ResponseDTO {
	Integer pageNo;
	Integer pageSize;
	Integer totalPage;
	Long totalResults;

	public Integer getPageNo() {
		return pageNo;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public Integer getTotalPage() {
		return totalPage;
	}

	public Long getTotalResults() {
		return totalResults;
	}
}
