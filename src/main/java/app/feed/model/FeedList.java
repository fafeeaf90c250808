/*
 * Collects Feed objects in insertion order, in a list created on the first addArticle.
 */
package app.feed.model;

import java.util.ArrayList;

public class FeedList {

    /**
     * Stays null until the first addArticle, so getArticles returns null rather than an empty
     * list.
     */
    ArrayList<Feed> articles;

    public void onFeedName(String value) {
    }

    public void onFeedUrl(String value) {
    }

    public void onFeedTitle(String value) {
    }

    public ArrayList<Feed> getArticles() {
        return articles;
    }

    public void addArticle(Feed article) {
        if(articles == null) {
            articles = new ArrayList<Feed>();
        }
        articles.add(article);
    }

}
