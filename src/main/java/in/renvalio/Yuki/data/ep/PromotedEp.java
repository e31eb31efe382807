/*
 * Pairs an Ep with an integer position, and exposes both only through getters.
 */
package in.renvalio.Yuki.data.ep;

import in.renvalio.Yuki.data.Ep;

import java.io.Serializable;

public class PromotedEp implements Serializable {

    public int getPosition() {
        return position;
    }

    private int position;

    public Ep getEp() {
        return ep;
    }

    private Ep ep;


}
