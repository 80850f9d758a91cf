package com.valnotix.adr.util;

/**
 * Callbacks of a file download (DownloadFile): progress while the file is written, then the
 * outcome with the DownloadInfo that was handed to the download.
 */
public interface IDownloadFileDelegate {
    void ProgressUpdate(Integer progress, Integer total);

    void DownloadComplete(boolean success, DownloadInfo downloadInfo, String message);
}
