/*
 * Holds feature flags as compile-time boolean constants, every one set to true, so any branch
 * guarded by one of them always runs as written.
 */
package com.obtatec.featureoption;

public final class FeatureOption {
    public static final boolean MTK_DRM_APP = true;
    public static final boolean MTK_BRAZIL_CUSTOMIZATION_CLARO = true;
    public static final boolean MTK_GEMINI_SUPPORT = true;
    public static final boolean MTK_WAPPUSH_SUPPORT = true;
    public static final boolean MTK_2SDCARD_SWAP = true;    
	public static final boolean MTK_GEMINI_3G_SWITCH = true;
    public static final boolean MTK_SEND_RR_SUPPORT = true;
    public static final boolean MTK_EMMC_SUPPORT = true;
    public static final boolean GN_APP_THEME_SUPPORT = true;

}
