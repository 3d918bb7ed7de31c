/*
 * Stand-in for the Google Play APK Expansion Zip library's ZipResourceFile, which is not served here. It
 * reads one expansion file through java.util.zip.ZipFile, which stays open while the object lives.
 */
package com.google.android.vending.expansion.zipfile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    private final ZipFile zipFile;
    private final ZipEntryRO[] entries;

    public ZipResourceFile(String zipFileName) throws IOException {
        zipFile = new ZipFile(zipFileName);
        List<ZipEntryRO> list = new ArrayList<>();
        Enumeration<? extends ZipEntry> e = zipFile.entries();
        while (e.hasMoreElements()) {
            ZipEntry entry = e.nextElement();
            list.add(new ZipEntryRO(zipFileName, entry.getName(), entry.getCrc(), entry.getSize()));
        }
        entries = list.toArray(new ZipEntryRO[0]);
    }

    /**
     * Every entry of the file, directories included, in the order of the zip's directory.
     */
    public ZipEntryRO[] getAllEntries() {
        return entries.clone();
    }

    /**
     * The number of entries getAllEntries returns.
     */
    public int getEntryCount() {
        return entries.length;
    }

    /**
     * The uncompressed content of the named entry. Throws FileNotFoundException for a name not in the
     * file.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = zipFile.getEntry(assetPath);
        if (entry == null) {
            throw new FileNotFoundException(assetPath);
        }
        return zipFile.getInputStream(entry);
    }

    public static final class ZipEntryRO {

        /** The entry's name (path) within the zip file. */
        public final String mFileName;
        /** CRC-32 of the uncompressed content, or -1 when the zip does not give it. */
        public final long mCRC32;
        /** Size of the uncompressed content in bytes, or -1 when unknown. */
        public final long mUncompressedLength;

        private final String zipFileName;

        private ZipEntryRO(String zipFileName, String fileName, long crc32, long uncompressedLength) {
            this.zipFileName = zipFileName;
            this.mFileName = fileName;
            this.mCRC32 = crc32;
            this.mUncompressedLength = uncompressedLength;
        }

        /**
         * The path of the zip file the entry is in.
         */
        public String getZipFileName() {
            return zipFileName;
        }
    }
}
