/*
 * Gives each form cell the shared job dto, which it shows and later fills.
 */
package com.meltavio.freelance.ui.job.change;

import com.meltavio.freelance.engine.dto.JobInfoAddDTO;

public interface JobInfoAddFace {

	public void init(JobInfoAddDTO src);

}
