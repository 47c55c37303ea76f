/*
 * Holds one news list item as four strings: id, title, source and time. Each getter returns null
 * until its setter is called.
 */
package cn.pridavan.health.model.Entity;

/**
 * 新闻列表项.
 */
public class NewsEntity {

    private String id;
    private String title;
    private String source;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
