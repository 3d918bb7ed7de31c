package com.brirator.sdk.obblib;

/**
 * ProgressCallback and ObbDownloaderService look these strings up by name, not through these
 * fields.
 */
public final class R$string {

    private R$string(){

    }

    public static final int obb_key = 0x7f0d008c;
    public static final int tips_download_paused = 0x7f0d00b9;
    public static final int tips_download_towifi = 0x7f0d00ba;
    public static final int tips_download_try = 0x7f0d00bb;
    public static final int tips_obb_unzip = 0x7f0d00c5;
    public static final int tips_obb_unzipfailed = 0x7f0d00c6;
    public static final int tips_obb_validate = 0x7f0d00c7;
}
