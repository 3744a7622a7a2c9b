package statsstore;

import app.event.file.FileEventDao;
import app.storage.UpgradeSession;
import eventstore.FileEventDaoV3;

/** Reads an event file of the lenovo_reaper.db11 format: the db14 layout with 2 KB records. */
public class StatsStore extends UpgradeSession {
    @Override
    protected FileEventDao newReader() {
        return new FileEventDaoV3();
    }
}
