package app.spreadsheet;

/**
 * One named value of a row: a column name and the text in it.
 */
public class Cell {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
