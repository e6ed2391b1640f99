package com.draritor.ownNgobrol2.config;

/**
 * Settings of this branded build.
 */
public class ConfigCore {
    public static final String BRAND_RESOURCE = "Ubisa";
    public static final String NGOBROL_CS_NUMBER = "6281100000001";
}
