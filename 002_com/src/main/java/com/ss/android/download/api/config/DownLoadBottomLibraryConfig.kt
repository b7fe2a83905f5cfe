package com.ss.android.download.api.config

/**
 * What the host gives the downloader underneath the library. Unset values stay null and are not
 * handed on.
 */
class DownLoadBottomLibraryConfig {
    var authority: String? = null
    var monitorListener: DownloadMonitorListener? = null
    var level: Int? = null
    var fileUriProvider: AppDownloadFileUriProvider? = null
    var downBuilder: DownloaderBuilder? = null
    var useReflectParseRes: Boolean? = null
    var downloadCertManager: DownloadCertManager? = null
}
