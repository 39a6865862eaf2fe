/*
 * Base type whose package-private userId field is tagged with Key named uid.
 */
package com.plugin.object;

import com.plugin.object.annotation.Key;

public class UserEntity {

	@Key(name = "uid")
	long userId;

}
