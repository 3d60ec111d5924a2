/*
 * Ad placements. ApplyAdConfig matches a placement by its ordinal to pick the ad unit.
 */
package apply.ad;

public enum AdPlacement {
    Native_Theme_Apply
}
