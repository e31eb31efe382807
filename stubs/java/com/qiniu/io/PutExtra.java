// Stand-in for the old Qiniu SDK's PutExtra: options of one upload.
package com.qiniu.io;

import java.util.HashMap;
import java.util.Map;

/**
 * checkCrc: 0 sends no checksum, any other value has the file's CRC32 checked. params: custom
 * "x:" variables sent with the file.
 */
public class PutExtra {
    public int checkCrc;
    public Map<String, String> params = new HashMap<String, String>();
}
