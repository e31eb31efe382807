/*
 * Subclass of MemberBaseLevel that adds nothing beyond calling super.
 */
package in.renvalio.Yuki.data.chat;

public class MemberLevel extends MemberBaseLevel {

    public MemberLevel() {
        super();
    }
}
