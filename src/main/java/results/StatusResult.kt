/*
 * Wraps a Google Play services Status, possibly null, as a pending call's result.
 */
package results

import com.google.android.gms.common.api.Status

class StatusResult(@JvmField val status: Status?)
