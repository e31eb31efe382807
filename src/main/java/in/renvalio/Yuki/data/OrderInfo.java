package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The user's shop orders in short: how many there are.
 */
public class OrderInfo implements Serializable {
    private int orderCount;

    public int getOrderCount() {
        return orderCount;
    }
}
