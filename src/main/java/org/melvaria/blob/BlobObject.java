/*
 * Wraps one record of the blob table and reads three values from fixed column names: the blob
 * payload, the object name and the timestamp.
 */
package org.melvaria.blob;

import dataq.core.data.schema.Record;
import dataq.util.DateTime;
import dataq.util.TProperty;

import java.io.InputStream;
import java.sql.Blob;

public class BlobObject extends TProperty {

    private Record blobRec;

    /**
     * Private, so instances can only be made through fromRecord.
     */
    private BlobObject() {

    }

    public static BlobObject fromRecord(Record rec) {
        BlobObject bo = new BlobObject();
        bo.blobRec = rec;
        return bo;
    }

    public InputStream getDataStream() throws Exception {
        return ((Blob) blobRec.getObject("d_blob")).getBinaryStream();
    }

    public String getObjectName() {
        return blobRec.getString("d_object_name");
    }

    public DateTime getDateTime() {
        // d_datetime holds seconds. The long literal makes the product a long, so 120 becomes
        // 120000 ms without int overflow.
        return DateTime.fromMiliSeconds(blobRec.getInt("d_datetime") * 1000l);
    }
}
