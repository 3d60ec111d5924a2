/*
 * Stand-in for the push SDK's model of a pushed cross-promotion item, which is not part of this
 * project: only the fields the app reads, filled by Gson from the push's JSON.
 */
package com.smartcross.app.model;

public class PushMsgContentSmartCrossList {
    public String title;
    public String pkgName;
}
