package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A unit on sale of a goods: one combination of its properties (e.g. colour and size), with its
 * price in cents and its stock.
 */
public class GoodsUnit implements Serializable {
    private String _id;
    private int price;
    private int stock;
    private Property[] properties;

    public String get_id() {
        return _id;
    }

    public int getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public Property[] getProperties() {
        return properties;
    }

    /**
     * A property of a unit: what it is (type, e.g. "颜色") and its value for this unit.
     */
    public static class Property implements Serializable {
        private String type;
        private String value;

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}
