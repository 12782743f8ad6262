/*
 * Holds the data_status field parsed from a pairing HTTP reply.
 */
package com.mirazo.tv;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
class ResponseBean {
    @JSONField(name = "data_status") public int dataStatus;

    private ResponseBean() {
    }
}
