/*
 * Declares three callbacks, each taking one string, with empty bodies.
 */
package app.feed.model;

public class FeedListener {

    public void onEntryA(String value) {
    }

    public void onEntryB(String value) {
    }

    public void onEntryC(String value) {
    }
}
