package sv.jp;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sv.jp.nav.db.DatabaseHolder;
import sv.jp.nav.db.DatabaseListener;

/**
 * Test helper: listens to NavData from its creation until close() and tells when a database has
 * been opened.
 */
public final class NavDataOpen implements DatabaseListener {

    private final CountDownLatch opened = new CountDownLatch(1);

    public NavDataOpen() {
        DatabaseHolder.getInstance().addListener(this);
    }

    /** Whether NavData opened a database within the seconds. */
    public boolean await(int seconds) throws InterruptedException {
        return opened.await(seconds, TimeUnit.SECONDS);
    }

    public void close() {
        DatabaseHolder.getInstance().removeListener(this);
    }

    public void onOpen() {
        opened.countDown();
    }

    public void onReset() {
    }

    public void onClose() {
    }

    public void onUpdate() {
    }
}
