/*
 * Forwards download events to the EventLogService found through ServiceLocator. The service is
 * resolved again on every call, and without a registered service each method throws.
 */
package com.ss.android.download.api.common

import com.bytedance.android.ad.sdk.api.EventLogService
import com.bytedance.android.ad.sdk.locator.ServiceLocator
import com.ss.android.download.api.config.DownloadEventLogger
import com.ss.android.download.api.model.DownloadEventModel

class DefaultDownloadEventImpl(): DownloadEventLogger {
    override fun onV3Event(eventModel: DownloadEventModel) {
        val eventLogService = ServiceLocator.resolve(EventLogService::class.java)
            ?: throw Exception("未初始化runtime-impl eventLog")

        // V3 events pass only the v3 event name and its params.
        eventLogService.logV3Event(eventModel.v3EventName, eventModel.v3EventParams)
    }

    override fun onEvent(eventModel: DownloadEventModel) {
        val eventLogService = ServiceLocator.resolve(EventLogService::class.java)
            ?: throw Exception("未初始化runtime-impl eventLog")
        // Ad events send tag, label, ad id, ext value, ext JSON and category. Other events send
        // only label and ext JSON.
        if (eventModel.isAd) {
            eventLogService.logAdEvent(
                eventModel.tag, eventModel.label, eventModel.adId,
                eventModel.extValue, eventModel.extJson, eventModel.category
            )
        } else {
            eventLogService.logEvent(eventModel.label, eventModel.extJson)
        }
    }
}
