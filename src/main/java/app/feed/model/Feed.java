/*
 * Holds one feed's metadata, its item cells, tags and listener entries in mutable fields that are
 * filled through setters and add methods and read back through getters. setUrl also sets the name,
 * so calling setName afterwards replaces the derived name.
 */
package app.feed.model;

import app.spreadsheet.Cell;

import java.util.ArrayList;

public class Feed {
    String url;
    String name;
    String title;
    String description;
    int count;
    int position;
    String symbol;
    /**
     * Cells appended by addItem; getItems returns this same list, so changes made by callers show
     * up here.
     */
    ArrayList<Cell> items = new ArrayList<Cell>();
    ArrayList<String> tags = new ArrayList<>();
    ArrayList<FeedListener> entries = new ArrayList<>();

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void onName(String value) {

    }

    public void onUrl(String url) {

    }

    public void onDescription(String description) {

    }

    public void onSymbol(String symbol) {

    }

    public void onTag(String tag) {

    }

    public void onTitle(String title) {

    }

    public void onItem(String title) {

    }

    public void onEntry(String entry) {

    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    // Also derives the name from the last path segment of the URL.
    public void setUrl(String url) {
        this.url = url;
        // For "a/b/rss" the name becomes "rss"; a URL with no slash gives index -1 + 1 = 0, so the
        // whole URL is the name, and a null url throws NullPointerException.
        setName(url.substring(url.lastIndexOf("/") + 1));
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<Cell> getItems() {
        return items;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Appends without checking for duplicates or null, so getItems returns items in the order they
     * were added.
     */
    public void addItem(Cell item) {
        items.add(item);
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public void addEntry(FeedListener entry) {
        entries.add(entry);
    }

}
