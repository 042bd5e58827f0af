/* Part of the Answers stand-in (see Answers): an event's fields, in the order they were put. */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent<T>> {
    private final Map<String, Object> fields_ = new LinkedHashMap<String, Object>();

    @SuppressWarnings("unchecked")
    T put(String key, Object value) {
        fields_.put(key, value);
        return (T) this;
    }

    @Override
    public String toString() {
        return fields_.toString();
    }
}
