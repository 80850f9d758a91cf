/*
 * Groups one download's name, source URL, size and its database record.
 */
package com.valnotix.adr.util;

import com.valnotix.adr.db.models.FileRecord;

public class DownloadInfo {
    public String fileName;
    public String fileURL;
    public Integer fileSize;
    public FileRecord file;
}
