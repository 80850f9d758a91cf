package com.valnotix.adr.util;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

public class UnzipUtility {
    private static final String TAG = "appdataroom";
    /**
     * Size of the buffer to read/write data
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * Extracts a zip file specified by the zipFilePath to a directory specified
     * by destDirectory (will be created if does not exists)
     *
     * @param zipFilePath   path to zip file to be unzipped
     * @param destDirectory directory the zip will be extracted into
     */
    public void unzip(String zipFilePath, String destDirectory) {
        ZipInputStream zipInputStream = null;
        FileInputStream fis = null;

        Log.i(TAG, String.format("Unzipping file %s to path %s", zipFilePath, destDirectory));

        try {
            File destDir = new File(destDirectory);
            if (!destDir.exists()) {
                // Create the Base Directory
                Log.i(TAG, "Creating base directory");
                destDir.mkdir();
            } else {
                // We clear the output directory first
                FileUtils.deleteDirectory(destDir);
                destDir.mkdir();
            }

            fis = new FileInputStream(zipFilePath);
            zipInputStream = new ZipInputStream(fis);

            ZipEntry zipEntry = zipInputStream.getNextEntry();
            while (zipEntry != null) {
                String filename = String.format("%s%s%s", destDirectory, File.separator, zipEntry.getName());
                // Make sure the filename to extract is in the expected directory
                String filePath = validateFilenameInDir(filename, destDirectory);

                if (!zipEntry.isDirectory()) {
                    Log.i(TAG, String.format("Extracting file %s", zipEntry.getName()));
                    // if the entry is a file, extracts it
                    extractFile(zipInputStream, filePath);
                } else {
                    // if the entry is a directory, make the directory
                    Log.i(TAG, String.format("Creating directory %s", filePath));
                    File dir = new File(filePath);
                    dir.mkdir();
                }
                zipInputStream.closeEntry();
                zipEntry = zipInputStream.getNextEntry();
            }

            fis.close();
            zipInputStream.close();
        } catch (IOException e) {
            throw new IllegalStateException("Unable to unzip file " + zipFilePath, e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Extracts a zip entry (file entry).
     */
    private void extractFile(ZipInputStream zipInStream, String filePath) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            verifyAndCreateDirectoryIfNeeded(filePath);

            fos = new FileOutputStream(filePath);
            bos = new BufferedOutputStream(fos);
            byte[] bytesIn = new byte[BUFFER_SIZE];
            int read;
            while ((read = zipInStream.read(bytesIn)) != -1) {
                bos.write(bytesIn, 0, read);
            }
            fos.flush();
            bos.flush();
        } catch (IOException e) {
            throw new IllegalStateException("Unable to extract file " + filePath, e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Create the directory to extract into
     */
    private boolean verifyAndCreateDirectoryIfNeeded(String filePath) {
        boolean status = true;
        int lastSeparatorIndex = filePath.lastIndexOf(File.separator);
        String directoryName = filePath.substring(0, lastSeparatorIndex);

        File dir = new File(directoryName);
        if (!dir.exists()) status = dir.mkdirs();

        if (!status) {
            Log.e(TAG, "Problem creating directory");
        }

        return status;
    }

    /**
     * See if the filename to be placed in the destDir is actually in the
     * destDir directory. If it is not, then it may have been a zip slip
     * attack directing the filePath outside of its expected path.
     * For example: zipEntry.getName() == ../../example.txt resulting
     * in the filePath /data/data/interesting.text/../../example.txt
     * (This would write the example.txt to /data/example.txt)
     *
     * @return canonical filePath
     */
    private String validateFilenameInDir(String filePath, String destDir) throws IOException {
        File intendedFile = new File(filePath);
        String canonicalFilePath = intendedFile.getCanonicalPath();
        String canonicalDestDir = new File(destDir).getCanonicalPath();
        if (!canonicalFilePath.equals(canonicalDestDir)
                && !canonicalFilePath.startsWith(canonicalDestDir + File.separator)) {
            throw new IllegalStateException("This file is outside the intended extraction directory");
        }
        return canonicalFilePath;
    }
}
