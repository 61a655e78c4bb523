/*
 * Supplies the event bus with a prebuilt table of handler methods for the downloader service,
 * keyed by subscriber class. A static block fills the map once, when the class is initialized, and
 * getSubscriberInfo only reads it, returning null for any class that has no entry.
 */
package com.bravilin.app;

import java.util.HashMap;
import java.util.Map;

import msa.app.downloader.event.PreferencesChangedEvent;
import msa.app.downloader.event.UuidArray;
import msa.app.downloader.impl.DownloaderService;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Maps the downloader's subscriber classes to their event handler methods for the event bus. */
public class DownloaderSubscriberIndex implements SubscriberInfoIndex {

    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {

        SUBSCRIBER_INDEX = new HashMap<>();

        // Both handlers share one method name and differ only by event type. ASYNC hands each
        // event to a thread from the bus's pool, apart from the posting thread, and the true flag
        // lets the bus go on to the superclass's entry.
        addSubscriberInfo(new SimpleSubscriberInfo(DownloaderService.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onEventBackgroundThread", PreferencesChangedEvent.class,
                                ThreadMode.ASYNC),
                        new SubscriberMethodInfo("onEventBackgroundThread", UuidArray.class, ThreadMode.ASYNC),
                }));

    }

    private static void addSubscriberInfo(SubscriberInfo subscriberInfo) {
        SUBSCRIBER_INDEX.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
