/*
 * Copies the bytes of a JDBC Blob into a UTF-8 string or into a file, reading one byte at a time
 * until the stream reports its end.
 */
package org.melvaria.blob;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;

public class BlobUtil {
    public static String blobToString(Blob blob) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final InputStream in = blob.getBinaryStream();
            // read() returns -1 only at end of stream, so every byte value from 0 to 255 is
            // written through.
            for (int b = in.read(); ; b = in.read()) {
                if (b == -1)
                    break;
                bytes.write(b);
            }
            in.close();
            return bytes.toString(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void blobToFile(Blob blob,String fname)
    {
            try {

                File tmpfile = new File(fname);
                final InputStream in = blob.getBinaryStream();
                // FileOutputStream creates the file, or truncates it if it already exists.
                FileOutputStream o = new FileOutputStream(tmpfile);
                for (int b = in.read(); ; b = in.read()) {
                    if (b == -1)
                        break;
                    o.write(b);
                }
                in.close();
                o.close();


            } catch (Exception e) {
                // Unlike blobToString, failures here propagate as unchecked exceptions.
                throw new RuntimeException(e);

            }
    }
}
