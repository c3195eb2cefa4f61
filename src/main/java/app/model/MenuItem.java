package app.model;

/**
 * One menu entry: its fixed id, an icon glyph and its title.
 */
public class MenuItem {

    public int id;
    public String icon;
    public String title;

    public MenuItem(int id, String icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
