// Stand-in for the publisher's string-table loader, which is not available: it reads the table
// at a resource path through the MIDlet's class, one string per UTF-8 line.
package com.resources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class StringLoader {
    private static String[] strings = new String[0];

    public static void load(String path, MIDlet midlet) throws Exception {
        InputStream input = midlet.getClass().getResourceAsStream(path);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int value;
        while ((value = input.read()) != -1) {
            bos.write(value);
        }
        input.close();
        String text = new String(bos.toByteArray(), "UTF-8");
        Vector lines = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf('\n', start)) != -1) {
            lines.addElement(text.substring(start, end));
            start = end + 1;
        }
        if (start < text.length()) {
            lines.addElement(text.substring(start));
        }
        strings = new String[lines.size()];
        lines.copyInto(strings);
    }

    public static String getString(int index) {
        return strings[index];
    }
}
