/*
 * Request body for a file download: url, startOffset and endOffset, the large flag, headers,
 * bizName and extras. Each field is tagged with a FieldId number for Marshal encoding and
 * decoding.
 */
package com.selrovel.protocol.file;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class FileRequestPayload implements Marshal {

    @FieldId(1)
    public String url;

    @FieldId(2)
    public Long startOffset;

    @FieldId(3)
    public Long endOffset;

    @FieldId(4)
    public Boolean large;

    @FieldId(5)
    public Map<String, String> headers;

    @FieldId(6)
    public String bizName;

    @FieldId(7)
    public Map<String, String> extras;

    @Override
    public void decode(int field, Object value) {

        // Maps field numbers back to members; unknown numbers are ignored. The map casts are
        // unchecked, so the entry types of the value are not verified here.
        switch (field) {
            case 1:
                this.url = (String) value;
                break;
            case 2:
                this.startOffset = (Long) value;
                break;
            case 3:
                this.endOffset = (Long) value;
                break;
            case 4:
                this.large = (Boolean) value;
                break;
            case 5:
                this.headers = (Map<String, String>) value;
                break;
            case 6:
                this.bizName = (String) value;
                break;
            case 7:
                this.extras = (Map<String, String>) value;
                break;
        }
    }
}
