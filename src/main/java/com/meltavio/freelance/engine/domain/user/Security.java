/*
 * Recommendation details as Gson reads them from JSON. Unlike Candidate it is not Parcelable, so
 * it cannot be put into an Intent as it is.
 */
package com.meltavio.freelance.engine.domain.user;

import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Skill;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

/**
 * 推荐信息: who recommended the master (treasure), what he wrote, the skills he confirmed and the
 * stars per score type name.
 */
public class Security {
	/**
	 * The JSON key "recommender" fills this field.
	 */
	@SerializedName("recommender")
	private User treasure;
	private String content;
	/**
	 * Read from the JSON key "acceptSkill".
	 */
	@SerializedName("acceptSkill")
	private ArrayList<Skill> skills;
	/**
	 * Keyed by score type name, each value being the stars given; for example, one name mapped to
	 * 4.
	 */
	private Map<String, Integer> score;

	public User getTreasure() {
		return treasure;
	}

	public void setTreasure(User treasure) {
		this.treasure = treasure;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<Skill> getSkills() {
		return skills;
	}

	public void setSkills(ArrayList<Skill> skills) {
		this.skills = skills;
	}

	public Map<String, Integer> getScore() {
		return score;
	}

	public void setScore(Map<String, Integer> score) {
		this.score = score;
	}
}
