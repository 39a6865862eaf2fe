/*
 * Ties a persisted settings object to its preference file name, so save and init go through
 * LocalConfig.
 */
package com.meltavio.freelance.local;

abstract class ConfigInfo implements SharedEntity {
	final LocalConfig config;
	final String name;

	public ConfigInfo(LocalConfig config, String name) {
		this.config = config;
		this.name = name;
	}

	public void save() {
		config.saveObject(name, this);
	}

	void init() {
		config.initObject(name, this);
	}
}
