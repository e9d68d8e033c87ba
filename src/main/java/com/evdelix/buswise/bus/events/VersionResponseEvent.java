/*
 * Bus event holding either an APIResponse or a version string together with an update status code.
 */
package com.evdelix.buswise.bus.events;

import com.evdelix.buswise.network.error.APIResponse;

public class VersionResponseEvent {
  private static final String TAG = "VersionResponseReceived";

  /**
   * versionUpdateStatus holds one of these codes; the APIResponse constructor leaves it at 0,
   * which is the same value as NONE.
   */
  public static final class VersionUpdateStatus {
    public static final int NONE = 0;
    public static final int FORCED = 1;
    public static final int OPTIONAL = 2;
    public static final int MAINTENANCE = 3;
  }

  public String version;
  public int versionUpdateStatus;

  public APIResponse apiResponse;

  public VersionResponseEvent(APIResponse apiResponse) {
    this.apiResponse = apiResponse;
  }

  public VersionResponseEvent(String version, int versionUpdateStatus) {
    this.version = version;
    this.versionUpdateStatus = versionUpdateStatus;
  }
}
