/*
 * Reads stored events from a file laid out as a 4096-byte header followed by fixed 2048-byte
 * record slots, using the channel, buffer, session and string/property readers inherited from
 * FileEventDao. fetchEvents holds the channel's lock while it works out how many records to read
 * and seeks to each slot in turn. It decodes the fields in a fixed order and wraps the slot index
 * back to 0 past session.capacity. Each record becomes an Event2 with url, search engine, device
 * info and app version left null. getEvents simply delegates to fetchEvents.
 */
package eventstore;

import app.analytics.Event2;
import app.analytics.ParamMap;
import app.event.file.FileEventDao;

import com.lenovo.lps.reaper.sdk.common.EventLevel;

import util.Logger2;

public class FileEventDaoV3 extends FileEventDao {

    /**
     * Reads up to 300 records starting at session.start without changing it. Any failure
     * returns null rather than a partial array.
     */
    @SuppressWarnings("boxing")
    @Override
    public final Event2[] fetchEvents() {
        Event2[] events;
        try {
            // Seeking and then reading are two separate steps, so the lock keeps other code
            // synchronizing on channel from moving the position in between.
            synchronized (channel) {
                Logger2.debug("FileEventDaoImplV3", "size: " + session.size());
                final int countSize = 300;
                final int count;
                // count is the smaller of 300 and the session size, e.g. size 450 gives 300, size
                // 12 gives 12, and size 0 returns an empty array.
                if (countSize > session.size()) {
                    count = session.size();
                } else {
                    count = countSize;
                }
                events = new Event2[count];
                long beginPos = session.start;
                Logger2.debug("FileEventDaoImplV3", "RECORD_SIZE v3: 2048");
                for (int i = 0; i < count; i++) {

                    int recordSize = 2048;
                    // Slot offset is the header plus index times 2048, e.g. beginPos 5 gives 4096
                    // + 10240 = 14336; beginPos is a long, so the product is computed as a long.
                    channel.fileChannel.position(
                            4096L + beginPos * recordSize);

                    channel.readBuffer(buffer);

                    // These reads must match the order the record was written in; reordering or
                    // dropping one shifts every later field.
                    long timeStamp = buffer.getLong();
                    int productId = buffer.getInt();
                    // Read so that the following fields line up; Event2 is given null in its
                    // place.
                    String appVersion = readString(buffer);
                    int sessionId = buffer.getInt();
                    long app1stStartTime = buffer.getLong();
                    long app1stEventTime = buffer.getLong();
                    long userId = buffer.getLong();
                    long num = buffer.getLong();
                    int cat = buffer.getInt();
                    String userUrl = readString(buffer);
                    String pageUrl = readString(buffer);
                    String properties = readString(buffer);
                    int eventVersion = buffer.getInt();
                    int status = buffer.getInt();
                    ParamMap params = readProperties(buffer);

                    // NOTE: We don't fill value of url and searchEngine and
                    // deviceInfo here.
                    Event2 item = new Event2(timeStamp, productId, sessionId,
                            app1stStartTime, app1stEventTime, userId,
                            num, cat, userUrl, pageUrl, properties,
                            eventVersion, status, -1, null/*url*/,
                            null/*searchEngine*/, EventLevel.LV0, params,
                            null/*deviceInfo*/, -1,
                            null/*appVersion*/);
                    // Advance to the next record, wrapping around after the last index
                    beginPos++;
                    // Indices 0 through capacity inclusive are visited, e.g. with capacity 1000
                    // and start 999 the order is 999, 1000, 0.
                    if (beginPos > session.capacity) {
                        beginPos = 0;
                    }
                    events[i] = item;
                }

                // Each event is logged only when debug logging is on.
                if (Logger2.debugEnabled) {
                    for (int i = 0; i < count; i++) {
                        events[i].logEvent();
                    }
                }
            }
        } catch (Exception e) {
            events = null;
            Logger2.error("FileEventDaoImplV3",
                    "Error when fetch Event object from storage. ", e);
        }

        return events;
    }

    @Override
    public final Event2[] getEvents() {
        return fetchEvents();
    }
}
