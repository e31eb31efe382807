package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A report reason: the type code sent with a report, its wording, and whether it is ticked.
 */
public class UserReport implements Serializable {
    private int type;
    private String typeString;
    private boolean isChecked;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeString() {
        return typeString;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
