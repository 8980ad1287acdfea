/*
 * Runs aapt dump resources on target/ottotest.apk and, for each spec line of this package, reads
 * the field with that type and name from the nested R class by reflection and compares its hex
 * value with the id aapt printed.
 */
package com.solnetra.ottotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every resource in the built apk has the id that the committed R.java gives it. */
public class ResourceIdsTest {

    @Test
    public void everyPackagedResourceHasItsRJavaId() throws Exception {
        Process aapt = new ProcessBuilder("aapt", "dump", "resources", "target/ottotest.apk").start();
        BufferedReader out = new BufferedReader(new InputStreamReader(aapt.getInputStream(), "UTF-8"));
        // Group 1 is the hex id without 0x, group 2 the type (drawable, id, layout…) and group 3
        // the entry name.
        Pattern spec = Pattern.compile("spec resource 0x(\\w+) com\\.solnetra\\.ottotest:(\\w+)/(\\w+):");
        int checked = 0;
        for (String line; (line = out.readLine()) != null; ) {
            Matcher m = spec.matcher(line);
            if (m.find()) {
                // For type drawable this loads R$drawable; the fields are static, so getInt takes
                // null, and a missing class or field throws and fails the test.
                int id = Class.forName("com.solnetra.ottotest.R$" + m.group(2)).getField(m.group(3)).getInt(null);
                // toHexString writes lowercase with no leading zeros, so ids starting 7f, such as
                // 0x7f020001 giving "7f020001", compare digit for digit with what the regex
                // captured.
                assertEquals(m.group(2) + "/" + m.group(3), Integer.toHexString(id), m.group(1));
                checked++;
            }
        }
        assertEquals(0, aapt.waitFor());
        // A lower bound on the count keeps the test from passing when the pattern matches no line
        // at all.
        assertTrue(checked > 200);
    }
}
