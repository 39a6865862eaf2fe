/*
 * Fixes the PeepPool key type to Long and adds no behaviour of its own.
 */
package com.meltavio.framework.object.cache;

public class LongPeePool<Value> extends PeepPool<Long,Value> {
}
