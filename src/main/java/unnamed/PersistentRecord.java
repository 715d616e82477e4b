/*
 * Abstract named storage record; subclasses write themselves out through persist, which may fail
 * with I/O or record store errors.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

public abstract class PersistentRecord implements StorageRecord {

    public boolean closed;
    public String name;
    public int count;

    public PersistentRecord(String name) {
        this.name = name;
    }

    public abstract void persist() throws IOException, RecordStoreException;
}
