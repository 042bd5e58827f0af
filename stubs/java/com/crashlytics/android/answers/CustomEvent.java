/* Part of the Answers stand-in (see Answers). */
package com.crashlytics.android.answers;

/**
 * Unlike Answers, a null event name is not rejected.
 */
public class CustomEvent extends AnswersEvent<CustomEvent> {
    private final String eventName_;

    public CustomEvent(String eventName) {
        eventName_ = eventName;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return put(key, value);
    }

    @Override
    public String toString() {
        return eventName_ + " " + super.toString();
    }
}
