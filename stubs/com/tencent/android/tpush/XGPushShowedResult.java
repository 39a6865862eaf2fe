// Stand-in for the Tencent XG push SDK (not served by any registry): the result type that
// XGPushBaseReceiver's callbacks name; the app reads none of its fields.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
