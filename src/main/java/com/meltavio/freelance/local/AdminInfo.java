/*
 * Holds two sets of areas persisted in SharedPreferences: the located province, city and region,
 * and the chosen province and city. It also keeps a fixed nationwide fallback and a version
 * number. localAdmin picks the most specific chosen area, and equalsLocation compares it with the
 * located city by id. initObject and saveObject store each area's id and name under matching keys,
 * so both methods must change together.
 */
package com.meltavio.freelance.local;

import android.content.SharedPreferences;

import com.meltavio.freelance.domain.common.Admin;

public class AdminInfo extends ConfigInfo {
	Admin locationProvince;// 定位
	Admin locationCity;
	Admin locationRegion;

	/**
	 * The chosen areas and the nationwide entry are final and are updated in place, so references
	 * returned by the getters stay live. The located areas are replaced outright by their setters.
	 */
	final Admin localProvince;// 选中
	final Admin localCity;

	final Admin localChina;// 全国

	int version = 1;

	public AdminInfo(LocalConfig config, String name) {
		super(config, name);

		locationProvince = new Admin();
		locationCity = new Admin();
		locationRegion = new Admin();

		localProvince = new Admin();
		localCity = new Admin();
		localChina = new Admin();

		// Indexes 0, 1 and 2 mark the nationwide, province and city levels. The setters reapply 1
		// and 2 after clone(admin), so the level stays fixed whatever clone copies.
		localChina.setName("全国");
		localChina.setIndex(0);

		localProvince.setIndex(1);
		localCity.setIndex(2);
	}

	/**
	 * Clears both chosen areas to id 0 and an empty name; the nationwide entry itself is left
	 * unchanged.
	 */
	public void localChina() {
		localProvince.setId(0);
		localProvince.setName("");
		localCity.setId(0);
		localCity.setName("");
	}

	public void setLocalProvince(Admin admin) {
		if (admin == null) {
			localProvince.setId(0);
			localProvince.setName("");
		} else {
			localProvince.clone(admin);
			localProvince.setIndex(1);
		}
	}

	public Admin getLocalProvince() {
		return localProvince;
	}

	public void setLocalCity(Admin admin) {
		if (admin == null) {
			localCity.setId(0);
			localCity.setName("");
		} else {
			localCity.clone(admin);
			localCity.setIndex(2);
		}
	}

	public Admin getLocalCity() {
		return localCity;
	}

	public void setLocationProvince(Admin admin) {
		locationProvince = admin;
	}

	public Admin getLocationProvince() {
		return locationProvince;
	}

	public void setLocationCity(Admin admin) {
		locationCity = admin;
	}

	public Admin getLocationCity() {
		return locationCity;
	}

	public void setLocationRegion(Admin admin) {
		locationRegion = admin;
	}

	public Admin getLocationRegion() {
		return locationRegion;
	}

	/**
	 * Before any located city has a value the check counts as a match. After that, only ids are
	 * compared.
	 */
	public boolean equalsLocation() {
		if (locationCity.isValue()) {
			Admin admin = localAdmin();
			return admin.getId() == locationCity.getId();
		} else {
			return true;
		}
	}

	/**
	 * Prefers the chosen city, then the chosen province, then the nationwide entry, with isValue
	 * deciding whether each one is set.
	 */
	public Admin localAdmin() {
		if (localCity.isValue()) {
			return localCity;
		}
		if (localProvince.isValue()) {
			return localProvince;
		}
		return localChina;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public void initObject(SharedPreferences shared) {
		locationProvince.setId(shared.getLong("locationProvinceId", 0));
		locationProvince.setName(shared.getString("locationProvinceName", ""));
		locationCity.setId(shared.getLong("locationCityId", 0));
		locationCity.setName(shared.getString("locationCityName", ""));
		locationRegion.setId(shared.getLong("locationRegionId", 0));
		locationRegion.setName(shared.getString("locationRegionName", ""));

		localProvince.setId(shared.getLong("localProvinceId", 0));
		localProvince.setName(shared.getString("localProvinceName", ""));
		localCity.setId(shared.getLong("localCityId", 0));
		localCity.setName(shared.getString("localCityName", ""));

		// A missing version key reads as 1, the same as the field's default.
		version = shared.getInt("version", 1);
	}

	@Override
	public void saveObject(SharedPreferences.Editor edit) {
		edit.putLong("locationProvinceId", locationProvince.getId());
		edit.putString("locationProvinceName", locationProvince.getName());
		edit.putLong("locationCityId", locationCity.getId());
		edit.putString("locationCityName", locationCity.getName());
		edit.putLong("locationRegionId", locationRegion.getId());
		edit.putString("locationRegionName", locationRegion.getName());

		edit.putLong("localProvinceId", localProvince.getId());
		edit.putString("localProvinceName", localProvince.getName());
		edit.putLong("localCityId", localCity.getId());
		edit.putString("localCityName", localCity.getName());

		edit.putInt("version", version);
	}
}
