package com.meltavio.freelance.domain.common;

import com.plugin.object.LongEntity;

/**
 * 评分项. star is the score the user gives it when answering a recommendation.
 */
public class ScoreType extends LongEntity {
	private String name;
	private int star;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}
}
