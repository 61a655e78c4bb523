/*
 * Static helpers that keep values in the app's private internal storage. readObject and
 * writeObject round-trip a serialized Java object, readText and writeText store a string, and
 * deleteFile2 removes a file by name. Every read and write catches its I/O errors and prints the
 * stack trace, so callers learn of a failure only through a null result from a read.
 */
package msa.apps.podcastplayer.changelog;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;

public class FileHelper {

    /**
     * Returns null when the file does not exist, when reading fails, or when the stored class
     * cannot be loaded; the stream is closed in every case.
     */
    public static Object readObject(Context context, String file) {
        Object object = null;
        ObjectInputStream is = null;
        try {
            is = new ObjectInputStream(context.getApplicationContext().openFileInput(file));
            object = is.readObject();
        } catch (java.io.FileNotFoundException e) {
            // no such file: return null
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) try {
                is.close();
            } catch (IOException ignore) {
            }
        }
        return object;
    }

    public static void writeObject(Context context, Object object,
                                   String file) {
        ObjectOutputStream os = null;

        try {
            // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
            FileOutputStream fout = context.openFileOutput(file,
                    Context.MODE_PRIVATE);
            os = new ObjectOutputStream(fout);
            os.writeObject(object);
            // Forces the written bytes out to the storage device before the stream is closed, so
            // the object survives a crash right after this call.
            fout.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) try {
                os.close();
            } catch (IOException ignore) {
            }
        }
    }

    public static void writeText(Context context, String data, String file) {
        OutputStreamWriter out = null;
        try {
            // Mode 0 is MODE_PRIVATE, so the file is overwritten, not appended to.
            out = new OutputStreamWriter(context.openFileOutput(
                    file, 0));
            out.write(data);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) try {
                out.close();
            } catch (IOException ignore) {
            }
        }
    }

    public static String readText(Context context, String file) {
        String ret = null;
        FileInputStream inputStream = null;
        try {
            inputStream = context.getApplicationContext().openFileInput(
                    file);
            if (inputStream != null) {
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream));
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();
                // readLine strips line terminators and nothing adds them back, so a file holding
                // "a\nb" comes back as "ab"; an empty file yields an empty string, not null.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            // no such file: return null
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) try {
                inputStream.close();
            } catch (IOException ignore) {
            }
        }
        return ret;
    }

    public static void deleteFile2(Context context, String fileName) {
        context.getApplicationContext().deleteFile(fileName);
    }
}
