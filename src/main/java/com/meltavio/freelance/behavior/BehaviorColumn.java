package com.meltavio.freelance.behavior;

/**
 * Columns shared by every behavior log table; BehaviorUtil.baseColumn creates them.
 */
interface BehaviorColumn {
	/** The unique ID for a row. */
	static final String COLUMN_ID = "_id";

	/** The time the log was recorded */
	static final String COLUMN_LOG_TIME = "time";

	/** The userId : login */
	static final String COLUMN_USER_ID = "user_id";

	/** Upload state of the row */
	static final String COLUMN_UPLOAD_STATE = "upload_state";
}
