package com.meltavio.freelance.domain.common;

import com.plugin.object.LongEntity;

/**
 * 支付方式: remark names it, unit is what the amount is counted in (元/天...).
 */
public class PayType extends LongEntity {
	private String remark;
	private String unit;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
