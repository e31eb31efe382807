package in.renvalio.Yuki;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * LinkMovementMethod.getInstance() as Android has it: one shared instance. Robolectric's own shadow
 * answers a new one on every call, and then a TextView that sets the movement method from its own
 * setText (HyperlinkTextView) calls itself without end. Applied by the test
 * robolectric.properties (all tests).
 */
@Implements(LinkMovementMethod.class)
public class ShadowSingleLinkMovementMethod {
    private static MovementMethod instance;

    @Implementation
    protected static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementMethod();
        }
        return instance;
    }
}
