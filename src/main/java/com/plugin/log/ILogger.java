/*
 * Declares a logger type that has no members of its own.
 */
package com.plugin.log;

public interface ILogger {

}
