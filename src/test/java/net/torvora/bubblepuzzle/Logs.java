/*
 * Copies just the message text of each ShadowLog entry for the tag into a fresh list, dropping
 * level and tag, so tests can compare plain strings.
 */
package net.torvora.bubblepuzzle;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What the app and the stand-ins logged under one tag, in order. */
final class Logs {
    static List<String> of(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
