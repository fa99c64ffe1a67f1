/*
 * Stand-in for Urban Airship's AirshipConfigOptions (push SDK, not served by any registry): the
 * take-off options. The app only passes them through, so it holds no settings.
 */
package com.urbanairship;

public class AirshipConfigOptions {
}
