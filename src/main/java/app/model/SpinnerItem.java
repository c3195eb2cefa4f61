package app.model;

/**
 * One operator spinner entry: the label shown and the operator's code.
 */
public class SpinnerItem {

    public String name;
    public String code;

    public SpinnerItem(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }
}
