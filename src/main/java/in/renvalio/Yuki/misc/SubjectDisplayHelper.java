package in.renvalio.Yuki.misc;

import in.renvalio.Yuki.data.Subject;

/**
 * Writes a subject into post text in the markup that HyperlinkTextView turns into a link:
 * {@code <subject>(id)[name]</subject>}.
 */
public class SubjectDisplayHelper {

    public static String encode(Subject subject) {
        return "<subject>(" + subject.get_id() + ")[" + subject.getName() + "]</subject>";
    }
}
