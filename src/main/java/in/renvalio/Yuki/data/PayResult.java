/*
 * Parses a payment result string once, in the constructor, and keeps only its numeric status.
 * getResultStatus just returns that stored value.
 */
package in.renvalio.Yuki.data;

import android.text.TextUtils;

/**
 * Alipay's result string, e.g. "resultStatus={9000};memo={};result={...}", read for its status.
 * A missing or non-numeric status reads as 0.
 */
public class PayResult {
    private int resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Each part that is a resultStatus entry overwrites the field, so the last one wins. For
        // example, "memo={};resultStatus={6001}" gives 6001, and a later entry with a non-numeric
        // value resets it to 0.
        for (String part : rawResult.split(";")) {
            int eq = part.indexOf('=');
            // Parts with no '=' are skipped, and keys are compared after trimming.
            if (eq < 0 || !"resultStatus".equals(part.substring(0, eq).trim())) {
                continue;
            }
            String value = part.substring(eq + 1).trim();
            // Braces are removed only when both are present: "{9000}" becomes "9000", while "9000"
            // is kept as it is.
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            try {
                resultStatus = Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                resultStatus = 0;
            }
        }
    }

    public int getResultStatus() {
        return resultStatus;
    }
}
