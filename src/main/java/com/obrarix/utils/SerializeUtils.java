/*
 * Writes one object graph to a file with Java serialization and reads it back. Both directions
 * close their streams through try-with-resources.
 */
package com.obrarix.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtils {
    /**
     * A failed write is only printed, so the caller gets no sign of it.
     */
    public static void saveObject(Object object, String path) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * null when nothing was saved there or it can't be read.
     */
    public static Object readObject(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            // The caller must cast the result to the type that was saved.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
