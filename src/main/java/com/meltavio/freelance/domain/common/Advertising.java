package com.meltavio.freelance.domain.common;

import com.plugin.object.LongEntity;

/**
 * 广告. AdController only stores the list as JSON.
 */
public class Advertising extends LongEntity {
}
