/*
 * Carries sign-in point figures (total, today, next day), a renewDay count and whether sign-in is
 * done, with plain accessors and no logic.
 */
package com.meltavio.freelance.domain;

public class SignInfo {
	/**
	 * The fields are package-private, so code in the same package can read them directly as well
	 * as through the getters.
	 */
	int totalIntegral;
	int todayIntegral;
	int nextDayIntegral;
	int renewDay;
	/**
	 * Defaults to false until set, so a fresh instance reads as not signed in.
	 */
	boolean signState;

	public int getRenewDay() {
		return renewDay;
	}

	public void setRenewDay(int renewDay) {
		this.renewDay = renewDay;
	}

	public boolean isSignState() {
		return signState;
	}

	public void setSignState(boolean signState) {
		this.signState = signState;
	}

	public int getTotalIntegral() {
		return totalIntegral;
	}

	public void setTotalIntegral(int totalIntegral) {
		this.totalIntegral = totalIntegral;
	}

	public int getTodayIntegral() {
		return todayIntegral;
	}

	public void setTodayIntegral(int todayIntegral) {
		this.todayIntegral = todayIntegral;
	}

	public int getNextDayIntegral() {
		return nextDayIntegral;
	}

	public void setNextDayIntegral(int nextDayIntegral) {
		this.nextDayIntegral = nextDayIntegral;
	}
}
