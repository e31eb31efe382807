/*
 * Fits share text into a template at the {$content} marker under a 130-character cap, and wraps
 * fixed strings in Sharable objects that build a new Share each time createShare is called.
 */
package in.renvalio.Yuki.share;

public class ShareContentUtil {
    public static final String CONTENT_PLACEHOLDER = "{$content}";
    public static final int CONTENT_LENGTH_LIMIT = 130;

    /**
     * A null template returns the content unchanged, and a null content returns the template as it
     * is.
     */
    public static String composite(String template, String content) {
        String result = content;
        if (template != null) {
            if (content == null) {
                result = template;
            } else if (template.length() - CONTENT_PLACEHOLDER.length() + content.length() > CONTENT_LENGTH_LIMIT) {
                // Cuts the content so the filled text is exactly 130 characters. For example, a
                // 17-character template holding the 10-character marker, with 200 characters of
                // content, gives 17-10+200=207, so 123 characters are kept and the result is
                // 7+123=130.
                int subLength = CONTENT_LENGTH_LIMIT - template.length() + CONTENT_PLACEHOLDER.length();
                String substring = content.substring(0, subLength);
                result = template.replace(CONTENT_PLACEHOLDER, substring);
            } else {
                result = template.replace(CONTENT_PLACEHOLDER, content);
            }
        }
        return result;
    }

    public static Sharable sharableFromString(final String content) {
        return new Sharable() {
            @Override
            public Share createShare() {
                return new Share.Builder().setContent(content).get();
            }
        };
    }

    public static Sharable sharableFrom(final String content, final String imageUrl, final String url) {
        return new Sharable() {
            @Override
            public Share createShare() {
                return new Share.Builder()
                        .setContent(content)
                        .setImageUrl(imageUrl)
                        .setUrl(url)
                        .get();
            }
        };
    }

    public static Sharable sharableFromLocalImage(final String content, final String imagePath, final String url) {
        return new Sharable() {
            @Override
            public Share createShare() {
                return new Share.Builder()
                        .setContent(content)
                        .setImagePath(imagePath)
                        .setUrl(url)
                        .get();
            }
        };
    }
}
