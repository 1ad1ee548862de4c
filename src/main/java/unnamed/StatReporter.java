/*
 * Callback contract for sending one statistics event with string arguments.
 */
package unnamed;

public interface StatReporter {
    void report(String eventId, String... args);
}
