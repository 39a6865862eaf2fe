package com.meltavio.freelance.domain.common;

/**
 * 最新版本. appVer is compared with the installed versionCode; the apk comes from file when the
 * server holds it, else from url. force makes the upgrade compulsory.
 */
public class Version {
	private int appVer;
	private String intro;
	private boolean force;
	private Attachment file;
	private String url;

	public int getAppVer() {
		return appVer;
	}

	public String getIntro() {
		return intro;
	}

	public boolean isForce() {
		return force;
	}

	public Attachment getFile() {
		return file;
	}

	public String getUrl() {
		return url;
	}
}
