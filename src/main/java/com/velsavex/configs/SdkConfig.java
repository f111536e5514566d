package com.velsavex.configs;

/** The top level of the settings file. */
public class SdkConfig {
    /** The ad network's name, also the log tag. */
    public String adName;
    /** "portrait" or "landscape". */
    public String screenOrientation;
    /** Where AdParamUtil fetches the remote parameters. */
    public String paramUrl;
}
