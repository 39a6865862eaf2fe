/*
 * Plain holder for a catalog node's id, parent id, index and nested-set left and right bounds,
 * with yes/no checks derived from them.
 */
package com.plugin.object;

public class DataCatalog {

	private long id;

	public void setId(long id) {

		this.id = id;

	}

	public long getId() {

		return id;

	}

	private long l;

	public void setL(long l) {

		this.l = l;

	}

	private long r;

	public void setR(long r) {

		this.r = r;

	}

	private int idx;

	public void setIdx(int idx) {

		this.idx = idx;

	}

	public int getIdx() {

		return idx;

	}

	private long pid;

	public void setPid(long pid) {

		this.pid = pid;

	}

	public long getPid() {

		return pid;

	}

	// nested-set model: a leaf node has r - l == 1
	public boolean hasChild() {

		// e.g. l=3, r=4 is a leaf, while l=2, r=7 encloses children.
		return r - l != 1;

	}

	public boolean hasParent() {

		// An index of 0 or below counts as having no parent.
		return idx > 0;

	}

	public boolean isValue() {

		// A zero id marks a node with no value.
		return id != 0L;

	}

	public String getStringId() {

		return Long.toString(id);

	}

}
